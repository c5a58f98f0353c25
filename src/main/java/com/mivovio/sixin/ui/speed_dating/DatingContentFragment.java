/*
 * Fills a detail screen for one speed-dating entry, using either a model passed in the arguments
 * or, when the arguments flag it as empty, a detail request keyed by a chat session id whose JSON
 * response is copied field by field into a new model. In both cases setViews binds the model to
 * the views found by init, and a SimpleWebViewFragment showing the detail page is added under the
 * content container. prepareWorkers finds or adds a headless FriendRequestSender by tag. The
 * friend id chosen before the validation screen is saved in the instance state, so
 * onActivityResult can still send the request after recreation. The talk button's label and click
 * action come from a static setTalk callback.
 */
package com.mivovio.sixin.ui.speed_dating;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import app.fragment.BaseFragment;
import com.mivovio.sixin.ui.webview.SimpleWebViewFragment;
import com.mivovio.sixin.ui.register.RegisterActivityThree;
import com.mivovio.sixin.ui.speed_dating.model.SpeedDatingItemModel;
import com.mivovio.sixin.view.CircleNetworkImage;
import com.mivovio.sixin.ui.user.FriendsValidationActivity;
import com.mivovio.sixin.ui.user.UserProfileActivity;
import app.policy.Logger;
import app.network.VolleyManager;
import app.task.AsyncTask2;
import app.contact2.FriendRequestSender;

import org.json.JSONObject;

/**
 * Shows one speed-dating request with the other user's profile and a web page of its details.
 * Friend applications go through a retained FriendRequestSender, whose callbacks are handled
 * here.
 */
public class DatingContentFragment extends BaseFragment implements AsyncTask2.TaskListener {
    /**
     * Supplies the talk button's label and click action. setViews reads the label when it binds,
     * so the callback must be registered before binding for its text to appear.
     */
    public interface setTalk {
        String setBtnContent();

        void onclick();
    }

    /**
     * Static, so one callback is shared by every instance and stays until replaced. When it is
     * null the button label is empty and clicks do nothing.
     */
    public static setTalk setTalk;


    private TextView pName;
    private TextView post;
    private TextView cName;
    private ImageView friendShip;
    private CircleNetworkImage head;
    private TextView sex;
    private TextView real;
    private Button startTalk;


    /**
     * Set either from the arguments or by the detail response. setViews and its click listeners
     * read it, so they must not run before it is assigned.
     */
    private SpeedDatingItemModel Model;

    private ImageLoader imageLoader;

    /**
     * The dating id of the fetched model is appended to this base to build the web page address in
     * the empty-arguments path.
     */
    private String url = "https://api.dating.example/fast_enquiry/view_detail?id=";
    private TextView tips;

    /**
     * The sender is stored under this tag, so prepareWorkers can find the existing one after the
     * activity is recreated instead of adding a second one.
     */
    private static final String TAG_APPLY_FRIENDSHIP = "TAG_APPLY_FRIENDSHIP";
    private static final int REQUEST_INPUT_APPLY_MESSAGE = 100;
    private FriendRequestSender mFriendRequestSender;
    private static final String KEY_FRIEND_ID = "KEY_FRIEND_ID";
    /**
     * Member id of the user being applied to. It is held between the click that opens the
     * validation screen and the result that sends the request, and is saved under KEY_FRIEND_ID.
     */
    private int friendId;

