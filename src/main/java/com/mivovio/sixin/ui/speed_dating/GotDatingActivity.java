/*
 * Shows a pending speed-dating match with a countdown to endTime and the matched user's profile.
 * The intent supplies the apply id, dating id, a clock offset py and the end time in seconds, plus
 * a SpeedDatingItemModel that init() binds to the views. onStart rebuilds the CountDownTimer from
 * endTime and registers a receiver, and onStop cancels and unregisters both, so they exist only
 * while the activity is visible. Button handlers extend the wait, cancel the apply or open
 * SetMessageActivity. Adding a friend goes through FriendsValidationActivity, onActivityResult and
 * the retained FriendRequestSender, whose outcome returns through the TaskListener callbacks.
 */
package com.mivovio.sixin.ui.speed_dating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.service.GetDatingService;
import app.fragment.BaseActivity;
import com.mivovio.sixin.ui.speed_dating.model.SpeedDatingItemModel;
import com.mivovio.sixin.view.CircleNetworkImage;
import com.mivovio.sixin.ui.speed_dating.myView.CountdownView;
import com.mivovio.sixin.ui.speed_dating.myView.RoundProgressBar;
import com.mivovio.sixin.ui.user.FriendsValidationActivity;
import com.mivovio.sixin.ui.user.UserProfileActivity;
import app.policy.Logger;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import app.network.StringRequest;
import app.network.VolleyManager;
import app.task.AsyncTask2;
import app.contact2.FriendRequestSender;

import org.json.JSONObject;

public class GotDatingActivity extends BaseActivity implements AsyncTask2.TaskListener {
    private RoundProgressBar mRoundProgressBar3;
    private CountdownView times;
    private CountDownTimer timer;
    private SpeedDatingItemModel model;
    private CircleNetworkImage head;
    private LinearLayout normal, over, started_layout, end_layout, parentBOdyContent;
    private RequestQueue requestQueue;
    private int progress = 0;
    private int hour = 0;
    private int minute = 3;
    private int second = 0;
    private int applyId;
    private int datingId;


    /**
     * End of the wait in seconds on the server clock. It is read from the intent and replaced by
     * the server's end_at after a successful addTime.
     */
    private int endTime;
    private TextView pName, sex, post, cName, real, dName, type, region;
    private NetworkImageView showPic;
    private RelativeLayout parentBodyImage;
    private TextView tip_num;
    /**
     * Milliseconds left as counted by onTick. It is lowered by 1000 on each tick instead of being
     * read from millisUntilFinished.
     */
    private long leftTime;
    private long time;
    /**
     * Seconds added to the local clock before every remaining-time calculation against endTime.
     */
    private int py;
    private ImageLoader imageLoader;

    private ImageView friendShip;
    private static final int REQUEST_INPUT_APPLY_MESSAGE = 100;

