/*
 * Runnable that opens UserProfileActivity for the chat fragment's friendId, starting it through
 * the fragment so it needs the fragment's context when run.
 */
package app.chat;

import android.content.Intent;

import com.mivovio.sixin.ui.user.UserProfileActivity;

public final class UserProfileOpener implements Runnable {

    public final ChatFragment fragment;

    public UserProfileOpener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(fragment.getContext(), UserProfileActivity.class);
        intent.putExtra("EXTRA_USER_ID", fragment.friendId);

        fragment.startActivity(intent);
    }

}
