/*
 * Debug screen that lists test entries under an inflated header. createData builds a fixed list of
 * TestItem rows, and SimpleAdapter shows their titles. A tap either runs the row's Runnable or
 * starts the row's class as an Activity with its optional extras, and the Runnable wins when both
 * are set. start launches the screen with no extras. onClickUserInfo logs and toasts the user id
 * and sign key held by the application instance.
 */
package com.mivovio.sixin.ui.settings.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.ui.base.BrowserActivity;
import com.mivovio.sixin.ui.base.DebugActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;

import app.policy.Logger;
import app.sixin.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends AppCompatActivity {
    private static final String TAG = TestActivity.class.getSimpleName();

    private ListView mListView;

    public void onClickUserInfo(View view) {
        String msg = "userId " + SixinApplication.instance.getUserId() + ", signKey " + SixinApplication.instance.getSignKey();
        Logger.d(TAG, msg);
        ToastHelper.getInstance().show(this, msg);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, TestActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        mListView = (ListView) findViewById(R.id.list_view_test);
        View headerView = createHeaderView(mListView);
        final List<TestItem> data = createData();
        final SimpleAdapter simpleAdapter = new SimpleAdapter(this, data);
        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(headerView);
        mListView.setAdapter(simpleAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count header rows. With one header, the first data row arrives
                // as 1 and becomes 0, and a tap on the header becomes -1 and is ignored.
                position -= mListView.getHeaderViewsCount();
                if (position < 0) {
                    return;
                }
                TestItem testItem = (TestItem) simpleAdapter.getItem(position);
                // The callback takes precedence over clazz. A row with neither does nothing.
                if (testItem.callback != null) {
                    testItem.callback.run();
                } else if (testItem.clazz != null) {
                    // Classes that are not Activity subclasses cannot be started by an intent and
                    // are skipped silently.
                    if (Activity.class.isAssignableFrom(testItem.clazz)) {
                        Intent intent = new Intent(TestActivity.this, testItem.clazz);
                        // Extras are copied into the intent, so each TestWebUrlActivity row
                        // receives its own int under key "type".
                        if (testItem.extras != null) {
                            intent.putExtras(testItem.extras);
                        }
                        TestActivity.this.startActivity(intent);
                    }
                }
            }
        });

    }

    private View createHeaderView(ViewGroup container) {
        return getLayoutInflater().inflate(R.layout.test_header, container, false);
    }

    /**
     * Rows appear in insertion order. The four web rows differ only by the "type" extra, 1 to 4.
     * The PDF row passes its link under "extra_url" to SimpleWebViewActivityTwo.
     */
    private List<TestItem> createData() {
        List<TestItem> data = new ArrayList<>();


        data.add(new TestItem("Debug", DebugActivity.class));
        data.add(new TestItem("Crash", new Runnable() {
            @Override
            public void run() {
                // Thrown inside onItemClick on the UI thread and not caught here, so tapping this
                // row ends the process.
                throw new RuntimeException("click crash");
            }
        }));
        Bundle type1 = new Bundle();
        type1.putInt("type", 1);
        Bundle type2 = new Bundle();
        type2.putInt("type", 2);
        Bundle type3 = new Bundle();
        type3.putInt("type", 3);
        Bundle type4 = new Bundle();
        type4.putInt("type", 4);

        Bundle pdfTest = new Bundle();
        pdfTest.putString("extra_url", "https://docs.example/pdf/(深入浅出ES6)ES6-in-depth.pdf");

        data.add(new TestItem("企业展台开通", TestWebUrlActivity.class, type1));
        data.add(new TestItem("企业信息补填", TestWebUrlActivity.class, type2));
        data.add(new TestItem("档期发布", TestWebUrlActivity.class, type3));
        data.add(new TestItem("发现页", TestWebUrlActivity.class, type4));
        data.add(new TestItem("Sync/Check", TestCursorAdapterActivity.class));
        data.add(new TestItem("A标签的读取", TestRadioGroup.class));
        data.add(new TestItem("获取手机信息", ViewTestActivity.class));
        data.add(new TestItem("下载pdf测试", SimpleWebViewActivityTwo.class, pdfTest));
        data.add(new TestItem("browser", BrowserActivity.class));
        data.add(new TestItem("test_two.html", new Runnable() {
            @Override
            public void run() {
                // Opens a page bundled in the app's assets instead of a remote URL.
                SimpleWebViewActivityTwo.start(TestActivity.this, "file:///android_asset/test_two.html",false);
            }
        }));
        Bundle type5 = new Bundle();
        type5.putInt("type", 5);
        data.add(new TestItem("接口测试", TestConnectorActivity.class));

        return data;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_test, menu);
        // The menu may not be an AppCompat MenuBuilder, hence the check. setOptionalIconsVisible
        // is restricted AppCompat API, which is why the lint warning is suppressed. It makes item
        // icons show in the overflow menu.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        return true;
    }


    /**
     * Adapter over the list it is given; it keeps that list rather than copying it. Each row uses
     * the platform simple_list_item_1 layout and shows only the item title. The id of a row is its
     * position.
     */
    public static class SimpleAdapter extends BaseAdapter {

        private Context mContext;
        private List<TestItem> mData;

        public SimpleAdapter(Context context, List<TestItem> data) {
            mContext = context;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is offered. A reused row just gets its text
            // replaced.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            // simple_list_item_1 contains a single TextView with id text1.
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(mData.get(position).title);
            return convertView;
        }
    }


    /**
     * One list row. It is either an action (callback) or a class to start (clazz) with optional
     * intent extras, and the title labels the row.
     */
    static public class TestItem {
        public String title;
        public Class<?> clazz;
        public Bundle extras;
        public Runnable callback;

        public TestItem(String title, Class<?> clazz, Bundle extras) {
            this.title = title;
            this.clazz = clazz;
            this.extras = extras;
        }

        public TestItem(String title, Runnable callback) {
            this.title = title;
            this.callback = callback;
        }

        public TestItem(String title, Class<?> clazz) {
            // A class row without extras. extras stays null, so the click handler adds nothing to
            // the intent.
            this(title, clazz, null);
        }

        public TestItem(Class<?> clazz) {
            // Uses the class's simple name as the row title.
            this(clazz.getSimpleName(), clazz);
        }
    }

}
