/*
 * Turns a list of speed-dating items into list rows, each showing the other party's profile, the
 * dating's content, a status area and friend buttons. getView inflates a row once, caches its
 * child views in a ViewHolder and then rebinds every field and click listener from the model at
 * that position, so recycled rows never keep another item's data. The status value chooses one of
 * three panels, and for the waiting status a countdown is started from the item's end time and the
 * stored clock offset pyTime. Tapping the info button calls regotDataForItem, which fetches fresh
 * detail over Volley, writes it into the same model object and opens a screen chosen by the
 * refreshed status. Head and friend taps go through a static callback held by
 * SpeedDatingForMeItemAdapter.
 */
package com.mivovio.sixin.ui.speed_dating.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.ui.speed_dating.GotDatingActivity;
import com.mivovio.sixin.ui.speed_dating.SetMessageActivity;
import com.mivovio.sixin.ui.speed_dating.SpeedDatingChatActivity;
import com.mivovio.sixin.ui.speed_dating.SpeedDatingContentActivity;
import com.mivovio.sixin.ui.speed_dating.model.SpeedDatingItemModel;
import com.mivovio.sixin.view.CircleNetworkImage;
import com.mivovio.sixin.ui.speed_dating.myView.CountdownView;
import app.policy.Logger;
import app.network.VolleyManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 速配
 */
public class SpeedDatingItemAdapter extends BaseAdapter {
    /**
     * Shared Volley image loader from VolleyManager, passed to every NetworkImageView so head and
     * body pictures use its cache.
     */
    private ImageLoader imageLoader;
    /**
     * Context used to inflate rows, format strings, show toasts and start activities, so it must
     * be able to launch activities.
     */
    private Context context;
    /**
     * Backing list. The constructor replaces it with the caller's list, so the caller's changes
     * show after notifyDataSetChanged.
     */
    private List<SpeedDatingItemModel> data = new ArrayList<>();
    //获取到的时间偏移量
    private long pyTime;
    private String signKey;
    private int userId;

    /**
     * pyTime is in seconds and is added to the device clock in seconds before the countdown is
     * computed and when GotDatingActivity is started.
     */
    public SpeedDatingItemAdapter(Context context, List<SpeedDatingItemModel> data, int userId, String signKey, long pyTime) {
        this.context = context;
        this.data = data;
        this.userId = userId;
        this.signKey = signKey;
        this.pyTime = pyTime;
        // The image loader is taken once from the VolleyManager singleton rather than per row.
        imageLoader = VolleyManager.getInstance().imageLoader;

    }


