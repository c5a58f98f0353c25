/*
 * Shows the details of one speed-dating item passed in through the intent, and lets the user apply
 * to it, open a chat, view the poster's profile or send a friend request. The header comes from
 * the serialized SpeedDatingItemModel, and the body is a web page loaded in a
 * SimpleWebViewFragment. Tapping the main button either opens a chat or calls the apply endpoint
 * through doApply. If that endpoint reports a duplicate application, regotDataForItem fetches the
 * application detail, refreshes the shared model and routes by its status. Friend requests go
 * through a retained FriendRequestSender fragment, and its results come back through the
 * AsyncTask2.TaskListener callbacks, matched by worker identity.
 */
package com.mivovio.sixin.ui.speed_dating;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import app.db.UserTable;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SessionIdContract;
import app.fragment.BaseActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewFragment;
import com.mivovio.sixin.ui.chat.ChatActivity;
import com.mivovio.sixin.ui.register.RegisterActivityThree;
import com.mivovio.sixin.ui.speed_dating.model.SpeedDatingItemModel;
import com.mivovio.sixin.view.CircleNetworkImage;
import com.mivovio.sixin.ui.user.FriendsValidationActivity;
import com.mivovio.sixin.ui.user.UserProfileActivity;
import app.policy.Logger;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import app.network.StringRequest;
import app.network.VolleyManager;
import app.task.AsyncTask2;
import app.contact2.FriendRequestSender;
import app.contact2.UserLoader;

import org.json.JSONObject;

/**
 * The activity registers itself as the task listener so that the FriendRequestSender worker can
 * report its start, success and failure back to this screen.
 */
public class SpeedDatingContentActivity extends BaseActivity implements AsyncTask2.TaskListener {

