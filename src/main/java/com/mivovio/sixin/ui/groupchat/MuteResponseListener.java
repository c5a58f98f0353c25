/*
 * Handles the JSON reply to a member request, which here is removal. It parses the reply into an
 * ErrorMessage. On success it refreshes through the static group listener without a toast;
 * otherwise it toasts the server's error text. Unparseable bodies are dropped silently.
 */
package com.mivovio.sixin.ui.groupchat;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivovio.sixin.model.ErrorMessage;

import com.android.volley.Response;

public final class MuteResponseListener
        implements Response.Listener<String> {
    public final Gson gson;
    public final Context context;

    public MuteResponseListener(Gson gson, Context context) {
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
