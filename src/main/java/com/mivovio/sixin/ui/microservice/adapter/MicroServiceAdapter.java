/*
 * Fills a list of service offers in which each row shows a title, price, unit, service type, view
 * count and a preview image loaded through Volley, plus a talk button. Pressing talk runs chat for
 * the row's contact id. It rejects ids of zero or below, and the signed-in user's own id, with a
 * toast. Otherwise it loads the user through UserLoader and, only once the user is loaded, opens
 * ChatActivity with a session id built from both user ids.
 */
package com.mivovio.sixin.ui.microservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SessionIdContract;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.ui.chat.ChatActivity;
import com.mivovio.sixin.ui.microservice.model.MicroServiceItemModel;
import app.contact2.UserLoader;
import app.network.VolleyManager;

import java.util.ArrayList;
import java.util.List;

public class MicroServiceAdapter extends BaseAdapter {

    private List<MicroServiceItemModel> item_data = new ArrayList<MicroServiceItemModel>();
    private Context context;

    public MicroServiceAdapter(Context context, List<MicroServiceItemModel> item_data) {
        this.context = context;
        this.item_data = item_data;
    }

    @Override
    public int getCount() {
        return item_data.size();
    }

    @Override
    public Object getItem(int position) {
        return item_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MicroServiceItemModel model = item_data.get(position);
        ViewHolder holder;
        // Rows are inflated once and their views cached in a ViewHolder on the tag; recycled rows
        // reuse it.
        if(null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_microservice, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else
            holder= (ViewHolder) convertView.getTag();

        holder.title.setText(model.getLinkTitle());
        holder.price.setText(model.getPrice());
        // A count of zero hides the label with INVISIBLE, which keeps its space; any other count
        // is formatted into view_count.
        if(0 == model.getCounts()){
            holder.counts.setVisibility(View.INVISIBLE);
        }else {
            holder.counts.setVisibility(View.VISIBLE);
            holder.counts.setText(context.getString(R.string.view_count,"" + model.getCounts()));
        }
        // When the price is the literal "面议", no unit is shown; any other price gets its unit
        // through price_item.
        if(model.getPrice().equals("面议")){
            holder.unit.setVisibility(View.INVISIBLE);
        }else{
            holder.unit.setVisibility(View.VISIBLE);
            holder.unit.setText(context.getString(R.string.price_item, model.getUnit()));
        }

        holder.service_type.setText(context.getString(R.string.type_item, model.getTypeService()));

        // 用Volley 获取图片
        ImageLoader imageLoader = VolleyManager.getInstance().imageLoader;

        // The default image is set before the URL so it shows until the picture arrives.
        holder.head_pic.setDefaultImageResId(R.drawable.error);
        holder.head_pic.setImageUrl(model.getLinkPreviewImage(), imageLoader);

        // A new listener is set on every bind, so a recycled button opens chat for the contact of
        // the row now shown, captured through the final model.
        holder.talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chat(model.getContactId());
            }
        });
        return convertView;
    }
    /**
     * The two early checks give feedback without any load. Only a loaded user leads to startChat,
     * while a failed load just shows an error toast.
     */
    private void chat(final int mContactId) {
        // check if this is a sixin user (multi-user capability)
        // only positive ids are normal accounts (UserTable.isNormalAccount of the older version)
        if (mContactId <= 0) {
            Toast.makeText(context,
                    context.getString(R.string.toast_user_not_exist),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // check if the user is self (self talk not enabled)
        int mainUserId = SixinApplication.instance.getUserId();
        if (mContactId == mainUserId) {
            Toast.makeText(context,
                    context.getString(R.string.toast_cannot_chat_with_self),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        UserLoader.loadUser(mContactId, new UserLoader.UserLoadListener() {
            @Override
            public void onStart() {
                Toast.makeText(context,
                        context.getString(R.string.dialog_message_loading),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                Toast.makeText(context,
                        context.getString(R.string.toast_universal_error_msg),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoaded(User user) {
                startChat(mContactId);
            }
        });
    }
    private void startChat(int contactId) {
        int mainUserId = SixinApplication.instance.getUserId();
        // The session id combines the fixed parts 1 and 0 with the contact and the signed-in user;
        // ChatActivity receives it as EXTRA_SESSION_ID.
        String sessionIdStr = SessionIdContract.fromParts(
                1, 0, contactId, mainUserId).getSessionId();

        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("EXTRA_SESSION_ID", sessionIdStr);
        // Starts the chat from the adapter's context; without FLAG_ACTIVITY_NEW_TASK, that context
        // needs to be an Activity.
        context.startActivity(intent);
    }
    /**
     * Looks up every child view once, in its constructor.
     */
    public static class ViewHolder {
        public NetworkImageView head_pic;
        public TextView title;
        public TextView price;
        public TextView service_type;
        public TextView unit;
        public TextView counts;
        public Button talk;

        public ViewHolder(View view) {
            head_pic = (NetworkImageView) view.findViewById(R.id.test_image);
            title = (TextView) view.findViewById(R.id.title_);
            price = (TextView) view.findViewById(R.id.price_item);
            service_type = (TextView) view.findViewById(R.id.type_micro_service);
            unit = (TextView) view.findViewById(R.id.price_unit);
            counts = (TextView) view.findViewById(R.id.counts_micro_service);
            talk = (Button) view.findViewById(R.id.talk_to_micro);
        }
    }
}
