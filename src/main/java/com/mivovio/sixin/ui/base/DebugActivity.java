/*
 * Developer screen for trying out framework behaviour. During onCreate it dumps the main looper
 * queue and logs the list view's size from handler posts, decor-view posts and the first global
 * layout, to show when layout has happened. A list of DebugItems, each pairing a label with its
 * own click action, runs content-provider queries, shows a stored setting or opens
 * BrowserActivity. Other buttons count clicks in one shared counter, trace a setText call and play
 * animations. showToast also writes each message into the text view, which doubles as the screen's
 * output area.
 */
package com.mivovio.sixin.ui.base;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.util.Printer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.utils.LogUtils;

import app.db.ChatSessionDao;
import app.db.MiscTable;
import app.fragment.BaseActivity;
import app.policy.Logger;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import java.util.ArrayList;
import java.util.List;

public class DebugActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(DebugActivity.class);
    private TextView mTextView;

    private ListView mListView;
    private ListAdapter mAdapter;

    /**
     * Created with the activity on the main thread, so it posts to the main looper; it serves the
     * layout probes and the delayed end of method tracing.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        mListView = (ListView) findViewById(R.id.list_view);

        Printer printer = new Printer() {
            @Override
            public void println(String x) {
                Log.i(TAG + "_before_post", x);
            }
        };
        // Dumps the queue before anything is posted here, under a "_before_post" tag, for
        // comparison with the dump inside the first post.
        getMainLooper().dump(printer, TAG);


        // This runs only after the messages already queued, so the list view may still report 0 by
        // 0 if no layout pass has run yet.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG + "post", "listView width h " + mListView.getWidth() + ", " +mListView.getHeight());

                getMainLooper().dump(new Printer() {
                    @Override
                    public void println(String x) {
                        Log.i(TAG, x);
                    }
                }, TAG);

                // Posting again from inside the first runnable logs the size once more, one
                // message later.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG + "post2", "listView width h " + mListView.getWidth() + ", " +mListView.getHeight());
                    }
                });



            }
        });

        // Runnables posted on the decor view run on the UI thread once the view is attached, which
        // gives a second timing to compare.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG + "_post", "textView width h " + mListView.getWidth() + ", " + mListView.getHeight());
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG + "_post2", "textView width " + mListView.getWidth());
                    }
                });
            }
        });

        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first call makes it log only the first layout pass.
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Log.d(TAG + " observer ", "width " + mListView.getWidth());
            }
        });


        // setup listView
        {
            // Items are shown in the order they are added, and the click listener below finds each
            // one by that position.
            List<DebugItem> items = new ArrayList<>();
            DebugItem item0 = new DebugItem(getString(R.string.hello_world), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showToast(getString(R.string.hello_world));
                }
            });

            DebugItem item1 = new DebugItem(getString(R.string.title_activity_group_chat_list), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Cursor c = getContentResolver().query(ChatSessionDao.contentUri, null,
                            "session_id = ?", new String[]{"stranger"}, null);
                    LogUtils.logCursor(TAG, c);
                }
            });

            DebugItem item2 = new DebugItem(getString(R.string.title_list_stranger_message), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Aliasing session_id as _id gives the cursor the _id column that cursor-based
                    // adapters require.
                    String[] projection1 = new String[]
                            {"*",
                                    "session_id as _id",
                            };
                    String selection = "ref_id_type =? AND (contact_id > 0 AND relationship=?)";
                    // The two values bind in order to ref_id_type and relationship in the
                    // selection above.
                    String[] args = new String[]
                            {Integer.toString(1),
                                    Integer.toString(2),
                            };

                    Cursor c = getContentResolver().query(ChatSessionDao.contentUri, projection1,
                            selection,
                            args,
                            "last_message_time DESC ");
                    LogUtils.logCursor(TAG, c);
                }
            });

            DebugItem item3 = new DebugItem("system rec", new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ContentResolver resolver = getContentResolver();
                    // Looks up the single MiscTable row whose key is "system_recommendation".
                    Cursor cursor = resolver.query(MiscTable.contentUri, null,
                            "key = ?", new String[] {
                                    "system_recommendation"
                            }, null);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            String value = cursor.getString(cursor.getColumnIndex("value"));

                            // "1" and "0" get readable labels, any other value is shown as it is,
                            // and a missing row shows "null!!!"; mTextView is set later in
                            // onCreate but before any click can arrive.
                            if ("1".equals(value)) {
                                mTextView.setText("has sys rec");
                            } else if ("0".equals(value)) {
                                mTextView.setText("no sys rec");
                            } else {
                                mTextView.setText(value);
                            }
                        } else {
                            mTextView.setText("null!!!");
                        }
                    } finally {
                        // The finally block closes the cursor even if reading the column throws.
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                    }
                }
            });

            DebugItem item4 = new DebugItem("Browser", new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BrowserActivity.start(DebugActivity.this);
                }
            });

            items.add(item0);
            items.add(item1);
            items.add(item2);
            items.add(item3);
            items.add(item4);
            mAdapter = new DebugAdapter(this, items);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each row click is handed, with the same arguments, to that item's own
                    // listener.
                    DebugItem debugItem = (DebugItem) mAdapter.getItem(position);
                    debugItem.listener.onItemClick(parent, view, position, id);
                }
            });
        }

        // Assigned only after the list is set up; the handlers that use it run after onCreate
        // returns, by which time it is set.
        mTextView = (TextView) findViewById(R.id.text_view);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracing starts on click and stops 200 ms later through the handler, so the trace
                // covers this setText and the frames right after it.
                Debug.startMethodTracing("setText");
                // The toast button in initToast increments this same counter, so both show one
                // running count.
                clickCount++;

                mTextView.setText("Hello " + clickCount);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Debug.stopMethodTracing();
                    }
                }, 200);
            }
        });

        initToast();

        initAnimation();

        initEditClick();

    }

    private void initEditClick() {
        findViewById(R.id.edit_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("click on EditText");
            }
        });
    }

    private void initAnimation() {
        {
            // Both buttons animate this same image view, one with push_bottom_in and one with
            // push_bottom_out.
            final View imgView = findViewById(R.id.img_animation);
            findViewById(R.id.btn_up).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation a = AnimationUtils.loadAnimation(DebugActivity.this, R.anim.push_bottom_in);
                    imgView.startAnimation(a);
                }
            });
            findViewById(R.id.btn_down).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation a = AnimationUtils.loadAnimation(DebugActivity.this, R.anim.push_bottom_out);
                    imgView.startAnimation(a);
                }
            });
        }
    }

    private void initToast() {
        findViewById(R.id.btn_toast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                showToast("click " + clickCount);
            }
        });
    }

    /**
     * Label shown in the list, paired with the action run when its row is clicked.
     */
    private static class DebugItem {
        public String desc;
        public AdapterView.OnItemClickListener listener;

        public DebugItem(String desc, AdapterView.OnItemClickListener listener) {
            this.desc = desc;
            this.listener = listener;
        }
    }

    private int clickCount = 0;

    /**
     * Shows each DebugItem's label in a platform simple_list_item_1 row.
     */
    private class DebugAdapter extends BaseAdapter {
        private Context mContext;
        private List<DebugItem> mData;

        public DebugAdapter(Context c, List<DebugItem> data) {
            mContext = c;
            mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, as the items have no ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            // The cast holds because the root view of simple_list_item_1 is a TextView, whether
            // new or recycled.
            TextView textView = (TextView) convertView;
            textView.setText(mData.get(position).desc);

            return textView;
        }
    }


    /**
     * Shows this process's memory use: a JSON map of memory stats on Android M and later, and
     * total PSS in KB before that.
     */
    private void memInfo() {
        final TextView tv = (TextView) this.findViewById(R.id.tv_memeory_info);
        ActivityManager am = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = am.getRunningAppProcesses();
        // With no process list, or no process whose name equals the package name, it returns and
        // leaves the text view unchanged.
        if (appProcessInfoList == null) {
            return;
        }
        //遍历进程信息
        Integer myPid = null;
        for (ActivityManager.RunningAppProcessInfo rapi : appProcessInfoList) {
            // Only a process named exactly as the package matches, so processes whose names add a
            // suffix are skipped.
            if (rapi.processName.equals(getPackageName())) {
                myPid = rapi.pid;
                break;
            }
        }

        if (myPid == null) {
            return;
        }

        try {
            int[] myMempid = new int[]{ myPid };
            // One pid is passed, so the result holds one entry, read at index 0 below.
            Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(myMempid);

            Debug.MemoryInfo memoryInfo0 = memoryInfo[0];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String memInfo = GsonSingleton.getGson().toJson(memoryInfo0.getMemoryStats());
                tv.setText(memInfo);
            } else {
                int totalPss = memoryInfo0.getTotalPss();
                tv.setText(totalPss + "KB");
            }

        } catch (Exception e) {
            Logger.e(TAG, e);
        }

    }



    @Override
    public void showToast(String info) {
        super.showToast(info);
        mTextView.setText(info);
    }

    private void logd(String tag, String msg) {
        logd(tag, msg, null);
    }

    /**
     * Logs through Logger and shows the message in the text view, followed by the stack trace when
     * a throwable is given.
     */
    private void logd(String tag, String msg, Throwable tr) {
        Logger.d(tag, msg, tr);
        String logMsg = msg;

        if (tr != null) {
            logMsg = msg + "\n" + Log.getStackTraceString(tr);
        }

        mTextView.setText(logMsg);
    }

}
