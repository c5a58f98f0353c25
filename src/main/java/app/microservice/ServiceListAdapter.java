/*
 * Binds rows of the micro-service list cursor to item views. newView inflates the item layout and
 * stores a ViewHolder in the view's tag, so bindView only fetches that holder and fills it. The
 * service picture loads through the shared Volley image loader, and the text fields come from the
 * MicroService built from the row. A badge on the avatar shows the row's provider_count.
 */
package app.microservice;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.db2.ApiUrls;
import com.jauker.widget.BadgeView;
import app.network.VolleyManager;
import app.sixin.util.DateFormats;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.MicroService;

import androidx.cursoradapter.widget.CursorAdapter;

public final class ServiceListAdapter extends CursorAdapter {

    public LayoutInflater inflater;
    public Context context;
    public ImageLoader imageLoader;

    public ServiceListAdapter(ContextWrapper context) {
        // The adapter starts with no cursor and flags 0, so no auto-requery or content observer is
        // registered; the owner must supply the cursor.
        super(context, null, 0);
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = VolleyManager.getInstance().imageLoader;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        MicroService service = MicroService.fromCursor(cursor);
        // provider_count is the summed unread count that the list query adds, so bindView needs a
        // cursor from that query.
        int unreadCount = cursor.getInt(cursor
                .getColumnIndex("provider_count"));
        ViewHolder holder = (ViewHolder) view.getTag();

        String mainPicUrl = ApiUrls.photoUrl(service.getMainPic());
        // If the picture fails to load, the view shows the default avatar set in ViewHolder.
        holder.avatar.setImageUrl(mainPicUrl, imageLoader);
        holder.title.setText(service.getServiceName());
        holder.serviceCount.setText(this.context.getString(
                R.string.service_count_text,
                service.getIntentionCount()));
        holder.time.setText(this.context.getString(R.string.service_time_text,
                DateFormats.format(service.getReleaseTime())));
        holder.summary.setText(context.getString(R.string.service_status_text,
                service.getServiceTypeName()));
        holder.badge.setBadgeCount(unreadCount);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.micro_service_item, parent,
                false);
        view.setTag(new ViewHolder(context, view));
        return view;
    }

    /**
     * Holds an item's child views so each bind skips the findViewById lookups. One is built per
     * inflated view in newView.
     */
    public static final class ViewHolder {
        public NetworkImageView avatar;
        public TextView serviceCount;
        public TextView title;
        public TextView time;
        public TextView summary;
        public BadgeView badge;

        public ViewHolder(Context context, View view) {
            avatar = (NetworkImageView) view.findViewById(R.id.icon);
            this.avatar.setErrorImageResId(R.drawable.default_contact_avatar);
            this.title = (TextView) view.findViewById(R.id.name);
            this.serviceCount = (TextView) view.findViewById(R.id.service_count);
            this.time = (TextView) view.findViewById(R.id.time);
            this.summary = (TextView) view.findViewById(R.id.summary);
            // The badge is created in code and attached to the avatar, so it draws over the
            // picture instead of coming from the layout.
            this.badge = new BadgeView(context);
            this.badge.setTargetView(avatar);
        }
    }
}