    private CircleNetworkImage head;
    private TextView pName;
    private TextView sex;
    private TextView post;
    private TextView cName;
    private TextView real;
    private ImageLoader imageLoader;
    /**
     * The model arrives through the "data" extra and is also changed in place by regotDataForItem
     * before being forwarded to the next screen.
     */
    private SpeedDatingItemModel model;
    /**
     * py is an integer offset read from the "py" extra. It is added to the device clock in seconds
     * when computing an end time, and it is passed on unchanged to the next activity.
     */
    private int py;
    private ImageView friendShip;
    private Button startTalk;
    private View v;
    private RequestQueue mQueue;
    /**
     * Base address of the detail page; the item id from the "id" extra is appended directly to the
     * end, so it must stay ending in "id=".
     */
    private String url = "https://app.example/fast_enquiry/view_detail?id=";
    private static final String KEY_FRIEND_ID = "KEY_FRIEND_ID";
    /**
     * friendId is the member id of the user being asked to become a friend. It is set before
     * FriendsValidationActivity starts and read again in onActivityResult, so it must survive the
     * activity being recreated in between.
     */
    private int friendId;
    private static final int REQUEST_INPUT_APPLY_MESSAGE = 100;
    private TextView tips;
    private int applyId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_dating_content);
        // friendId is restored here because the friend-validation screen may return to a recreated
        // instance of this activity.
        if (savedInstanceState != null) {
            friendId = savedInstanceState.getInt(KEY_FRIEND_ID);
        }
        imageLoader = VolleyManager.getInstance().imageLoader;
        int from1 = getIntent().getIntExtra("id", 0);
        applyId = getIntent().getIntExtra("aid", 0);
        mQueue = VolleyManager.getInstance().requestQueue;
        RegisterActivityThree.clearData();
        RegisterActivityThree.isCompanyInfoCompleted(this);
        model = (SpeedDatingItemModel) getIntent().getSerializableExtra("data");
        py = getIntent().getIntExtra("py", 0);
        startTalk = (Button) findViewById(R.id.click_dating_content);
        // Chooses the button label. When the item has an applyId, status 3 gives the chat label
        // and anything else gives the details label. When it has no applyId, status 3 still gives
        // the chat label, a zero my_applyId gives the grab-now label and otherwise the details
        // label. For example, applyId 0, status 1 and my_applyId 0 gives the grab-now label.
        if (model.getApplyId() != 0) {
            startTalk.setText(model.getState_talked() == 3 ? "发送私信" : "查看详情");
        } else {
            startTalk.setText(model.getState_talked() == 3 ? "发送私信" : model.getMy_applyId() == 0 ? "立即抢单" : "查看详情");
        }
        init();
        // The web fragment is added only on a first launch; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.parent_speed_dating_content, SimpleWebViewFragment.newInstance(url + from1, false)).commit();
        }
        startTalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 3 opens a chat with the poster. Every other status goes through doApply.
                if (model.getState_talked() == 3) {
                    chat(model.getMemberId(), model.getDating_id(), model.getType_name(), model.getDatingName());
                } else {
                    if (model.getMy_applyId() != 0) {//判断已报名
                        // The end time passed on is the current Unix time in seconds plus py, plus
                        // two minutes. For example, a clock of 1,000,000 s and py 30 give
                        // 1,000,150.
                        doApply(model.getDating_id(), py, (int) (System.currentTimeMillis() / 1000 + py) + 2 * 60, model, false);
                    } else if (model.getApplyId() != 0) {//被抽取
                        doApply(model.getDating_id(), py, (int) (System.currentTimeMillis() / 1000 + py) + 2 * 60, model, false);
                    } else {//报名
                        // click is true only when the user has neither applied nor been picked. In
                        // that case a duplicate-application response shows a dialog instead of
                        // jumping straight to the application detail.
                        doApply(model.getDating_id(), py, (int) (System.currentTimeMillis() / 1000 + py) + 2 * 60, model, true);
                    }
                }
            }
        });
        // This runs after the listener setup so that the friend-request worker exists before any
        // later result in onActivityResult uses mFriendRequestSender.
        prepareWorkers();
    }

    private static final String TAG_APPLY_FRIENDSHIP = "TAG_APPLY_FRIENDSHIP";

    private FriendRequestSender mFriendRequestSender;

    /**
     * Finds the friend-request worker by tag and creates it only when it is missing. A recreated
     * activity therefore reuses the existing fragment instead of adding a duplicate under the same
     * tag.
     */
    private void prepareWorkers() {
        FragmentManager fm = getSupportFragmentManager();

        mFriendRequestSender = (FriendRequestSender) fm.findFragmentByTag(TAG_APPLY_FRIENDSHIP);
        if (mFriendRequestSender == null) {
            mFriendRequestSender = new FriendRequestSender();
            fm.beginTransaction().add(mFriendRequestSender, TAG_APPLY_FRIENDSHIP)
                    .commit();
        }
    }

    /**
     * Binds the header views and fills them from the model. It runs after model is read in
     * onCreate, because every setter here reads from the model.
     */
    private void init() {
        head = (CircleNetworkImage) findViewById(R.id.pic_user_content);
        pName = (TextView) findViewById(R.id.speed_uname_content);
        sex = (TextView) findViewById(R.id.speed_sex_content);
        post = (TextView) findViewById(R.id.speed_post_name_content);
        cName = (TextView) findViewById(R.id.speed_cname_content);
        real = (TextView) findViewById(R.id.speed_dating_realNmae_content);
        friendShip = (ImageView) findViewById(R.id.speed_dating_friendship_content);
        tips = (TextView) findViewById(R.id.speed_dating_tip_content);
        real.setText(model.getIsRealName());
        head.setDefaultImageResId(R.drawable.error);
        head.setErrorImageResId(R.drawable.error);
        head.setImageUrl(model.getPic_head_url(), imageLoader);
        pName.setText(model.getUserName());
        post.setText(model.getPost_name());
        sex.setText(model.getSex());
        // The complaint or evaluation tip appears only from a count of 3 upward. For example, a
        // count of 5 is formatted into the string resource as "5", while a count of 2 clears the
        // tip.
        if (model.getCount_complain() >= 3) {
            tips.setText(getString(R.string.count_evaluation, model.getCount_complain() + ""));
        } else {
            tips.setText("");
        }
        cName.setText(model.getFactory_name());
        // The icon shows the current friendship state. The listener below starts a request only
        // when the two users are not already friends, so tapping while already friends does
        // nothing.
        if (model.getState_friendships()) {
            friendShip.setImageResource(R.drawable.huweihaoyou);
        } else {
            friendShip.setImageResource(R.drawable.jiahaoyou);
        }
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SpeedDatingContentActivity.this, UserProfileActivity.class);
                intent.putExtra("EXTRA_USER_ID", model.getMemberId());
                startActivity(intent);
            }
        });
        friendShip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!model.getState_friendships()) {
                    friendId = model.getMemberId();
                    Intent intent = new Intent(SpeedDatingContentActivity.this, FriendsValidationActivity.class);
                    startActivityForResult(intent, REQUEST_INPUT_APPLY_MESSAGE);
                }
            }
        });
    }

    /**
     * Handles the message typed in FriendsValidationActivity. The screen reads data.getExtras()
     * without a null check, so it relies on that activity returning an intent that carries extras
     * on RESULT_OK.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_INPUT_APPLY_MESSAGE && resultCode == RESULT_OK) {
            final String message = data.getExtras().getString("EXTRA_MESSAGE");
            // Posting the call defers the send to a later main-thread message instead of running
            // it inside the result callback. signKey and userId are fields inherited from the
            // superclass.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mFriendRequestSender.sendFriendRequest(signKey, userId, friendId, message);
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_FRIEND_ID, friendId);
    }

    /**
     * Calls the apply endpoint and routes on the reply. A success opens GotDatingActivity with the
     * new apply_id and closes this screen. Error code 6 leads to the application detail, and any
     * other error shows its message in a toast. The progress indicator is hidden on every path,
     * including parse exceptions and network errors.
     */
    private void doApply(int id, int py, final int end, final SpeedDatingItemModel model, final boolean click) {
        showProgress("正在为您加载数据，请稍后~");
        Logger.d("netError", "https://app.example/fast_enquiry/apply?user_id=" + SixinApplication.instance.getUserId() + "&fast_enquiry_id=" + id);
        StringRequest request = new StringRequest("https://app.example/fast_enquiry/apply?user_id=" + SixinApplication.instance.getUserId() + "&sign_key=" + SixinApplication.instance.getSignKey() + "&fast_enquiry_id=" + id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The same response is parsed twice: Gson reads the success flag and error
                    // fields, while JSONObject reads the loosely typed fields such as apply_id and
                    // data.id.
                    ErrorMessage message = GsonSingleton.getGson().fromJson(response, ErrorMessage.class);
                    JSONObject obj = new JSONObject(response);
                    Logger.d("netError", response);
                    hideProgress();
                    if (message.isSuccess()) {
                        Intent intent = new Intent(SpeedDatingContentActivity.this, GotDatingActivity.class);
                        intent.putExtra("aid", obj.getInt("apply_id"));
                        Logger.d("nets", response);
                        intent.putExtra("py", py);
                        intent.putExtra("endTime", end);
                        intent.putExtra("data", model);
                        startActivity(intent);
                        finish();
                    } else {
                        // For error code 6 the existing application id is read from data.id and
                        // used to fetch that application's detail.
                        if (message.errorCode == 6) {//你已报名该拼单，请勿重复报名
                            Logger.d("errors", "6");
                            int id = obj.getJSONObject("data").getInt("id");
                            Logger.d("Tip", "This is data 's id" + id);
                            if (click) {
                                final AlertDialog alertDialog = new AlertDialog.Builder(SpeedDatingContentActivity.this).create();
                                // A freshly inflated view v is set on the dialog each time this
                                // path runs.
                                v = LayoutInflater.from(SpeedDatingContentActivity.this).inflate(R.layout.wait_dating_view, null);
                                alertDialog.setView(v);
                                Button check = (Button) v.findViewById(R.id.check_info);
                                // Copies id into a final local so that the click listener inside
                                // the dialog can capture it.
                                final int finalId2 = id;
                                check.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        regotDataForItem(model, finalId2);
                                        alertDialog.dismiss();
                                        finish();
                                    }
                                });
                                if (!alertDialog.isShowing()) {
                                    alertDialog.show();
                                }
                            } else {
                                // Without a click, the code skips the dialog and fetches the
                                // existing application detail directly.
                                regotDataForItem(model, id);
                            }
                        } else {
                            Logger.d("errors", "no 6");
                            Toast.makeText(SpeedDatingContentActivity.this, message.errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.d("nets", e.toString());
                    hideProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("nets", error.toString());
                hideProgress();
            }
        });
        mQueue.add(request);
    }

    /**
     * Loads one application's detail and copies the fields into the given model in place. It reads
     * from the "fast_enquiry" object, its nested "company_info" object and the "apply" object. A
     * missing key throws partway through, so the model can be left partly updated with no
     * navigation.
     */
    private void regotDataForItem(final SpeedDatingItemModel model, int id) {
        Logger.d("getdas", "https://app.example/fast_enquiry/get_apply_detail?user_id=" + SixinApplication.instance.getUserId() + "&id=" + id);
        JsonObjectRequest request = new JsonObjectRequest("https://app.example/fast_enquiry/get_apply_detail?user_id=" + SixinApplication.instance.getUserId() + "&sign_key=" + SixinApplication.instance.getSignKey() + "&id=" + id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject1 = response.getJSONObject("fast_enquiry");
                    JSONObject jsonObject2 = jsonObject1.getJSONObject("company_info");
                    JSONObject jsonObject3 = response.getJSONObject("apply");
                    model.setUserName(jsonObject2.getString("p_name"));
                    model.setSex(jsonObject2.getString("gender"));
                    model.setPost_name(jsonObject2.getString("title"));
                    model.setFactory_name(jsonObject2.getString("c_name"));
                    model.setIsRealName(jsonObject2.getString("real_auth"));
                    model.setRegion(jsonObject1.getString("region"));
                    model.setDatingName(jsonObject1.getString("name"));
                    model.setState_friendships(jsonObject2.getInt("relation_ship"));
                    model.setPic_head_url(jsonObject2.getString("avatar_url"));
                    model.setPic_body_url(jsonObject1.getString("show_pic_url"));
                    model.setMemberId(jsonObject2.getInt("member_id"));
                    model.setState_talked(jsonObject3.getInt("status"));
                    model.setDating_id(jsonObject1.getInt("id"));
                    model.setApplyId(jsonObject3.getInt("id"));
                    model.setSession_id(jsonObject3.getString("session_id"));
                    model.setEndTime(jsonObject3.getInt("end_at"));
                    model.setProduct_class(jsonObject1.getString("product_name"));
                    model.setType_name(jsonObject2.getString("type_name"));
                    model.setCount_complain(jsonObject2.getInt("evaluation"));
                    model.setIsAppraised(jsonObject3.getBoolean("appraised"));
                    // Routes by the refreshed status. Status 1 reopens the waiting screen, status
                    // 2 opens either this screen again or the dating chat, and status 3 opens the
                    // chat only when no evaluation has been given yet. Any other status, or status
                    // 3 that has already been evaluated, leaves the user on this screen.
                    if (model.getState_talked() == 1) {//专享速约未评价｜已设置提醒
                        Intent intent = new Intent(SpeedDatingContentActivity.this, GotDatingActivity.class);
                        intent.putExtra("aid", model.getApplyId());
                        intent.putExtra("data", model);
                        intent.putExtra("py", py);
                        intent.putExtra("id", model.getDating_id());
                        int end = model.getEndTime();
                        intent.putExtra("endTime", model.getEndTime());
                        Logger.d("nets", end + "");
                        startActivity(intent);
                        finish();
                    } else if (model.getState_talked() == 2) {//专享速约已抽中且沟通中
                        // org.json returns the text "null" when getString reads a JSON null. The
                        // check therefore treats an empty string and that literal as no chat
                        // session. Without a session, this activity is reopened with the refreshed
                        // model instead of the chat.
                        if (TextUtils.isEmpty(model.getSession_id()) || model.getSession_id().equals("null")) {
                            Intent intent = new Intent(SpeedDatingContentActivity.this, SpeedDatingContentActivity.class);
                            intent.putExtra("id", model.getDating_id());
                            intent.putExtra("data", model);
                            startActivity(intent);
                        } else {
                            // The status-2 branches start the next screen but do not call finish,
                            // so this screen stays on the back stack.
                            Intent intent = new Intent(SpeedDatingContentActivity.this, SpeedDatingChatActivity.class);
                            intent.putExtra("id", model.getApplyId());
                            intent.putExtra("data", model);
                            intent.putExtra("title", model.getDatingName());
                            intent.putExtra("chatId", model.getSession_id());
                            intent.putExtra("hasData", true);
                            intent.putExtra("datingId", model.getDating_id());
                            intent.putExtra("memberId", model.getMemberId());
                            intent.putExtra("isOver", false);
                            startActivity(intent);
                        }
                    } else if (model.getState_talked() == 3) {//专享速约已结束
                        // The ended-chat branch passes "aid" and "isEnd", whereas the ongoing-chat
                        // branch passes "id" and "isOver" false. The extras differ by branch, so a
                        // change to either branch must match what SpeedDatingChatActivity reads.
                        if (!model.getIsAppraised()) {//未评价
                            Intent intent = new Intent(SpeedDatingContentActivity.this, SpeedDatingChatActivity.class);
                            intent.putExtra("aid", model.getApplyId());
                            Logger.d("Tip", model.getApplyId() + "This is getApplyId!");
                            intent.putExtra("data", model);
                            intent.putExtra("title", model.getDatingName());
                            intent.putExtra("chatId", model.getSession_id());
                            intent.putExtra("hasData", true);
                            intent.putExtra("datingId", model.getDating_id());
                            intent.putExtra("memberId", model.getMemberId());
                            intent.putExtra("isEnd", true);
                            startActivity(intent);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        mQueue.add(request);
    }

    /**
     * Callbacks are matched to the worker by identity, since this activity receives callbacks for
     * any AsyncTask2.
     */
    @Override
    public void onTaskStarted(AsyncTask2 worker, Request request) {
        // Callbacks are matched to the worker by identity, since this activity receives callbacks
        // for any AsyncTask2.
        if (worker == mFriendRequestSender) {

        }
    }

    @Override
    public void onTaskSucceeded(AsyncTask2 worker, Object data) {
        if (worker == mFriendRequestSender) {
            showToast("请求已成功发出");
        }
    }

    @Override
    public void onTaskFailed(AsyncTask2 worker, Exception e) {
        if (worker == mFriendRequestSender) {
            showError(e);
            showToast("添加失败");
        }
    }

    /**
     * Caches the loaded contact. Once it is set, later chat taps skip the network load, even if
     * the contact id they pass is different.
     */
    User mContact;

    /**
     * Refuses accounts that UserTable does not report as normal, and refuses the current user's
     * own id. Otherwise it loads the contact once through UserLoader and then starts the chat; a
     * load failure shows a generic error toast.
     */
    private void chat(final int mContactId, final int refer_id, final String typeName, final String dName) {
        if (!UserTable.isNormalAccount(mContactId)) {
            Toast.makeText(this, getString(R.string.toast_user_not_exist), Toast.LENGTH_SHORT).show();
        } else if (mContactId == SixinApplication.instance.getUserId()) {
            Toast.makeText(this, getString(R.string.toast_cannot_chat_with_self), Toast.LENGTH_SHORT).show();
        } else {
            if (mContact != null) {
                startChat(mContactId, refer_id, typeName, dName);
            } else {
                UserLoader.loadUser(mContactId, new UserLoader.UserLoadListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoaded(User user) {
                        mContact = user;
                        startChat(mContactId, refer_id, typeName, dName);
                        Logger.d("urlMessage", "id++++++++++++" + refer_id);
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(SpeedDatingContentActivity.this, getString(R.string.toast_universal_error_msg),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Builds the session id from the fixed parts 1 and 0, the contact id and the current user id.
     * It then opens ChatActivity with the fixed value 23, the dating id as the reference, and the
     * type and dating names.
     */
    private void startChat(int mContactId, int refer_id, String typieName, String dName) {

        int mainUserId = SixinApplication.instance.getUserId();

        String sessionId = SessionIdContract.fromParts(1, 0, mContactId, mainUserId)
                .getSessionId();

        ChatActivity.start(this, sessionId, 23, refer_id, typieName, dName);
    }
}
