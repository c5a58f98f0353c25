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

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.groupchat.ChatResultsActivity;
import com.mivovio.sixin.view.OnlyOneVisibleViewGroup;

import app.db.MessageTable;
import fragment.BaseFragment;
import app.policy.Logger;
import app.ui.ChatListCursorAdapter;

/**
 * Lists this chat's type-1 messages whose text contains the search query, oldest first. Tapping a
 * row opens ChatResultsActivity with that row's message_id.
 */
public class ChatSearchResultsFragment extends BaseFragment implements p0.a_2.a_3 {

    public ChatListCursorAdapter adapter;
    public String chatId;
    public String searchQuery;
    public ListView listView;

    public OnlyOneVisibleViewGroup emptyContainer;

    @Override
    public final void F0(View view, Bundle savedInstanceState) {
        listView = (ListView) view.findViewById(R.id.chat_search_results);
        emptyContainer = (OnlyOneVisibleViewGroup) view.findViewById(R.id.chat_search_results_empty_container);

        // The empty container shows only while the adapter has no rows.
        listView.setEmptyView(emptyContainer);

        adapter = new ChatListCursorAdapter((ContextWrapper) T());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Intent startChatInfo = new Intent(ChatSearchResultsFragment.this.P(), ChatResultsActivity.class);
                startChatInfo.putExtra("chatid", chatId);
                // The click moves the adapter's own cursor, so its position stays on the tapped
                // row after the click.
                Cursor cursor = adapter.c;
                cursor.moveToPosition(position);
                Logger.log("gettest", "共有" + cursor.getCount() + "条数据，" + "现在指向" + position + "该条数据为" + cursor.getString(cursor.getColumnIndex("message_text")));
                startChatInfo.putExtra("content_id", cursor.getString(cursor.getColumnIndex("message_id")));
                Logger.log("gettest", "click" + position);
                ChatSearchResultsFragment.this.Y0(startChatInfo);
            }
        });
        listView.setAdapter(adapter);
        // Loader id 1 must match the id M handles, because M returns null for any other id.
        p0.a_2.a(this).d(1, this);
    }


    @Override
    public final View s0(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_chat_search_results, container, false);
    }


    @Override
    public final q0.b_2 M(int id) {
        if (id == 1) {
            String selectString = "chat_id = ? AND message_type = ? AND message_text like ? ";
            // The query is wrapped in % for LIKE, so any % or _ typed by the user acts as a
            // wildcard. A null query concatenates to the text "null".
            String[] args = new String[]{chatId, Integer.toString(1), "%" + searchQuery + "%"};
            return new q0.b_2(T(), MessageTable.contentUri, new String[]{"message.*"}, selectString, args, "time_created ASC ");
        }
        return null;
    }

    @Override
    public final void q0(Bundle savedInstanceState) {
        super.q0(savedInstanceState);
        // Both values are read from g; a missing key leaves chatId or searchQuery null.
        Bundle arg = this.g;
        this.chatId = arg.getString("EXTRA_CHAT_ID");
        this.searchQuery = arg.getString("EXTRA_SEARCH_QUERY");
    }

    @Override
    public final void a0(q0.c_2 cursorLoader, Object d) {
        Cursor data = (Cursor) d;
        adapter.i(data);
        // The no-results message is selected only once a load has finished.
        emptyContainer.setVisibleViewId(R.id.search_result_empty_message);
        Logger.log("appTest", Integer.toString(data.getCount()));
    }

    @Override
    public final void f(q0.c_2 loader) {
        Logger.log("appTest", "---null----");
        // On reset, the adapter drops its cursor so it stops reading the released one.
        adapter.i(null);
    }
}
