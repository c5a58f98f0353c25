/*
 * Runs a text search over one chat's messages and lists the hits. onCreate takes the chat id and
 * the query from the fragment arguments. onViewCreated wires the list, its empty view and a click
 * handler to a cursor adapter, then starts loader 1. onCreateLoader turns the two fields into a
 * content-provider query, and onLoadFinished swaps each finished cursor into the adapter. A click
 * reads the message id of that row from the same cursor and opens ChatResultsActivity with it.
 */
package app.chat.handlers;

import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.groupchat.ChatResultsActivity;
import com.mivovio.sixin.view.OnlyOneVisibleViewGroup;

import app.db.MessageTable;
import app.fragment.BaseFragment;
import app.policy.Logger;
import app.ui.ChatListCursorAdapter;

public class ChatSearchResultsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {

    public ChatListCursorAdapter adapter;
    public String chatId;
    public String searchQuery;
    public ListView listView;

    public OnlyOneVisibleViewGroup emptyContainer;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        listView = (ListView) view.findViewById(R.id.chat_search_results);
        emptyContainer = (OnlyOneVisibleViewGroup) view.findViewById(R.id.chat_search_results_empty_container);

        // The list shows emptyContainer whenever the adapter has no rows, both before the first
        // load arrives and after a search with no hits.
        listView.setEmptyView(emptyContainer);

        adapter = new ChatListCursorAdapter((ContextWrapper) getContext());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Intent startChatInfo = new Intent(ChatSearchResultsFragment.this.getActivity(), ChatResultsActivity.class);
                startChatInfo.putExtra("chatid", chatId);
                // The adapter's cursor is moved to the tapped position, so the message_id read
                // below belongs to the row that was clicked.
                Cursor cursor = adapter.getCursor();
                cursor.moveToPosition(position);
                Logger.log("gettest", "共有" + cursor.getCount() + "条数据，" + "现在指向" + position + "该条数据为" + cursor.getString(cursor.getColumnIndex("message_text")));
                startChatInfo.putExtra("content_id", cursor.getString(cursor.getColumnIndex("message_id")));
                Logger.log("gettest", "click" + position);
                ChatSearchResultsFragment.this.startActivity(startChatInfo);
            }
        });
        listView.setAdapter(adapter);
        // Loader id 1 must match the id onCreateLoader handles, because it returns null for any other id.
        LoaderManager.getInstance(this).initLoader(1, null, this);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_chat_search_results, container, false);
    }


    @Override
    public final CursorLoader onCreateLoader(int id, Bundle bundle) {
        if (id == 1) {
            // Matches rows of this chat whose message_type is 1 and whose text contains the query
            // anywhere, oldest first. For a query of "hi" the third argument is "%hi%"; any % or _
            // inside the query also acts as a LIKE wildcard.
            String selectString = "chat_id = ? AND message_type = ? AND message_text like ? ";
            String[] args = new String[]{chatId, Integer.toString(1), "%" + searchQuery + "%"};
            return new CursorLoader(getContext(), MessageTable.contentUri, new String[]{"message.*"}, selectString, args, "time_created ASC ");
        }
        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are read from the arguments; a missing key leaves chatId or searchQuery null.
        Bundle arg = getArguments();
        this.chatId = arg.getString("EXTRA_CHAT_ID");
        this.searchQuery = arg.getString("EXTRA_SEARCH_QUERY");
    }

    @Override
    public final void onLoadFinished(Loader cursorLoader, Object d) {
        Cursor data = (Cursor) d;
        adapter.changeCursor(data);
        // Selects the no-results child of the empty container once a load has finished; the list
        // shows that container only when the new cursor has no rows.
        emptyContainer.setVisibleViewId(R.id.search_result_empty_message);
        Logger.log("appTest", Integer.toString(data.getCount()));
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        Logger.log("appTest", "---null----");
        // The adapter drops its cursor here because the loader is releasing the data it supplied.
        adapter.changeCursor(null);
    }
}
