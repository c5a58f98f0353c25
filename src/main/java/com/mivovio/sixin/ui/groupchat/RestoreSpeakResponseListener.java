/*
 * Handles the JSON reply to an unmute request and parses it into an ErrorMessage. On success it
 * shows a confirmation toast and notifies the static group change listener; otherwise it toasts
 * the server's error text. Bodies that are not valid JSON are dropped silently.
 */
package com.mivovio.sixin.ui.groupchat;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivovio.sixin.model.ErrorMessage;

import com.android.volley.Response;

public final class RestoreSpeakResponseListener implements
        Response.Listener<String> {
    public final Gson gson;
    public final Context context;

    public RestoreSpeakResponseListener(Gson gson, Context context) {
        this.gson = gson;
        this.context = context;
    }

    @Override
    public void onResponse(String response) {
        try {
            ErrorMessage message = gson.fromJson(
                    response, ErrorMessage.class);
            // Gson returns null for an empty body, so an empty reply is ignored.
            if (message == null) {
                return;
            }
            if (message.isSuccess()) {
                // The toast comes before the listener call, so it shows even when no screen is
                // registered.
                Toast.makeText(context, "此用户已恢复发言",
                        Toast.LENGTH_SHORT).show();
                // The listener is read when the reply arrives, so whichever one is registered then
                // gets notified.
                GroupMemberActions.GroupMemberChangeListener listener = GroupMemberActions.groupChatListener;
                if (listener != null) {
                    listener.onGroupMemberChanged();
                }
            } else {
                Toast.makeText(context, message.errorMessage,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (com.google.gson.JsonParseException ignored) {
        }
    }
}
