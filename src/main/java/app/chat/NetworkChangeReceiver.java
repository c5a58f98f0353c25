package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.sixin.util.CommonUtils;

/**
 * Registered by ChatFragment while the chat's contact is not known yet: when the network comes
 * back, the contact's profile is asked for again. Written from its user (ChatFragment): missing
 * from the first commit.
 */
public final class NetworkChangeReceiver extends BroadcastReceiver {
    public final ChatFragment fragment;

    public NetworkChangeReceiver(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CommonUtils.isNetworkAvailable() && fragment.friend == null && fragment.userViewModel != null) {
            fragment.userViewModel.startListening();
        }
    }
}
