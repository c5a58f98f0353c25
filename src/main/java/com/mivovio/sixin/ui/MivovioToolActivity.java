/*
 * Lists two tool entries through ItemListAdapter. Tapping an entry dispatches on its row id. Id 1
 * opens the activity class stored in the item. Id 2 opens SelectFriendActivity in enquiry
 * friend-selection mode, with at most 10 picks and a flag telling it whether the user has any
 * friends.
 */
package com.mivovio.sixin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.ItemListAdapter;

import app.fragment.BaseActivity;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.publish.SelectFriendActivity;
import com.mivovio.sixin.ui.microservice.UpImageActivity;

import app.db.UserTable;

import java.util.ArrayList;

public class MivovioToolActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public ListView listView;
    public ArrayList<ItemListAdapter.Item2> items = new ArrayList<>();
    public ItemListAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mivovio_tool);
        // initialize views
        listView = (ListView) findViewById(R.id.list_view);
        // initialize data source
        items.add(new ItemListAdapter.Item2(1L, "手机传图", UpImageActivity.class));
        // This item has no class because the id 2 branch builds its own intent rather than using
        // item.type.
        items.add(new ItemListAdapter.Item2(2L, "批量询价", null));
        // initialize adapter
        adapter = new ItemListAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemListAdapter.Item2 item = (ItemListAdapter.Item2) adapter.getItem(position);
        // Dispatch uses the row id passed in, not the position. Any id other than 1 or 2 does
        // nothing.
        if (id == 1) {
            Intent intent = new Intent(this, item.type);
            startActivity(intent);
        } else if (id == 2) {
            Intent intent = new Intent(this, SelectFriendActivity.class);
            // The friend count is read from the user table at click time, so the flag reflects the
            // current local data.
            boolean hasFriends = UserTable.getInstance().getFriendCount() > 0;
            intent.putExtra("EXTRA_HAS_FRIENDS", hasFriends);
            intent.putExtra("EXTRA_ENQURIY_SELECT_FRIENDS", true);
            intent.putExtra("EXTRA_MAX_SELECT_COUNT", 10);
            startActivity(intent);
        }
    }
}
