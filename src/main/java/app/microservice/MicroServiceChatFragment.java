/*
 * Shows the chat sessions of one micro service, read from the local chat list provider and
 * filtered by the service id in the fragment arguments. onCreate stores that id.
 * createWorkerFragment hands it to a MicroServiceSessionListFragment that fetches sessions from
 * the network, and onCreateLoader queries rows with it. With no rows, an empty view links to the
 * service's web page; tapping a row opens the service detail screen.
 */
package app.microservice;

import com.mivovio.sixin.R;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import app.chat.ChatSessionAdapter;
import app.db.IntentionDao;
import app.db2.ApiUrls;
import app.fragment.BaseCallbackFragment;
import app.fragment.ChatSessionListFragment;
import app.policy.Logger;

import com.mivovio.sixin.ui.microservice.MicroServiceDetailActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.view.ChatTextView;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

public class MicroServiceChatFragment extends ChatSessionListFragment {

    /**
     * Set from the EXTRA_SERVICE_ID argument in onCreate; it holds 0 until then.
     */
    public int serviceId;

    @Override
    public final BaseCallbackFragment createWorkerFragment() {
        // The worker fetches sessions for the same service, so it gets the id through its own
        // arguments under the same key.
        int serviceId = this.serviceId;
        MicroServiceSessionListFragment fragment = new MicroServiceSessionListFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_SERVICE_ID", serviceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments() must be non-null here, so this fragment has to be created with a bundle
        // holding EXTRA_SERVICE_ID.
        serviceId = arguments.getInt("EXTRA_SERVICE_ID");
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only sessions of this service are loaded, newest last_message_time first.
        String selection = "service_id = ?";
        String[] selectionArgs = new String[]{Integer.toString(serviceId)};

        Logger.debug("MicroServiceChatListFragment" ,"serviceId: " + serviceId);
        return new CursorLoader(getContext(), IntentionDao.chatListUri, null, selection, selectionArgs,
                "last_message_time DESC");
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
    }

    @Override
    public final void showEmptyState() {
        // Without an activity there is no context to inflate the empty view, so nothing is shown.
        if (getActivity() == null) {
            return;
        }
        View emptyView = LayoutInflater.from(getActivity()).inflate(2131493053, container, false);

        ChatTextView chatView = (ChatTextView) emptyView.findViewById(2131297195);
        chatView.setText(getString(R.string.message_visit_mivovio_to_manage_micro_services));

        View viewDetail = emptyView.findViewById(2131297178);
        viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleWebViewActivityTwo.start(
                        getActivity(),
                        ApiUrls.microServiceDetailUrl(serviceId),
                        false);
            }
        });
        // The empty view goes into the container and the refresh list is hidden, so the empty
        // state takes the list's place.
        container.addView(emptyView);
        swipeRefresh.setVisibility(View.GONE);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ChatSessionAdapter.ViewHolder viewHolder = (ChatSessionAdapter.ViewHolder) view.getTag();
        // The list position counts header views but the adapter does not. For example, with one
        // header, list position 3 is adapter row 2.
        Cursor cursor = (Cursor) adapter.getItem(position - listView.getHeaderViewsCount());
        int column = cursor.getColumnIndex("service_id");
        int microServiceUrl = cursor.getInt(column);
        // Only sessions whose ref id type is 20 open the detail screen; the service_id read above
        // is passed under EXTRA_MICRO_SERVICE_URL.
        if (viewHolder.session.getRefIdType() == 20) {
            Intent intent = new Intent(getContext(), MicroServiceDetailActivity.class);
            intent.putExtra("EXTRA_SESSION_ID", viewHolder.session.getSessionId());
            intent.putExtra("EXTRA_MICRO_SERVICE_URL", microServiceUrl);
            startActivity(intent);
        }

    }
}