    private FriendRequestSender mFriendRequestSender;
    private static final String TAG_APPLY_FRIENDSHIP = "TAG_APPLY_FRIENDSHIP";
    private static final String KEY_FRIEND_ID = "KEY_FRIEND_ID";
    /**
     * Member that the pending friend request targets. It is saved in onSaveInstanceState so it
     * survives recreation while FriendsValidationActivity is in front.
     */
    private int friendId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_got_dating);
        // Restores friendId so a result arriving after recreation still sends the request to the
        // right member.
        if (savedInstanceState != null) {
            friendId = savedInstanceState.getInt(KEY_FRIEND_ID);
        }

        times = (CountdownView) findViewById(R.id.times);
        normal = (LinearLayout) findViewById(R.id.parent_normal);
        over = (LinearLayout) findViewById(R.id.parent_over);

        started_layout = (LinearLayout) findViewById(R.id.parent_started);

        end_layout = (LinearLayout) findViewById(R.id.parent_end);
        imageLoader = VolleyManager.getInstance().imageLoader;

        final Intent intent = getIntent();
        // applyId is -1 when "aid" is absent. It is sent as apply_id in every request and
        // forwarded to the chat and message screens.
        applyId = intent.getIntExtra("aid", -1);
        datingId = intent.getIntExtra("id", 0);
        py = intent.getIntExtra("py", 0);
        endTime = intent.getIntExtra("endTime", 0);
        model = (SpeedDatingItemModel) intent.getSerializableExtra("data");

        init();

        //计时器
        requestQueue = VolleyManager.getInstance().requestQueue;


        // Remaining milliseconds, computed as endTime minus the offset-adjusted current second.
        // The long literal keeps the product from overflowing int. Example: endTime 1000, now 940
        // s, py 0 gives (1000 - 940) * 1000 = 60000.
        time = endTime * 1000l - (System.currentTimeMillis() / 1000 + py) * 1000l;
        times.start(time);

        // Example: time 60000 gives (120 - 60) / 3 = 20.
        progress = (120 - (int) (time / 1000)) / 3;

        mRoundProgressBar3 = (RoundProgressBar) findViewById(R.id.roundProgressBar3);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Sizes the ring to a centred square four fifths of the screen width. A 1080 px screen
        // gives 864 px.
        RelativeLayout.LayoutParams params = new
                RelativeLayout.LayoutParams(screenWidth * 4 / 5, screenWidth * 4 / 5);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);


        mRoundProgressBar3.setLayoutParams(params);

        // The listener's hasNotify always reports false while this screen has been created.
        GetDatingService.setNoNotificationListener(new GetDatingService.NoNotifition() {
            @Override
            public boolean hasNotify() {
                return false;
            }
        });

        // Must run in onCreate so the callbacks below can compare workers against
        // mFriendRequestSender.
        prepareWorkers();

    }

    /**
     * Reuses the worker fragment found by tag, so a recreated activity does not add a second
     * FriendRequestSender. Worker callbacks are matched by identity against this field.
     */
    private void prepareWorkers() {
        FragmentManager fm = getSupportFragmentManager();
        mFriendRequestSender = (FriendRequestSender) fm.findFragmentByTag(TAG_APPLY_FRIENDSHIP);
        if (mFriendRequestSender == null) {
            mFriendRequestSender = new FriendRequestSender();
            fm.beginTransaction().add(mFriendRequestSender, TAG_APPLY_FRIENDSHIP).commit();

        }
    }

    private void resetTimer(long _time) {
        Logger.d("Timer", "reset timer" + _time);
        // Cancelling the old timer first means repeated calls from onStart and addTime leave only
        // one timer ticking.
        if (timer != null) {
            timer.cancel();
        }
        leftTime = _time;
        time = _time;
        timer = new CountDownTimer(_time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                leftTime -= 1000;
                // The progress scale spans 120 seconds. Example: 90000 ms left gives 100 - 75 =
                // 25. 150000 ms left gives -25, which is clamped to 0.
                progress = 100 - (int) ( leftTime * 100 / 120000);
                if (progress < 0) {
                    progress = 0;
                }
                mRoundProgressBar3.setProgress(progress);
                Logger.d("Timer", "" + leftTime + "," + progress + "," + time);
                // Below one minute the normal panel is swapped for the over panel. The visibility
                // check makes this happen once until addTime swaps it back.
                if (leftTime < 60000) {
                    if (over.getVisibility() == View.GONE) {
                        normal.setVisibility(View.GONE);
                        over.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFinish() {
                // Shows a toast that the speed dating has ended, then replaces the started layout
                // with the end layout.
                showToast("该速配已结束");
                if (end_layout.getVisibility() == View.GONE) {
                    started_layout.setVisibility(View.GONE);
                    end_layout.setVisibility(View.VISIBLE);
                }

            }
        }.start();
    }

    private void init() {
        head = (CircleNetworkImage) findViewById(R.id.pic_user_waiting);
        pName = (TextView) findViewById(R.id.speed_uname_waiting);
        sex = (TextView) findViewById(R.id.speed_sex_waiting);
        post = (TextView) findViewById(R.id.speed_post_name_waiting);
        cName = (TextView) findViewById(R.id.speed_cname_waiting);
        real = (TextView) findViewById(R.id.speed_dating_realNmae_waiting);
        friendShip = (ImageView) findViewById(R.id.speed_dating_friendship_wating);
        showPic = (NetworkImageView) findViewById(R.id.pic_show_waiting);
        dName = (TextView) findViewById(R.id.speed_dating_cName_waiting);
        type = (TextView) findViewById(R.id.speed_dating_product_name_waiting);
        region = (TextView) findViewById(R.id.speed_dating_region_waiting);
        parentBodyImage = (RelativeLayout) findViewById(R.id.speed_dating_parent_bodyImage_waiting);
        parentBOdyContent = (LinearLayout) findViewById(R.id.speed_dating_parent_bodyContent_waiting);
        tip_num = (TextView) findViewById(R.id.speed_dating_tipNum_waiting);

        real.setText(model.getIsRealName());
        // The complaint count is shown only from 3 up. Below that the text is cleared.
        tip_num.setText(model.getCount_complain() >= 3 ?
                getString(R.string.count_evaluation, model.getCount_complain() + "") : "");

        // With no body picture, its image area is hidden and the content takes weight 3 with left
        // padding. Otherwise the content takes weight 2 beside the loaded image.
        if ("".equals(model.getPic_body_url())) {
            parentBodyImage.setVisibility(View.GONE);
            parentBOdyContent.setLayoutParams(
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3.0f));
            parentBOdyContent.setPadding(28, 0, 0, 0);
        } else {
            parentBodyImage.setVisibility(View.VISIBLE);
            parentBOdyContent.setLayoutParams(
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f));
            parentBOdyContent.setPadding(0, 0, 0, 0);
            showPic.setDefaultImageResId(R.drawable.error);
            showPic.setErrorImageResId(R.drawable.error);
            showPic.setImageUrl(model.getPic_body_url(), imageLoader);
        }

        head.setDefaultImageResId(R.drawable.error);
        head.setErrorImageResId(R.drawable.error);
        head.setImageUrl(model.getPic_head_url(), imageLoader);
        pName.setText(model.getUserName());

        post.setText(model.getPost_name());
        sex.setText(model.getSex());
        cName.setText(model.getFactory_name());
        dName.setText(getString(R.string.type_name_speed_dating, model.getType_name(), model.getDatingName()));
        region.setText(model.getRegion());
        type.setText(model.getProduct_class());

        // The icon shows whether the matched user is already a friend.
        if (model.getState_friendships()) {
            friendShip.setImageResource(R.drawable.huweihaoyou);
        } else {
            friendShip.setImageResource(R.drawable.jiahaoyou);
        }

        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GotDatingActivity.this, UserProfileActivity.class);
                intent.putExtra("EXTRA_USER_ID", model.getMemberId());
                startActivity(intent);
            }
        });

        friendShip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing once already friends. friendId is stored before the validation
                // screen opens so onActivityResult can use it.
                if (!model.getState_friendships()) {
                    friendId = model.getMemberId();
                    Intent accept = new Intent(GotDatingActivity.this, FriendsValidationActivity.class);
                    startActivityForResult(accept, REQUEST_INPUT_APPLY_MESSAGE);
                }
            }
        });

    }


    private final int RESULT_CODE_TALK = 12306;

    public void addTime(View view) {

        // Asks the server to extend the wait for this apply. The response carries a success flag
        // and the new end_at in seconds.
        StringRequest request = new StringRequest("https://api.speedmatch.example/fast_enquiry/extend_apply_wait_time?user_id=" + SixinApplication.instance.getUserId()
                + "&sign_key=" + SixinApplication.instance.getSignKey() + "&apply_id=" + applyId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            ErrorMessage errorMessage = GsonSingleton.getGson().fromJson(response, ErrorMessage.class);
                            JSONObject object = new JSONObject(response);
                            Logger.d("Timer", response);
                            if (errorMessage.isSuccess()) {
                                showToast("已为您增加了1分钟！");
                                // The new end time drives both the CountDownTimer and the
                                // CountdownView, each recomputed against the current second.
                                endTime = object.getInt("end_at");
                                Logger.d("Timer", "end time" + endTime);
                                time = endTime * 1000l
                                        - (System.currentTimeMillis() / 1000 + py) * 1000l;

                                Logger.d("Timer", "reset timer" + time);

                                resetTimer(time);

                                times.stop();
                                time = endTime * 1000l
                                        - (System.currentTimeMillis() / 1000 + py) * 1000l;
                                times.start(time);

                                // An extension restores the normal panel if the one-minute warning
                                // had switched it away.
                                if (over.getVisibility() == View.VISIBLE) {
                                    over.setVisibility(View.GONE);
                                    normal.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // These assignments sit outside the try, so they run whether or not the
                        // extension succeeded.
                        progress = 50;
                        minute += 5;

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        requestQueue.add(request);
    }

    public void getOtherDating(View view) {
        // Cancels this apply on the server. On success the activity finishes, otherwise the
        // server's error text is shown.
        StringRequest request = new StringRequest("https://api.speedmatch.example/fast_enquiry/apply_cancel?user_id=" + SixinApplication.instance.getUserId()
                + "&sign_key=" + SixinApplication.instance.getSignKey() + "&apply_id=" + applyId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ErrorMessage errorMessage = GsonSingleton.getGson().fromJson(response, ErrorMessage.class);
                        if (errorMessage.isSuccess()) {
                            finish();
                        } else {
                            showToast(errorMessage.errorMessage);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(request);
        // The activity also finishes right after the request is queued, without waiting for the
        // response.
        finish();
    }


    public void sendMessage(View view) {
        Intent intent = new Intent(GotDatingActivity.this, SetMessageActivity.class);
        // The apply id travels under the "dating_id" key. SetMessageActivity sends it back as
        // apply_id.
        intent.putExtra("dating_id", applyId);
        startActivity(intent);
    }

    @Override
    protected void onStart() {

        super.onStart();
        //计时器
        time = endTime * 1000l - (System.currentTimeMillis() / 1000 + py) * 1000l;

        resetTimer(time);
        broadcastReceiver = new MyBroadcast();
        IntentFilter filter1 = new IntentFilter("com.mivovio.gotdating");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, filter1, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter1);
        }
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // Only a confirmed validation screen yields a message. A cancelled result sends nothing.
        if (request == REQUEST_INPUT_APPLY_MESSAGE && result == RESULT_OK) {
            final String applyMessage = data.getExtras().getString("EXTRA_MESSAGE");
            // The request is posted to the main looper, so it runs after onActivityResult returns.
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            mFriendRequestSender.sendFriendRequest(
                                    signKey, userId,
                                    friendId, applyMessage);
                        }
                    }
            );

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_FRIEND_ID, friendId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This undoes what onStart set up. It stops ticks from touching views while the screen is
        // hidden and releases the receiver registration.
        if (timer != null) {
            timer.cancel();
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    // 广播接收者的定义
    MyBroadcast broadcastReceiver = null;

    public class MyBroadcast extends BroadcastReceiver {
        //  当接收到Intent之后执行的方法
        @Override
        public void onReceive(Context context, Intent intent) {
            // When "over" is false, the other side accepted: this opens SpeedDatingChatActivity
            // with the chat id and the model and closes this screen. When it is true, the screen
            // shows "over_str" and closes.
            String cid = intent.getStringExtra("chatid");
            boolean isGet = intent.getBooleanExtra("over", false);
            if (!isGet) {
                showToast("买家已选择了您，可以进行洽谈了！");
                Intent accept = new Intent(GotDatingActivity.this, SpeedDatingChatActivity.class);
                accept.putExtra("aid", applyId);
                accept.putExtra("id", datingId);
                accept.putExtra("chatId", cid);
                accept.putExtra("data", model);
                accept.putExtra("hasData", true);
                accept.putExtra("isOver", false);
                accept.putExtra("title",model.getDatingName());
                startActivity(accept);
                finish();
            } else {
                showToast(intent.getStringExtra("over_str"));
                finish();
            }
        }
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message with what equal to 0x111 shows the over panel. Any other value shows the
            // normal panel. Each branch acts only if the panel is not already showing.
            if (msg.what == 0x111) {
                if (over.getVisibility() == View.GONE) {
                    normal.setVisibility(View.GONE);
                    over.setVisibility(View.VISIBLE);
                }
            } else {
                if (over.getVisibility() == View.VISIBLE) {
                    over.setVisibility(View.GONE);
                    normal.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Always returns true.
     */
    public boolean getWaiting() {
        return true;
    }

    @Override
    public void onTaskStarted(AsyncTask2 worker, Request request) {
        // Workers are matched by identity, so callbacks from any other AsyncTask2 are ignored.
        if (worker == mFriendRequestSender) {

        }
    }

    @Override
    public void onTaskSucceeded(AsyncTask2 worker, Object result) {
        // Shows a toast that the friend request was sent.
        if (worker == mFriendRequestSender) {
            showToast("请求已成功发出");
        }
    }

    @Override
    public void onTaskFailed(AsyncTask2 worker, Exception exception) {
        // Shows the exception through showError, then a toast that adding the friend failed.
        if (worker == mFriendRequestSender) {
            showError(exception);
            showToast("添加失败");
        }
    }

}
