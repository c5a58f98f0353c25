/*
 * Hosts a two-page tab screen for one speed-dating negotiation: a DatingContentFragment with the
 * details and a ChatFragment for the chat session. It is launched either with "hasData", in which
 * case the ids come from extras and the details are fetched from the server by regotDataForItem,
 * or with the details already passed as extras under other keys. The fetch and the launch extras
 * both fill chatid, dating_id, applyId and title, which the pages, the menu and the appraisal
 * request read later. The end-dating menu item, and a "com.mivovio.chatfordating" broadcast
 * received while the activity is between onResume and onStop, open an appraisal dialog. A
 * successful appraisal sets hasOver and rebuilds the menu so the end item disappears. The score,
 * comment, isAppraised and hasOver fields are shared by the dialog, the receiver and the menu.
 */
package com.mivovio.sixin.ui.speed_dating;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.provider.SessionIdContract;
import com.mivovio.sixin.service.Chatable;
import com.mivovio.sixin.service.GetDatingService;
import app.fragment.TabPage;
import app.fragment.BaseTabActivity;
import app.chat.ChatFragment;
import com.mivovio.sixin.ui.speed_dating.model.SpeedDatingItemModel;
import com.mivovio.sixin.ui.user.UserProfileActivity;
import app.policy.Logger;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import app.network.StringRequest;
import app.network.VolleyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class SpeedDatingChatActivity extends BaseTabActivity implements Chatable {
    /**
     * Id of the notification that onCreate cancels when this screen opens.
     */
    private static final int NOTIFICATION_FLAG = 1059;

    private int memberId;
    private int applyId;
    /**
     * Detail endpoint; createTabs appends dating_id to form the detail page's "url" argument.
     */
    private String url = "https://api.example/fast_enquiry/view_detail?id=";
    private int dating_id;
    private SpeedDatingItemModel data = null;
    private String chatid;
    private DatingContentFragment fragment;
    /**
     * Default title, replaced by the "title" extra or by the fetched dating name.
     */
    private String title = "洽谈中";
    /**
     * Becomes true after a successful appraisal or when the fetched detail reports the apply as
     * appraised; onCreateOptionsMenu then leaves out the end menu.
     */
    private boolean hasOver = false;
    private RequestQueue requestQueue;

    /**
     * 0 means no rating has been picked yet, and the submit button refuses to send while it is 0.
     */
    private int score = 0;

    private String comment = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = VolleyManager.getInstance().requestQueue;
        NotificationManager manager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_FLAG);

        memberId = getIntent().getIntExtra("memberId",0);

        // The two launch paths use different extra keys: "chatId"/"datingId" when hasData is true,
        // and "chatid"/"id"/"title"/"data" otherwise; both read "aid" for the apply id.
        if(getIntent().getBooleanExtra("hasData",false)){
            chatid = getIntent().getStringExtra("chatId");
            dating_id = getIntent().getIntExtra("datingId",0);
            applyId = getIntent().getIntExtra("aid", 0);
            // A new empty model is filled asynchronously from the server, with the chat id sent as
            // the session id.
            regotDataForItem(new SpeedDatingItemModel(),getIntent().getStringExtra("chatId"),false);
        }else {
            chatid = getIntent().getStringExtra("chatid");
            dating_id = getIntent().getIntExtra("id", 0);
            applyId = getIntent().getIntExtra("aid", 0);
            title = getIntent().getStringExtra("title");
            getSupportActionBar().setTitle(title);
            data = (SpeedDatingItemModel) getIntent().getSerializableExtra("data");
        }

        // The first tab's createFragment returns this instance after setting its arguments, so it
        // must be assigned before that page is built.
        fragment = new DatingContentFragment();
        // Opens on the chat page (index 1) rather than on the details.
        viewPager.setCurrentItem(1);

        // The detail page's button is wired through a static listener: it switches the pager to
        // the chat page and gets its label from setBtnContent.
        DatingContentFragment.setTalkOnclickListener(new DatingContentFragment.setTalk() {
            @Override
            public void onclick() {
                viewPager.setCurrentItem(1);
            }
            @Override
            public String setBtnContent() {
                return "继续洽谈";
            }
        });

        // Registers a listener on GetDatingService whose hasNotify always answers false.
        GetDatingService.setNoNotificationListener(new GetDatingService.NoNotifition() {
            @Override
            public boolean hasNotify() {
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is created and registered on onResume when none is registered.
        if(broadcastReceiver==null){
            broadcastReceiver = new MyBroadcast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mivovio.chatfordating");
            // From API 33 the overload with RECEIVER_NOT_EXPORTED is used, so the receiver gets
            // only broadcasts from this app.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(broadcastReceiver,filter,RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(broadcastReceiver,filter);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering and clearing the field lets the next onResume register a fresh receiver,
        // so there is at most one registration at a time.
        if(broadcastReceiver!=null){
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public TabPage[] createTabs() {
        // Page 0 is the details and page 1 the chat, which is the page selected in onCreate.
        return new TabPage[]{
                new TabPage() {
                    @Override
                    public Fragment createFragment() {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data",getIntent().getSerializableExtra("data"));
                        // "Empty" is true when data is null while the page is built, as on the
                        // hasData path before the detail response has arrived.
                        bundle.putBoolean("Empty",data==null);
                        bundle.putInt("applyId",getIntent().getIntExtra("applyId",0));
                        bundle.putString("chatId",getIntent().getStringExtra("chatId"));
                        // For example, dating_id 42 gives ".../view_detail?id=42".
                        bundle.putString("url",url+dating_id);
                        fragment.setArguments(bundle);
                        return fragment;
                    }
                    @Override
                    public String getTitle() {
                        return "速配详情";
                    }
                },
                new TabPage() {
                    @Override
                    public Fragment createFragment() {
                        // On the hasData path the "chatId" extra is used; otherwise the chatid
                        // field set from the "chatid" extra.
                        return ChatFragment.newInstance(getIntent().getBooleanExtra("hasData",false)?getIntent().getStringExtra("chatId"):chatid);
                    }
                    @Override
                    public String getTitle() {
                        return "洽谈详情";
                    }
                }
        };
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The end menu is inflated only when the "isOver" extra is false and hasOver is false;
        // supportInvalidateOptionsMenu runs this check again after hasOver changes.
        if (!getIntent().getBooleanExtra("isOver",false)&&!hasOver) {
            getMenuInflater().inflate(R.menu.over_dating_chat_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    private final int RESULT_CODE_TALK = 12306;

    private MyBroadcast broadcastReceiver = null;

    /**
     * Builds and shows the appraisal dialog; flag true shows the extra tip text, used when the
     * other side ended the chat or the fetched detail requires an appraisal.
     */
    private void appraised(boolean flag){
        View view = LayoutInflater.from(this).inflate(R.layout.activity_appraise,null);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
        dialog.setView(view);
        Button up_appraise = (Button) view.findViewById(R.id.up_appraise);
        TextView tips_appraise = (TextView) view.findViewById(R.id.tips_appraise);

        if(flag){
            tips_appraise.setVisibility(View.VISIBLE);
        }else {
            tips_appraise.setVisibility(View.GONE);
        }

        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating_dating);
        final EditText commit_edit = (EditText) view.findViewById(R.id.eidt_commit);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The rating is truncated to an int, so 3.5 stars becomes a score of 3; the value
                // stays in the field across dialogs.
                score = (int) ratingBar.getRating();
            }
        });
        up_appraise.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(score==0){
                            showToast("您还没有选择分数");
                            return ;
                        }
                        comment = commit_edit.getText().toString();

                        // A non-empty comment is URL-encoded as UTF-8 because it is placed in the
                        // query string; for example "a b" becomes "a+b".
                        if(TextUtils.isEmpty(comment)){
                            comment = "";
                        }else {
                            try {
                                comment = URLEncoder.encode(comment,"UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        // Set before the request, so a broadcast arriving meanwhile does not open
                        // a second dialog; an unsuccessful server reply sets it back to false.
                        isAppraised = true;
                        String url_comment = "https://api.example/fast_enquiry/appraise?user_id="
                                + SixinApplication.instance.getUserId() + "&sign_key=" + SixinApplication.instance.getSignKey()
                                + "&apply_id=" + applyId + "&score="+score+"&comment="+comment;
                        // the sign key is left out of the log
                        Logger.d("Tip","apply_id=" + applyId + "&score="+score+"&comment="+comment);
                        StringRequest dialog_request = new StringRequest(
                                url_comment,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Gson gson = GsonSingleton.getGson();
                                        // The reply is parsed as an ErrorMessage; on success the
                                        // dialog closes, hasOver is set and the menu is rebuilt,
                                        // otherwise the raw response is shown.
                                        ErrorMessage message = gson.fromJson(response, ErrorMessage.class);
                                        if(message.isSuccess()){
                                            showToast("本次速配已结束");
                                            if(dialog!=null)
                                                dialog.dismiss();
                                            hasOver = true;
                                            supportInvalidateOptionsMenu();
                                        }else {
                                            isAppraised = false;
                                            showToast(response);
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
                        requestQueue.add(dialog_request);
                    }
                }
        );
        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private boolean isAppraised = false;

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            // The user ends the dating from the menu, so the dialog opens without the tip text.
            case R.id.over_dating_menu:
                appraised(false);
                return true;
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_view_profile: {
                Intent intent = new Intent(this, UserProfileActivity.class);
                // The profile id is taken from the session id, relative to the current user's id.
                SessionIdContract contract = new SessionIdContract(chatid);
                intent.putExtra("EXTRA_USER_ID", contract.getContactId(SixinApplication.instance.getUserId()));
                startActivity(intent);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the chatid field, which both launch paths set.
     */
    @Override
    public String getChatId() {
        return chatid;
    }

    /**
     * Ignores the broadcast once an appraisal has been sent; otherwise shows a toast and the
     * dialog with the tip.
     */
    public class MyBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context,Intent intent){
            if(!isAppraised){
                showToast("对方已结束本次洽谈，请您做出评价");
                appraised(true);
            }

        }
    }

    /**
     * The url parameter is the session id placed into the query. The response must hold
     * "fast_enquiry", with a nested "company_info", and a top-level "apply". Any missing key
     * throws a JSONException that is caught and printed, leaving the model partly filled and the
     * activity fields unchanged.
     */
    private void regotDataForItem(final SpeedDatingItemModel data,String url, final boolean ref){
        RequestQueue requestQueue = VolleyManager.getInstance().requestQueue;

        String url_get  = "https://api.example/fast_enquiry/get_apply_detail?user_id="
                + SixinApplication.instance.getUserId() + "&sign_key="+SixinApplication.instance.getSignKey()+"&session_id="
                +url;
        // the sign key is left out of the log
        Logger.d("getdas","session_id="+url);


        JsonObjectRequest requestForInit = new JsonObjectRequest(
                url_get,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject fast_enquiry = response.getJSONObject("fast_enquiry");
                            JSONObject company_info = fast_enquiry.getJSONObject("company_info");
                            JSONObject apply = response.getJSONObject("apply");

                            data.setUserName(company_info.getString("p_name"));
                            data.setSex(company_info.getString("gender"));
                            data.setPost_name(company_info.getString("title"));
                            data.setFactory_name(company_info.getString("c_name"));
                            data.setIsRealName(company_info.getString("real_auth"));
                            data.setRegion(fast_enquiry.getString("region"));
                            data.setDatingName(fast_enquiry.getString("name"));
                            data.setState_friendships(company_info.getInt("relation_ship"));
                            data.setPic_head_url(company_info.getString("avatar_url"));
                            data.setPic_body_url(fast_enquiry.getString("show_pic_url"));
                            data.setMemberId(company_info.getInt("member_id"));
                            data.setState_talked(apply.getInt("status"));
                            data.setDating_id(fast_enquiry.getInt("id"));
                            data.setApplyId(apply.getInt("id"));
                            data.setIsAppraised(apply.getBoolean("appraised"));
                            data.setSession_id(apply.getString("session_id"));
                            data.setEndTime(apply.getInt("end_at"));
                            data.setProduct_class(fast_enquiry.getString("product_name"));
                            data.setType_name(fast_enquiry.getString("type_name"));
                            data.setCount_complain(company_info.getInt("evaluation"));


                            // Copies the fetched ids and title into the activity fields, so later
                            // profile lookups and appraisals use the server's values.
                            chatid = data.getSession_id();
                            dating_id = data.getDating_id();
                            applyId = data.getApplyId();
                            title = data.getDatingName();
                            getSupportActionBar().setTitle(title);
                            SpeedDatingChatActivity.this.data = data;

                            // If the apply status is 3 and it is not appraised yet, the dialog
                            // opens with the tip; an already appraised apply only hides the end
                            // menu.
                            if(data.getState_talked()==3&&!data.getIsAppraised()){
                                appraised(true);
                            }else {
                                if(data.getIsAppraised()){
                                    hasOver = true;
                                    supportInvalidateOptionsMenu();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }
        );
        requestQueue.add(requestForInit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first back press opens SpeedDatingActivity and finishes this screen, and the event
        // is then also passed to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Intent it = new Intent(this, SpeedDatingActivity.class);
            startActivity(it);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always returns true.
     */
    public boolean getWaiting() {
        return true;
    }
}
