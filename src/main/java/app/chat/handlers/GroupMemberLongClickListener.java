/*
 * Shows a popup of member actions when a row of a group member list is long-pressed, and forwards
 * the chosen action to a GroupMemberActions object. The pressed row supplies the member id and
 * status, and the status decides which menu items are visible. Each item click calls muteMember
 * with a fixed code, removeMember or unmuteMember. Every action receives the position given to the
 * constructor, not the index of the pressed row.
 */
package app.chat.handlers;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.groupchat.GroupMemberActions;
import com.mivovio.sixin.webclient.model.GroupMembersResponse;

public final class GroupMemberLongClickListener implements AdapterView.OnItemLongClickListener {

    public final GroupMemberActions adapter;
    public final int position;
    public final Context context;

    public GroupMemberLongClickListener(GroupMemberActions adapter, Context context, int position) {
        this.adapter = adapter;
        this.context = context;
        this.position = position;
    }

    @Override
    final public boolean onItemLongClick(AdapterView<?> parent, View view, int itemPosition, long id) {
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.group_member_action, popup.getMenu());
        // memberId is final so the menu listener below can capture it; it is the adapter's item id
        // for the pressed row, narrowed to int.
        final int memberId = (int) parent.getAdapter().getItemId(itemPosition);
        GroupMembersResponse.GroupMemberInfo member = (GroupMembersResponse.GroupMemberInfo) parent.getAdapter().getItem(itemPosition);
        // A member with status 2 sees only the cancel item among these five; any other status
        // shows set-admin, mute and unmute and hides cancel. The delete-admin item is hidden in
        // both branches.
        if (member.getStatus() == 2) {
            popup.getMenu().findItem(R.id.set_room_admin_menu_item).setVisible(false);
            popup.getMenu().findItem(R.id.delete_room_admin_menu_item).setVisible(false);
            popup.getMenu().findItem(R.id.mute_room_member_menu_item).setVisible(false);
            popup.getMenu().findItem(R.id.unmute_room_member_menu_item).setVisible(false);
            popup.getMenu().findItem(R.id.cancel).setVisible(true);
        } else {
            popup.getMenu().findItem(R.id.set_room_admin_menu_item).setVisible(true);
            popup.getMenu().findItem(R.id.mute_room_member_menu_item).setVisible(true);
            popup.getMenu().findItem(R.id.delete_room_admin_menu_item).setVisible(false);
            popup.getMenu().findItem(R.id.unmute_room_member_menu_item).setVisible(true);
            popup.getMenu().findItem(R.id.cancel).setVisible(false);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                // Set-admin, mute and unmute all go to muteMember and differ only in the code 1, 3
                // or 7, while cancel calls unmuteMember. An unknown item returns false, so that
                // click is not consumed.
                if (item.getItemId() == R.id.set_room_admin_menu_item) {
                    adapter.muteMember(position, memberId, 1, context);
                } else if (item.getItemId() == R.id.mute_room_member_menu_item) {
                    adapter.muteMember(position, memberId, 3, context);
                } else if (item.getItemId() == R.id.unmute_room_member_menu_item) {
                    adapter.muteMember(position, memberId, 7, context);
                } else if (item.getItemId() == R.id.id_004b) {
                    adapter.removeMember(position, memberId, context);
                } else if (item.getItemId() == R.id.cancel) {
                    adapter.unmuteMember(position, memberId, context);
                } else {
                    return false;
                }
                return true;
            }
        });
        popup.show();
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