    public DatingContentFragment() {


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restoring the id lets a result that arrives after recreation still target the member
        // chosen before.
        if (savedInstanceState != null) {
            friendId = savedInstanceState.getInt(KEY_FRIEND_ID);
        }
        // Runs here because it needs the hosting activity's fragment manager.
        prepareWorkers();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_FRIEND_ID, friendId);
    }

    private void prepareWorkers() {
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        // Reuses the sender kept by the fragment manager. A new one is created only when none
        // exists under the tag; it is pointed back at this fragment as its target so its task
        // callbacks land here.
        mFriendRequestSender = (FriendRequestSender) fm.findFragmentByTag(TAG_APPLY_FRIENDSHIP);

        if (mFriendRequestSender == null) {
            mFriendRequestSender = new FriendRequestSender();
            mFriendRequestSender.setTargetFragment(this, 0);
            fm.beginTransaction().add(mFriendRequestSender, TAG_APPLY_FRIENDSHIP).commit();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The shared image loader from the Volley singleton, which setViews uses for the avatar.
        imageLoader = VolleyManager.getInstance().imageLoader;

        View view = inflater.inflate(R.layout.activity_speed_dating_content, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RegisterActivityThree.clearData();
        RegisterActivityThree.isCompanyInfoCompleted(getActivity());
        Bundle bundle = getArguments();
      // Views are looked up before either branch, because both branches end in setViews.
      init(view);
      // When Empty is true, only chatId is used, and the model is fetched and bound
      // asynchronously. Otherwise the serialized model is bound at once, and the page address
      // comes straight from the url argument.
      if(bundle.getBoolean("Empty")==true){
          String string = bundle.getString("chatId");
          regotDataForItem(new SpeedDatingItemModel(),string,view);
      }else {
          Model = (SpeedDatingItemModel)bundle.getSerializable("data");
          setViews();
          requireActivity().getSupportFragmentManager().beginTransaction().add(R.id.parent_speed_dating_content, SimpleWebViewFragment.newInstance(bundle.getString("url"), false)).commit();
      }

    }

    private void init(View view){
        head = (CircleNetworkImage) view.findViewById(R.id.pic_user_content);
        pName = (TextView) view.findViewById(R.id.speed_uname_content);
        sex = (TextView) view.findViewById(R.id.speed_sex_content);
        post = (TextView) view.findViewById(R.id.speed_post_name_content);
        cName = (TextView) view.findViewById(R.id.speed_cname_content);
        real = (TextView) view.findViewById(R.id.speed_dating_realNmae_content);
        friendShip = ((ImageView) view.findViewById(R.id.speed_dating_friendship_content));
        startTalk = (Button)view.findViewById(R.id.click_dating_content);
        tips = (TextView) view.findViewById(R.id.speed_dating_tip_content);
    }

    private void setViews(){
        real.setText(Model.getIsRealName());
        head.setDefaultImageResId(R.drawable.error);
        head.setErrorImageResId(R.drawable.error);
        head.setImageUrl(Model.getPic_head_url(),imageLoader);
        pName.setText(Model.getUserName());
        post.setText(Model.getPost_name());
        // A count of three or more shows the formatted evaluation tip; for example, 4 is passed as
        // the string "4". Counts below three clear the tip, so rebinding does not leave an old one
        // showing.
        if (Model.getCount_complain()>=3){
            tips.setText(getString(R.string.count_evaluation,Model.getCount_complain()+""));
        }else {
            tips.setText("");
        }
        sex.setText(Model.getSex());
        cName.setText(Model.getFactory_name());
        // The icon shows whether the two users are already friends.
        if(Model.getState_friendships()){
            friendShip.setImageResource(R.drawable.huweihaoyou);
        }else {
            //没有添加
            friendShip.setImageResource(R.drawable.jiahaoyou);
        }
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                intent.putExtra("EXTRA_USER_ID",Model.getMemberId());
                startActivity(intent);
            }
        });
        friendShip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a member who is not yet a friend can be applied to. The id is stored before
                // launch because the result callback has no other way to learn it.
                if (!Model.getState_friendships()) {
                    friendId = Model.getMemberId();
                    Intent intent = new Intent(getActivity(), FriendsValidationActivity.class);
                    startActivityForResult(intent, REQUEST_INPUT_APPLY_MESSAGE);
                }
            }
        });
        // The label is read once at bind time, while clicks check setTalk each time. A callback
        // set later therefore changes the behaviour but not the shown text.
        startTalk.setText(setTalk == null? "" : setTalk.setBtnContent());
        startTalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(setTalk!=null)
                setTalk.onclick();
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the validation screen sends a request. The entered message goes
        // to the sender together with signKey, userId and the saved friend id, and the outcome
        // returns through the task callbacks below.
        if (requestCode == REQUEST_INPUT_APPLY_MESSAGE && resultCode == Activity.RESULT_OK) {
            String message = data.getExtras().getString("EXTRA_MESSAGE");
            mFriendRequestSender.sendFriendRequest(signKey,userId,friendId,message);
        }
    }

    public static void setTalkOnclickListener(setTalk tk){
        setTalk = tk;
    }

    /**
     * Builds the request URL from the current user id, sign key and chat session id. On success it
     * fills the given empty model from the fast_enquiry, company_info and apply objects of the
     * response, then binds it.
     */
    private void regotDataForItem(final SpeedDatingItemModel model,String chatId, final View view) {
        RequestQueue mRequestQueue = VolleyManager.getInstance().requestQueue;
        String url = "https://api.dating.example/fast_enquiry/get_apply_detail?";

        // The sign key is left out of the log on purpose
        Logger.d("getdas","http://api.dating.example/fast_enquiry/get_apply_detail?user_id="+ SixinApplication.instance.getUserId()+"&session_id="+chatId);

        JsonObjectRequest test = new JsonObjectRequest(url+"user_id="+ SixinApplication.instance.getUserId()+"&sign_key="+ SixinApplication.instance.getSignKey()+"&session_id="+chatId,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject fast_enquiry = response.getJSONObject("fast_enquiry");
                    JSONObject company_info = fast_enquiry.getJSONObject("company_info");
                    JSONObject apply = response.getJSONObject("apply");
                    model.setUserName(company_info.getString("p_name"));
                    model.setSex(company_info.getString("gender"));
                    model.setPost_name(company_info.getString("title"));
                    model.setFactory_name(company_info.getString("c_name"));
                    model.setIsRealName(company_info.getString("real_auth"));
                    model.setRegion(fast_enquiry.getString("region"));
                    model.setDatingName(fast_enquiry.getString("name"));
                    // Passed as an int to the model; setViews tests the model's
                    // getState_friendships.
                    model.setState_friendships(company_info.getInt("relation_ship"));
                    model.setPic_head_url(company_info.getString("avatar_url"));
                    model.setPic_body_url(fast_enquiry.getString("show_pic_url"));
                    model.setMemberId(company_info.getInt("member_id"));
                    model.setState_talked(apply.getInt("status"));
                    model.setDating_id(fast_enquiry.getInt("id"));

                    model.setApplyId(apply.getInt("id"));
                    model.setSession_id(apply.getString("session_id"));
                    model.setEndTime(apply.getInt("end_at"));
                    model.setProduct_class(fast_enquiry.getString("product_name"));
                    model.setType_name(fast_enquiry.getString("type_name"));
                    model.setCount_complain(company_info.getInt("evaluation"));
                    // The field is replaced only after every key has been read. If a key is
                    // missing, an exception is thrown first, and the earlier model and views stay
                    // as they were.
                    Model =model;
                    setViews();

                    // Set urls
                    if (getActivity()!=null){
                        requireActivity().getSupportFragmentManager().beginTransaction().add(R.id.parent_speed_dating_content, SimpleWebViewFragment.newInstance(DatingContentFragment.this.url+model.getDating_id(),false)).commit();
                    }
                } catch (Exception e) {
                    e.toString();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // Network errors produce no message, and the screen stays unbound.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Adding the request to the shared queue starts it; Volley delivers the listeners later on
        // the main thread.
        mRequestQueue.add(test);

    }

    @Override
    public void onTaskStarted(AsyncTask2 worker, Request request) {
        // Nothing is shown when the send starts.
        if (worker == mFriendRequestSender) {
        }
    }


    @Override
    public void onTaskSucceeded(AsyncTask2 worker, Object object) {
        // Callbacks are matched to the sender by identity, so events from any other worker are
        // ignored.
        if (worker == mFriendRequestSender) {
            showToast("请求已成功发出");
        }
    }

    @Override
    public void onTaskFailed(AsyncTask2 worker, Exception e) {
        if (worker == mFriendRequestSender) {
            // On failure the error is shown first, followed by a short failure toast.
            showError(e);
            showToast("添加失败");
        }
    }
}