    @Override
    public int getCount() {
        // Row count follows the list size, so an empty list shows no rows.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The model is final so the click listeners created below capture this row's item.
        final SpeedDatingItemModel model = data.get(position);
        // A new row is inflated only when the list has no view to recycle; views are looked up
        // once and kept in the tag.
        if (convertView == null) {
            // Inflated with a null parent, so layout params from the row's root are not applied by
            // the parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.speed_dating_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.headView = (CircleNetworkImage) convertView.findViewById(R.id.pic_user_my_dating);
            viewHolder.bodyView = (NetworkImageView) convertView.findViewById(R.id.pic_show_my_dating_my_dating);
            viewHolder.name = (TextView) convertView.findViewById(R.id.speed_uname_my_dating);
            viewHolder.sex = (TextView) convertView.findViewById(R.id.speed_sex_my_dating);
            viewHolder.postName = (TextView) convertView.findViewById(R.id.speed_post_name_my_dating);
            viewHolder.factoryName = (TextView) convertView.findViewById(R.id.speed_cname_my_dating);
            viewHolder.parentBodyImage = (RelativeLayout) convertView.findViewById(R.id.speed_dating_parent_bodyImage_my_dating);
            viewHolder.parentBOdyContent = (LinearLayout) convertView.findViewById(R.id.speed_dating_parent_bodyContent_my_dating);
            viewHolder.datingName = (TextView) convertView.findViewById(R.id.speed_dating_cName_my_dating);
            viewHolder.region = (TextView) convertView.findViewById(R.id.speed_dating_region_my_dating);
            viewHolder.friendship = (ImageView) convertView.findViewById(R.id.speed_dating_friendship_my_dating);
            viewHolder.friendship1 = (ImageView) convertView.findViewById(R.id.speed_dating_friendship1_my_dating);
            viewHolder.product_name = (TextView) convertView.findViewById(R.id.speed_dating_product_name_my_dating);
            viewHolder.stateTalked = (ImageView) convertView.findViewById(R.id.speed_dating_state_talk);
            viewHolder.stateOver = (TextView) convertView.findViewById(R.id.speed_dating_state_over);
            viewHolder.stateWait = (LinearLayout) convertView.findViewById(R.id.speed_dating_state_wait);
            viewHolder.waitTime = (CountdownView) convertView.findViewById(R.id.speed_dating_waiting_time);
            viewHolder.parentMessage = (LinearLayout) convertView.findViewById(R.id.parent_my_speed_dating);
            viewHolder.setMessage = (ImageView) convertView.findViewById(R.id.speed_dating_message_my_dating);
            viewHolder.realName = (TextView) convertView.findViewById(R.id.speed_dating_realNmae_my_dating);
            viewHolder.count_tip = (TextView) convertView.findViewById(R.id.speed_dating_tipNum_my_dating);
            viewHolder.checkInfo = (Button) convertView.findViewById(R.id.speed_dating_checkInfo);
            convertView.setTag(viewHolder);
        } else {
            // Recycled row: reuse the cached holder, then overwrite every field below so no
            // earlier item's state remains.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is replaced on each bind so a reused row opens the item it now shows.
        viewHolder.parentBOdyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SpeedDatingContentActivity.class);
                intent.putExtra("id", model.getDating_id());
                intent.putExtra("aid", model.getApplyId());
                intent.putExtra("data", model);
                context.startActivity(intent);
            }
        });


           /*************************************速配内容显示控制*********************************/
        if ("".equals(model.getPic_body_url())) {
            // With no body picture the image panel is hidden and the content takes layout weight 3
            // with a 28 pixel left padding; with a picture it takes weight 2 and no padding. Both
            // branches set these values because the row may be recycled from the other case.
            viewHolder.parentBodyImage.setVisibility(View.GONE);
            viewHolder.parentBOdyContent.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));
            viewHolder.parentBOdyContent.setPadding(28, 0, 0, 0);

        } else {
            viewHolder.parentBodyImage.setVisibility(View.VISIBLE);
            viewHolder.parentBOdyContent.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
            viewHolder.parentBOdyContent.setPadding(0, 0, 0, 0);
            Logger.d("netError", model.getPic_body_url());
            viewHolder.parentBodyImage.setVisibility(View.VISIBLE);
            // Placeholder and error images are set before the URL so a slow or failed load shows
            // the error drawable and not an old picture.
            viewHolder.bodyView.setDefaultImageResId(R.drawable.error);
            viewHolder.bodyView.setErrorImageResId(R.drawable.error);
            viewHolder.bodyView.setImageUrl(model.getPic_body_url(), imageLoader);
        }
          /************************************状态改变控制******************************************/
        if (model.getState_friendships()) {
            // Both friend icons get the same drawable depending on the friendship flag; the click
            // listeners below also read this flag.
            viewHolder.friendship1.setImageResource(R.drawable.huweihaoyou);
            viewHolder.friendship.setImageResource(R.drawable.huweihaoyou);
        } else {
            viewHolder.friendship1.setImageResource(R.drawable.jiahaoyou);
            viewHolder.friendship.setImageResource(R.drawable.jiahaoyou);
        }
        // The status value picks which panel is visible: 2 shows the talked icon, 3 the over text,
        // 1 the wait panel with countdown and message button. Each branch sets all five views
        // because of recycling; other values leave them as they were.
        if (model.getState_talked() == 2) {
            viewHolder.friendship.setVisibility(View.VISIBLE);
            viewHolder.parentMessage.setVisibility(View.GONE);
            viewHolder.stateTalked.setVisibility(View.VISIBLE);
            viewHolder.stateOver.setVisibility(View.GONE);
            viewHolder.stateWait.setVisibility(View.GONE);
        } else if (model.getState_talked() == 3) {
            viewHolder.friendship.setVisibility(View.VISIBLE);
            viewHolder.parentMessage.setVisibility(View.GONE);
            viewHolder.stateTalked.setVisibility(View.GONE);
            viewHolder.stateOver.setVisibility(View.VISIBLE);
            viewHolder.stateWait.setVisibility(View.GONE);
        } else if (model.getState_talked() == 1) {
            viewHolder.friendship.setVisibility(View.GONE);
            viewHolder.parentMessage.setVisibility(View.VISIBLE);
            viewHolder.stateTalked.setVisibility(View.GONE);
            viewHolder.stateOver.setVisibility(View.GONE);
            viewHolder.stateWait.setVisibility(View.VISIBLE);
            // Remaining time in milliseconds is end time minus the offset-corrected current
            // second. Example: endTime 1000, device clock 940 s, pyTime 10 gives (1000 − 950) ×
            // 1000 = 50000 ms. Dividing the clock by 1000 first drops the milliseconds.
            viewHolder.waitTime.start(model.getEndTime() * 1000L - (System.currentTimeMillis() / 1000L + pyTime) * 1000L);
            viewHolder.setMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SetMessageActivity.class);
                    // The apply id, not the dating id, goes to SetMessageActivity under the key
                    // dating_id.
                    intent.putExtra("dating_id", model.getApplyId());
                    context.startActivity(intent);
                }
            });
        }
        viewHolder.checkInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast is shown right away, before the request is sent, since the next screen
                // waits for the network reply.
                Toast.makeText(context, "页面跳转中...", Toast.LENGTH_SHORT).show();//获取页面数据
                regotDataForItem(model, model.getApplyId());
            }
        });
        // Complaint count text shows only from 3 upward, e.g. 4 is formatted into
        // count_evaluation; below that it is cleared so a recycled row shows nothing.
        if (model.getCount_complain() >= 3) {
            viewHolder.count_tip.setText(context.getString(R.string.count_evaluation, "" + model.getCount_complain()));
        } else {
            viewHolder.count_tip.setText("");
        }
        viewHolder.realName.setText(model.getIsRealName());
        viewHolder.headView.setDefaultImageResId(R.drawable.error);
        viewHolder.headView.setErrorImageResId(R.drawable.error);
        viewHolder.headView.setImageUrl(model.getPic_head_url(), imageLoader);
        viewHolder.name.setText(model.getUserName());
        viewHolder.postName.setText(model.getPost_name());
        viewHolder.sex.setText(model.getSex());
        viewHolder.factoryName.setText(model.getFactory_name());
        // The dating title line is formatted from two values: the type name and the dating's name.
        viewHolder.datingName.setText(context.getString(R.string.type_name_speed_dating, model.getType_name(), model.getDatingName()));
        viewHolder.region.setText(model.getRegion());
        viewHolder.product_name.setText(model.getProduct_class());

        viewHolder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is a static field on another adapter and may be unset, so every tap
                // checks for null before calling it.
                if (SpeedDatingForMeItemAdapter.applyForDatingToMakeFriend != null) {
                    SpeedDatingForMeItemAdapter.applyForDatingToMakeFriend.onclickForHeadPic(model.getMemberId());
                }
            }
        });
        viewHolder.friendship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpeedDatingForMeItemAdapter.applyForDatingToMakeFriend != null) {
                    // An apply request is sent only when the two users are not already friends; if
                    // they are, the tap does nothing.
                    if (!model.getState_friendships())
                        SpeedDatingForMeItemAdapter.applyForDatingToMakeFriend.onclickForApply(model.getMemberId());
                }
            }
        });
        viewHolder.friendship1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpeedDatingForMeItemAdapter.applyForDatingToMakeFriend != null) {
                    if (!model.getState_friendships())
                        SpeedDatingForMeItemAdapter.applyForDatingToMakeFriend.onclickForApply(model.getMemberId());
                }
            }
        });
        // The view returned is the new or recycled row, now fully bound to the model at this
        // position.
        return convertView;
    }

    /**
     * Caches each row's child views so findViewById runs only once per inflated row; fields are
     * package-visible and set in getView.
     */
    class ViewHolder {
        CircleNetworkImage headView;
        NetworkImageView bodyView;
        TextView name;
        TextView sex;
        TextView postName;
        TextView factoryName;
        TextView datingName;
        TextView region;
        LinearLayout parentMessage;
        RelativeLayout parentBodyImage;
        LinearLayout parentBOdyContent;
        ImageView friendship;
        ImageView friendship1;
        TextView stateOver;
        ImageView stateTalked;
        LinearLayout stateWait;
        TextView product_name;
        TextView realName;
        TextView count_tip;
        CountdownView waitTime;
        ImageView setMessage;
        Button checkInfo;
    }

    /**
     * Sends a GET for the detail of one application, then copies the reply into the given model
     * and opens a screen by its status. The applyId argument is the model's own apply id in the
     * only call shown. The model is changed in place, so the list item it came from changes too.
     */
    private void regotDataForItem(final SpeedDatingItemModel model, int applyId) {
        // Requests go on the shared Volley queue, whose replies arrive on the main thread, so
        // starting activities in the listener is allowed.
        RequestQueue queue = VolleyManager.getInstance().requestQueue;

        // Logs the user id and apply id of the request; the sign key is left out of this log line.
        Logger.d("getdas", "http://api.service.example/fast_enquiry/get_apply_detail?user_id=" +
                SixinApplication.instance.getUserId() + "&id=" + applyId);

        // User id and sign key come from the application instance and not from the fields this
        // adapter was built with.
        JsonObjectRequest jbR = new JsonObjectRequest("https://api.service.example/fast_enquiry/get_apply_detail?user_id=" +
                SixinApplication.instance.getUserId() + "&sign_key=" + SixinApplication.instance.getSignKey() + "&id=" + applyId, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Each lookup throws if its key is missing, and the catch below then skips all
                    // navigation, leaving the model partly updated.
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
                    // Friendship comes back as an int and is passed to a setter whose getter
                    // returns a boolean.
                    model.setState_friendships(company_info.getInt("relation_ship"));
                    model.setPic_head_url(company_info.getString("avatar_url"));
                    model.setPic_body_url(fast_enquiry.getString("show_pic_url"));
                    model.setMemberId(company_info.getInt("member_id"));
                    model.setState_talked(apply.getInt("status"));
                    model.setDating_id(fast_enquiry.getInt("id"));
                    model.setApplyId(apply.getInt("id"));
                    model.setSession_id(apply.getString("session_id"));
                    // The end time is read as an int number of seconds, the unit the countdown in
                    // getView expects.
                    model.setEndTime(apply.getInt("end_at"));
                    model.setProduct_class(fast_enquiry.getString("product_name"));
                    model.setType_name(fast_enquiry.getString("type_name"));
                    model.setCount_complain(company_info.getInt("evaluation"));

                    // The three status checks are separate ifs, but the status is fixed by now so
                    // at most one of them starts an activity.
                    if (model.getState_talked()==3){
                        // A chat session counts only when it is not empty and not the literal text
                        // "null", which JSONObject.getString returns for a JSON null. Without one,
                        // the content screen opens.
                        if(!TextUtils.isEmpty(model.getSession_id())&&!model.getSession_id().equals("null")){
                            Intent intent = new Intent(context, SpeedDatingChatActivity.class);
                            intent.putExtra("aid", model.getApplyId());
                            intent.putExtra("data", model);
                            intent.putExtra("id",model.getDating_id());
                            intent.putExtra("datingId",model.getDating_id());
                            intent.putExtra("title", model.getDatingName());
                            intent.putExtra("chatId",model.getSession_id());
                            intent.putExtra("memberId",model.getMemberId());
                            intent.putExtra("hasData",true);
                            // isOver marks the chat as ended, which is what sets this branch apart
                            // from the status 2 chat launch below.
                            intent.putExtra("isOver",true);
                            context.startActivity(intent);
                        }else{
                            Intent intent = new Intent(context, SpeedDatingContentActivity.class);
                            intent.putExtra("id", model.getDating_id());
                            intent.putExtra("aid", model.getApplyId());
                            intent.putExtra("data",model);
                            context.startActivity(intent);
                        }
                    }
                    // Status 2 opens the chat without the isOver flag and without checking the
                    // session id.
                    if (model.getState_talked() == 2) { //进入速配聊天界面
                        Intent intent = new Intent(context, SpeedDatingChatActivity.class);
                        intent.putExtra("aid", model.getApplyId());
                        intent.putExtra("id",model.getDating_id());
                        intent.putExtra("data",model);
                        intent.putExtra("title", model.getDatingName());
                        intent.putExtra("chatId",model.getSession_id());
                        intent.putExtra("datingId",model.getDating_id());
                        intent.putExtra("memberId",model.getMemberId());
                        intent.putExtra("hasData",true);
                        context.startActivity(intent);
                    }
                    if (model.getState_talked() == 1) {
                        Intent intent = new Intent(context, GotDatingActivity.class);
                        intent.putExtra("aid", model.getApplyId());
                        intent.putExtra("data", model);
                        // The clock offset is passed along so GotDatingActivity can work out the
                        // remaining time from endTime the same way getView does.
                        intent.putExtra("py",pyTime);
                        intent.putExtra("id",model.getDating_id());
                        intent.putExtra("endTime", model.getEndTime());
                        context.startActivity(intent);

                    }
                } catch (Exception e) {
                    // Any parse error is only printed; the user sees no screen change after the
                    // toast.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are ignored, so a failed request gives no feedback beyond the
                // earlier toast.
                return;
            }
        });
        // Adding to the queue starts the request; the method returns before any reply arrives.
        queue.add(jbR);
    }

}
