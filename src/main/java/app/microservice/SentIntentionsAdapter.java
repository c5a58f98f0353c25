/*
 * Binds each row of the sent-intentions cursor to a card showing the service picture, service
 * name, intention creation time and unread badge. newView inflates the card and stores a
 * ServiceListAdapter.ViewHolder as its tag, with the service count hidden. bindView reads that
 * holder back, so it depends on views made by newView.
 */
package app.microservice;

import com.mivovio.sixin.R;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import app.db2.ApiUrls;
import app.policy.Logger;
import app.network.VolleyManager;
import app.sixin.util.DateFormats;

import com.mivovio.sixin.model.Intention;
import com.mivovio.sixin.model.MicroService;

import androidx.cursoradapter.widget.CursorAdapter;
import com.android.volley.toolbox.ImageLoader;

public final class SentIntentionsAdapter extends CursorAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ImageLoader imageLoader;

    public SentIntentionsAdapter(ContextWrapper context) {
        // Starts with no cursor and flags 0, so the adapter neither re-queries nor registers a
        // content observer on its own.
        super(context, null, 0);
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = VolleyManager.getInstance().imageLoader;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // Both models are read from the same joined row, which holds intention and micro_service
        // columns plus provider_count.
        MicroService microService = MicroService.fromCursor(cursor);
        Intention intention = Intention.fromCursor(cursor);
        int providerCount = cursor
                .getInt(cursor.getColumnIndex("provider_count"));

        ServiceListAdapter.ViewHolder viewHolder = (ServiceListAdapter.ViewHolder) view.getTag();
        String imageUrl = ApiUrls.photoUrl(microService.getMainPic());
        Logger.debug("MySentIntentionsAdapter", "imageUrl: " + imageUrl);
        viewHolder.avatar.setImageUrl(imageUrl, imageLoader);
        viewHolder.title.setText(microService.getServiceName());
        // The intention's create time is formatted and placed into the intention_create_time
        // string.
        viewHolder.time.setText(this.context.getString(R.string.intention_create_time, DateFormats.formatDate(intention.getCreateTime())));
        viewHolder.badge.setBadgeCount(providerCount);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(2131493152, parent, false);
        ServiceListAdapter.ViewHolder viewHolder = new ServiceListAdapter.ViewHolder(context, view);
        viewHolder.serviceCount.setVisibility(View.GONE);
        view.setTag(viewHolder);
        return view;
    }
}
