/*
 * Opens the detail screen for a clicked row of the activity's list, passing that item's detail URL
 * and contact id as extras.
 */
package app.filter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mivovio.sixin.ui.ExploreMicroServiceActivity;
import com.mivovio.sixin.ui.microservice.Fiter.FilterActivity;

import app.db2.ApiUrls;

public final class MicroServiceItemClickListener implements AdapterView.OnItemClickListener{
    public final FilterActivity activity;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // A position at or past the end of items opens nothing.
        if(position < activity.items.size()) {
            String url = ApiUrls.microServiceDetailUrl(activity.items.get(position).getId());
            int contactId = activity.items.get(position).getContactId();

            Intent intent = new Intent(activity, ExploreMicroServiceActivity.class);
            intent.putExtra("EXTRA_MICRO_SERVICE_URL", url);
            intent.putExtra("EXTRA_CONTACT_ID", contactId);
            activity.startActivity(intent);
        }
    }

    public MicroServiceItemClickListener(FilterActivity activity_){
        activity = activity_;
    }
}
