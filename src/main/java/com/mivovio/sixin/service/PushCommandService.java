/*
 * Turns one forwarded push command, given as intent extras (user id, command name and JSON body
 * text), into local contact or sync work. onHandleIntent parses the body and picks a branch by
 * command name. For contact commands, parseUsers turns the body's contacts array into User
 * objects, which are handed to the app.contact2 tasks.
 */
package com.mivovio.sixin.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import app.contact2.BlacklistTask;
import app.contact2.RemoveUsersTask;
import app.contact2.SaveUserTask;
import app.contact2.SaveUsersTask;
import app.policy.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.service.tag.GetAllTagsService;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import java.util.ArrayList;

/**
 * Applies one push command per intent on the IntentService worker thread. PushService forwards
 * every command to here.
 */
public class PushCommandService extends IntentService {
    public static final int defaultFlags = 0;

    public PushCommandService() {
        super(PushCommandService.class.getSimpleName());
    }

    /**
     * Expects the object to hold a "contacts" JSON array. Each element is converted with the
     * shared Gson into a User, kept in array order, and an empty array gives an empty list.
     */
    public static ArrayList<User> parseUsers(JsonObject jsonObject) {
        JsonArray contactsJsonArray = jsonObject.get("contacts").getAsJsonArray();
        ArrayList<User> users = new ArrayList<>();
        for (int i = 0; i < contactsJsonArray.size(); i++) {
            Logger.debug("user.class:", "user.class:contactsJsonArray.get(i):" + contactsJsonArray.get(i));
            Gson gson = GsonSingleton.getGson();
            User user = gson.fromJson(contactsJsonArray.get(i), User.class);
            users.add(user);
        }
        return users;
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // -1 marks a missing user id extra.
        int userId = intent.getIntExtra("EXTRA_USER_ID", -1);
        String command = intent.getStringExtra("EXTRA_COMMAND");
        String body = intent.getStringExtra("EXTRA_BODY");
        JsonObject jsonObject;
        // If the body does not parse, or is not a JSON object, the command is dropped without
        // logging.
        try {
            jsonObject = Logger.parseJson(body).getAsJsonObject();
        } catch (Exception ignored) {
            return;
        }
        Logger.debug("PushCommandService", "command: " + command + ", body: " + jsonObject);

        switch (command) {
            case "add_contact": {
                ArrayList<User> users = parseUsers(jsonObject);
                for (User user : users) {
                    // One SaveUserTask is created and executed for each user.
                    new SaveUserTask(userId, user, null).execute();
                }
                break;
            }
            case "remove_contact": {
                ArrayList<User> users = parseUsers(jsonObject);
                // Only the ids are needed, and they are all removed in a single RemoveUsersTask.
                ArrayList<Integer> userIds = new ArrayList<>();
                for (User user : users) {
                    userIds.add(user.getId());
                }
                new RemoveUsersTask(userId, userIds, null).execute();
                break;
            }
            case "add_to_blacklist": {
                ArrayList<User> users = parseUsers(jsonObject);
                new BlacklistTask(userId, users).execute();
                break;
            }
            case "remove_blacklist": {
                // Leaving the blacklist saves the users back through SaveUsersTask.
                ArrayList<User> users = parseUsers(jsonObject);
                new SaveUsersTask(userId, users, null).execute();
                break;
            }
            case "group_relationship_change": {
                // no action for this command
                break;
            }
            case "message/receive": {
                // Uses the currently logged-in account and sign key rather than EXTRA_USER_ID.
                // Nothing starts while logged out or without a sign key.
                int accountId = SixinApplication.instance.getUserId();
                String signKey = SixinApplication.instance.getSignKey();
                if (accountId >= 0 && !TextUtils.isEmpty(signKey)) {
                    MessagePollingService2.startSync(getApplicationContext(), false);
                    GetAllTagsService.startIfDue(accountId, getApplicationContext(), signKey, false);
                }
                break;
            }

            default:
                // Unknown commands are only logged, together with their raw body.
                Logger.warn("PushCommandService", "unsupported command: " + command + ", body: " + body);
                break;
        }
    }
}
