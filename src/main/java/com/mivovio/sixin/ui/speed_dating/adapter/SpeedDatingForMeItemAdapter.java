/*
 * Binds a list of speed-dating items to recycled list rows. Each row shows the poster's avatar, an
 * optional body picture, profile text, a friend icon and an action button whose label depends on
 * the item's state. getView reuses rows through the ViewHolder tag, fills them from the model and
 * attaches click listeners. The content area and the action button open SpeedDatingContentActivity
 * with the model and its ids, the avatar and friend icon pass member ids to one listener held in a
 * static field, and the button can instead open a private chat through chat and then startChat.
 */
package com.mivovio.sixin.ui.speed_dating.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import app.db.UserTable;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SessionIdContract;
import com.mivovio.sixin.ui.chat.ChatActivity;
import com.mivovio.sixin.ui.speed_dating.SpeedDatingContentActivity;
import com.mivovio.sixin.ui.speed_dating.model.SpeedDatingItemModel;
import com.mivovio.sixin.view.CircleNetworkImage;
import app.policy.Logger;
import com.mivovio.sixin.SixinApplication;
import app.network.VolleyManager;
import app.contact2.UserLoader;

import java.util.ArrayList;
import java.util.List;

public class SpeedDatingForMeItemAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's own list rather than a copy, so the caller's
     * later edits show up after notifyDataSetChanged.
     */
    private List<SpeedDatingItemModel> data = new ArrayList<SpeedDatingItemModel>();
    private ImageLoader imageLoader;
    private Context context;
    private String signKey;
    private int userId;
    /**
     * Static, so one listener serves every adapter instance; clicks on the avatar and friend icon
     * do nothing while it is null.
     */
    static ApplyForDatingToMakeFriend applyForDatingToMakeFriend;
    private int py;
    /**
     * The long py is cast to int, so values outside the int range wrap; the int is then sent as
     * the "py" extra by both detail intents. The image loader comes from the VolleyManager
     * singleton and serves both image views.
     */
    public SpeedDatingForMeItemAdapter(Context context, List<SpeedDatingItemModel> data, int userId, String s, long py) {
        this.context = context;
        this.data = data;
        this.userId = userId;
        signKey = s;
        imageLoader = VolleyManager.getInstance().imageLoader;
        this.py= (int) py;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SpeedDatingItemModel model = data.get(position);
        ViewHolder holder;
        // A null convertView means a new row: inflate it, look up every child once and store the
        // holder as the tag; reused rows read the holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.speed_dating_forme_item_layout, null);
            holder = new ViewHolder();
            holder.headView = (CircleNetworkImage) convertView.findViewById(R.id.pic_user);
            holder.bodyView = (NetworkImageView) convertView.findViewById(R.id.pic_show);
            holder.name = (TextView) convertView.findViewById(R.id.speed_uname);
            holder.sex = (TextView) convertView.findViewById(R.id.speed_sex);
            holder.postName = (TextView) convertView.findViewById(R.id.speed_post_name);
            holder.factoryName = (TextView) convertView.findViewById(R.id.speed_cname);
            holder.parentBodyImage = (RelativeLayout) convertView.findViewById(R.id.speed_dating_parent_bodyImage);
            holder.parentBOdyContent = (LinearLayout) convertView.findViewById(R.id.speed_dating_parent_bodyContent);
            holder.getDating = (Button) convertView.findViewById(R.id.getDating);
            holder.apply_left = (TextView) convertView.findViewById(R.id.speed_dating_apply_left);
            holder.datingName = (TextView) convertView.findViewById(R.id.speed_dating_cName);
            holder.region = (TextView) convertView.findViewById(R.id.speed_dating_region);
            holder.friendship = (ImageView) convertView.findViewById(R.id.speed_dating_friendship);
            holder.product_name = (TextView) convertView.findViewById(R.id.speed_dating_product_name);
            holder.realName = (TextView) convertView.findViewById(R.id.speed_dating_realNmae_forme);
            holder.count_tip = (TextView) convertView.findViewById(R.id.speed_dating_tipNum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only an exact empty string hides the body picture; a null URL takes the else branch.
        // Both branches set weight, padding and visibility because rows are recycled: a reused row
        // would otherwise keep the previous item's layout. Without a picture the content area gets
        // weight 3 and 28 px left padding; with a picture it gets weight 2 and no padding.
        if ("".equals(model.getPic_body_url())) {
            holder.parentBodyImage.setVisibility(View.GONE);
            holder.parentBOdyContent.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3));
            holder.parentBOdyContent.setPadding(28, 0, 0, 0);
        } else {
            holder.parentBodyImage.setVisibility(View.VISIBLE);
            holder.parentBOdyContent.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2));
            holder.parentBOdyContent.setPadding(0, 0, 0, 0);
            holder.bodyView.setDefaultImageResId(R.drawable.error);
            holder.bodyView.setErrorImageResId(R.drawable.error);
            Logger.d("netError", model.getPic_body_url());
            holder.bodyView.setImageUrl(model.getPic_body_url(), imageLoader);
        }
        // Listeners are attached again on every bind so they capture the model for the current
        // position, not the one the recycled row last showed.
        holder.parentBOdyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        SpeedDatingContentActivity.class);
                intent.putExtra("data", model);
                intent.putExtra("py",py);
                intent.putExtra("id",model.getDating_id());
                intent.putExtra("aid",model.getApplyId());
                context.startActivity(intent);
            }
        });

        holder.realName.setText(model.getIsRealName());
        holder.headView.setDefaultImageResId(R.drawable.error);
        holder.headView.setErrorImageResId(R.drawable.error);
        holder.headView.setImageUrl(model.getPic_head_url(), imageLoader);
        holder.name.setText(model.getUserName());
        holder.postName.setText(model.getPost_name());
        holder.sex.setText(model.getSex());
        holder.factoryName.setText(model.getFactory_name());
        holder.datingName.setText(context.getString(R.string.type_name_speed_dating, model.getType_name(), model.getDatingName()));
        holder.region.setText(model.getRegion());
        holder.product_name.setText(model.getProduct_class());
        // The complaint count appears only at 3 or more; for example, 5 fills count_evaluation
        // with "5". Lower counts clear the text so a recycled row shows no stale number.
        if (model.getCount_complain() >= 3) {
            holder.count_tip.setText(context.getString(R.string.count_evaluation, "" + model.getCount_complain()));
        } else {
            holder.count_tip.setText("");
        }

        if (model.getState_friendships()) {//已经是好友
            holder.friendship.setImageResource(R.drawable.huweihaoyou);
        } else {
            holder.friendship.setImageResource(R.drawable.jiahaoyou);
        }
        holder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applyForDatingToMakeFriend != null) {
                    applyForDatingToMakeFriend.onclickForHeadPic(model.getMemberId());
                }
            }
        });
        // State 3 gives "send private message" on a blue button. Otherwise my_applyId 0 gives
        // "grab now" and any other value gives "view details", both on an orange button.
        holder.getDating.setText(model.getState_talked()==3?"发送私信":model.getMy_applyId()==0?"立即抢单":"查看详情");
        if(model.getState_talked()==3){
            holder.getDating.setBackgroundColor(Color.parseColor("#4098E6"));
        }else{
            holder.getDating.setBackgroundColor(Color.parseColor("#FF6600"));
        }
        holder.getDating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: state 3 starts a chat; otherwise a positive
                // count_dating opens the detail screen; anything else marks the item as expired.
                if(model.getState_talked()==3){
                    Toast.makeText(context,"页面跳转中...",Toast.LENGTH_SHORT).show();
                    chat(model.getMemberId(), model.getDating_id(), model.getType_name(), model.getDatingName());
                }else if (model.getCount_dating() > 0) {
                    Intent intent = new Intent(context,
                            SpeedDatingContentActivity.class);
                    intent.putExtra("data", model);
                    intent.putExtra("py",py);
                    intent.putExtra("id",model.getDating_id());
                    intent.putExtra("aid",model.getApplyId());
                    context.startActivity(intent);
                } else {
                    // This label lasts only until the row is bound again, when the label line
                    // above resets it from the model.
                    holder.getDating.setText("过时的速配");
                    Toast.makeText(context, "过时的速配", Toast.LENGTH_LONG).show();
                }
            }
        });
        holder.friendship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The apply callback fires only while the member is not yet a friend, so tapping
                // the "already friends" icon does nothing.
                if (applyForDatingToMakeFriend != null && !model.getState_friendships()) {
                    applyForDatingToMakeFriend.onclickForApply(model.getMemberId());
                }
            }
        });

        // The remaining-slot text is hidden at exactly 0 and exactly 10. Any other value shows it,
        // including negative ones. For example, 4 slots with my_applyId 0 shows count_apply_left
        // filled with "4"; a nonzero my_applyId shows "you have already grabbed this speed date"
        // instead.
        if (model.getCount_dating() == 0) {//剩余名额为0
            holder.apply_left.setVisibility(View.GONE);
        }else if(model.getCount_dating()==10){ //剩余为10时不显示
            holder.apply_left.setVisibility(View.GONE);
        }else{
            holder.apply_left.setVisibility(View.VISIBLE);
            holder.apply_left.setText(model.getMy_applyId() == 0 ?context.getString(R.string.count_apply_left, model.getCount_dating() + "") :
                     "您已经抢过该速配");
        } //剩余次数都显示

        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        CircleNetworkImage headView;
        TextView postName, factoryName, sex, name, datingName,count_tip,apply_left,realName;
        LinearLayout parentBOdyContent;
        RelativeLayout parentBodyImage;
        NetworkImageView bodyView;
        TextView region, product_name;
        Button getDating;
        ImageView friendship;
    }

    /**
     * Replaces the listener for every adapter instance at once, because the field is static.
     */
    public static void setApplyForDatingToMakeFriend(ApplyForDatingToMakeFriend applyForDatingToMakeFriend) {
        SpeedDatingForMeItemAdapter.applyForDatingToMakeFriend = applyForDatingToMakeFriend;
    }

    /**
     * Set by the first successful user load and never cleared in this class. Once it is non-null,
     * chat goes straight to startChat for any member id.
     */
    User mContact;

    /**
     * Rejects accounts that UserTable does not report as normal, then rejects the current user's
     * own id. It then either reuses mContact or loads the user before opening the chat.
     */
    private void chat(final int meId, final int refer_id, final String typeName, final String datingName) {
        if (!UserTable.isNormalAccount(meId)) {
            Toast.makeText(context, context.getString(R.string.toast_user_not_exist), Toast.LENGTH_SHORT).show();
        } else if (meId == SixinApplication.instance.getUserId()) {
            Toast.makeText(context, context.getString(R.string.toast_cannot_chat_with_self), Toast.LENGTH_SHORT).show();
        } else if (mContact != null) {
            startChat(meId, refer_id, typeName, datingName);
        } else {
            // Loading is asynchronous: the chat opens only in onLoaded, after the user is cached,
            // and a failure shows the generic error toast.
            UserLoader.loadUser(meId, new UserLoader.UserLoadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoaded(User user) {
                    mContact = user;
                    startChat(meId, refer_id, typeName, datingName);
                    Logger.d("urlMessage", "id++++++++++++" + refer_id);
                }

                @Override
                public void onFailure() {
                    Toast.makeText(context, context.getString(R.string.toast_universal_error_msg), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds the single-chat session id from the member id and the current user's id, then opens
     * ChatActivity with the dating id, type name and dating name as the linked item.
     */
    private void startChat(int meId, int refer_id, String typeName, String datingName) {
        Logger.d("urlMessage", typeName + "++++++name++++++type" + datingName);
        // session type 1: single chat
        SessionIdContract sessionIdContract = SessionIdContract.fromParts(
                1,
                0,
                meId,
                SixinApplication.instance.getUserId()
        );

        String sessionId = sessionIdContract.getSessionId();
        // message type 23: link item
        ChatActivity.start(context, sessionId, 23, refer_id, typeName, datingName);
    }

    /**
     * Implemented by the host screen; each callback receives the tapped item's member id.
     */
    public interface ApplyForDatingToMakeFriend {
        public void onclickForHeadPic(int memberId);

        public void onclickForApply(int memberId);
    }
}
