/*
 * Sends group moderation requests (mute for some days, unmute, remove) as signed GET requests
 * through the shared Volley queue, and reads a user's relationship value from the local database.
 * Each request URL is built from a base API URI plus the group id, the member id and the current
 * user's id and sign key. The call returns at once and the reply is handled later in a Volley
 * callback. A successful reply notifies the one static change listener so the group screen can
 * refresh, and a refused one shows the server's message in a toast.
 */
package com.mivovio.sixin.ui.groupchat;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import app.chat.handlers.IgnoringErrorCallback;
import app.chat.handlers.SilentErrorCallback;
import app.db.DbAccessBase;
import app.db.UserTable;
import app.db2.ApiUrls;
import app.network.StringRequest;
import app.network.VolleyManager;

import com.google.gson.Gson;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class GroupMemberActions {
    /**
     * Shared instance used to reach the non-static unmute and remove methods; it holds no state of
     * its own.
     */
    public static final GroupMemberActions instance = new GroupMemberActions();
    /**
     * Static, so only one listener is held at a time. The callbacks read it when a reply is
     * handled, not when the request is sent, so it must be set before the reply arrives. If it is
     * null, a success triggers no refresh.
     */
    public static GroupMemberChangeListener groupChatListener;

    /**
     * For example groupId 7, memberId 42 and days 3 add group_id=7, member_id=42 and days=3, then
     * user_id and sign_key. The result arrives later in the response listener below.
     */
    public static void muteMember(final int groupId, final int memberId, final int days,
            final Context context) {
        Uri.Builder b = ApiUrls.forbidSpeakUri.buildUpon();
        b.appendQueryParameter("group_id", Integer.toString(groupId));
        b.appendQueryParameter("member_id", Integer.toString(memberId));
        b.appendQueryParameter("days", Integer.toString(days));
        // appendQueryParameter URL-encodes each value, so the sign key is sent encoded.
        b = b.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()))
                .appendQueryParameter("sign_key", SixinApplication.instance.getSignKey());
        String uriString = b.build().toString();

        final Gson gson = GsonSingleton.getGson();
        StringRequest request = new StringRequest(uriString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ErrorMessage message = gson.fromJson(
                            response, ErrorMessage.class);
                    // On success the listener is notified first and then a toast shows the day
                    // count. On failure the toast shows the server's error text instead.
                    if (message.isSuccess()) {
                        if (groupChatListener != null) {
                            groupChatListener.onGroupMemberChanged();
                        }
                        Toast.makeText(context, "此用户已经被禁言" + days + "天",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, message.errorMessage,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (com.google.gson.JsonParseException ignored) {

                }
            }
        }, new Response.ErrorListener() {

            // Network errors for a mute request give the user no feedback.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleyManager.getInstance().requestQueue.add(request);
    }

    /**
     * The reply goes to RestoreSpeakResponseListener, which shows a toast and refreshes on
     * success. Transport errors go to IgnoringErrorCallback.
     */
    public final void unmuteMember(final int groupId, final int memberId,
            final Context context) {
        Uri.Builder b = ApiUrls.allowSpeakUri.buildUpon();
        b.appendQueryParameter("group_id", Integer.toString(groupId));
        b.appendQueryParameter("member_id", Integer.toString(memberId));
        b = b.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()))
                .appendQueryParameter("sign_key", SixinApplication.instance.getSignKey());
        String url = b.build().toString();
        final Gson gson = GsonSingleton.getGson();
        StringRequest request = new StringRequest(url,
                new RestoreSpeakResponseListener(gson, context),
                new IgnoringErrorCallback());
        VolleyManager.getInstance().requestQueue.add(request);
    }

    /**
     * The reply goes to MuteResponseListener, which refreshes on success without a toast.
     * Transport errors go to SilentErrorCallback.
     */
    public final void removeMember(final int groupId, final int memberId,
            final Context context) {
        Uri.Builder b = ApiUrls.kickOutUri.buildUpon();
        b.appendQueryParameter("group_id", Integer.toString(groupId));
        b.appendQueryParameter("member_id", Integer.toString(memberId));
        b = b.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()))
                .appendQueryParameter("sign_key", SixinApplication.instance.getSignKey());
        String url = b.build().toString();
        final Gson gson = GsonSingleton.getGson();
        StringRequest request = new StringRequest(url,
                new MuteResponseListener(gson, context),
                new SilentErrorCallback());
        VolleyManager.getInstance().requestQueue.add(request);
    }

    /**
     * Reads the relationship column of the local user row for this id. It returns true only when a
     * row exists and its value is 11 or 12. An id with no row returns false, and only the first
     * matching row is examined.
     */
    public static boolean isManager(int userId) {
        UserTable.getInstance();
        Cursor cursor = DbAccessBase.getReadableDb().rawQuery(
                "select relationship from user where user_id = "
                        + userId, null);
        boolean ret = false;
        if (cursor.moveToFirst()) {
            final int relationship = cursor.getInt(0);
            if (relationship == 11 || relationship == 12) {
                ret = true;
            }
        }
        // The result is already copied into ret, so the cursor can be closed before returning.
        cursor.close();
        return ret;
    }

    public interface GroupMemberChangeListener {
        public void onGroupMemberChanged();
    }
}
