/*
 * Reconciles one main user's local contact rows with a contact list received from the server, on a
 * background thread. The constructor splits the list into group and non-group contacts.
 * doInBackground updates both sides inside a single transaction. On each side, local contacts
 * whose relationship is among the requested ones but whose id is missing from the server list are
 * downgraded: non-group ones to relationship 2, group ones to 10. The downgraded rows and the
 * server rows are then written with replaceUsers. onPostExecute hands the outcome to the callback
 * on the main thread.
 */
package com.mivovio.sixin.service.contact;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinProvider;
import com.mivovio.sixin.provider.UserDbOpenHelper;
import com.mivovio.sixin.utils.Logg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UpdateContactsTask extends AsyncTask<Void,Void,Exception> {

    private static final String TAG = "UpdateContactsTask";

    private int mMainUserId;
    private ArrayList<Integer> mRelationships;
    private Callback mCallback;
    List<User> mGroupContacts;
    List<User> mNonGroupContacts;

    public UpdateContactsTask(final int mainUserId, List<User> contacts,
                              final ArrayList<Integer> relationships,Callback callback) {
        mMainUserId = mainUserId;
        mGroupContacts  = getGroupContacts(contacts);
        // removeAll matches entries through User.equals, so the non-group list holds every contact
        // that has no equal in the group list.
        mNonGroupContacts = new ArrayList<>(contacts);
        mNonGroupContacts.removeAll(mGroupContacts);
        mRelationships = relationships;
        mCallback = callback;
    }

    private List<User> getGroupContacts(List<User> contacts) {
        List<User> groups = new ArrayList<>();
        for (User user : contacts) {
            if (user.isGroupContact()) {
                groups.add(user);
            }
        }
        return groups;
    }

    @Override
    protected Exception doInBackground(Void... params) {
        final SQLiteDatabase db = UserDbOpenHelper.getInstance(mMainUserId).getWritableDatabase();
        // Both updates share one transaction, so they commit together or not at all.
        db.beginTransaction();
        try {
            updateNonGroupContacts(db);
            updateGroupContacts(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Returning here still runs finally. endTransaction is then called without
            // setTransactionSuccessful, so SQLite rolls back every write from both updates.
            return e;
        } finally {
            db.endTransaction();
            // Observers of the "user" and "chat_session" tables are notified after commit or
            // rollback alike.
            SixinProvider.notifyChangesForTables(SixinApplication.getInstance(),
                    Arrays.asList("user","chat_session"));
        }
        return null;
    }

    private void updateGroupContacts(SQLiteDatabase db) {
        final Set<Integer> contactsIdsFromServer = extractUserIds(mGroupContacts);
        // Only group relationships are kept, so the local query cannot pick up non-group rows and
        // downgrade them to 10.
        int[] relationships = copyGroupRelationships(mRelationships);
        // Get full contacts from local database,then
        // check whether they are all in the contacts from server,if not,downgrade them in local database
        final List<User> contactsFromLocalDb = UserTable.getInstance().getGroupContacts(db,-1,relationships);
        Logg.d(TAG, "group contacts in database count: " + contactsFromLocalDb.size());
        // Downgrade those not in the server contacts
        final List<User> contactsToDowngrade = new ArrayList<>();
        for (User contactFromLocalDb : contactsFromLocalDb) {
            // Example: local group ids {5, 7} and server ids {5}. Contact 7 gets relationship 10
            // and is queued for rewriting, while 5 is rewritten from the server copy.
            if (!contactsIdsFromServer.contains(contactFromLocalDb.getId())) {
                contactFromLocalDb.setRelationship(10);
                contactsToDowngrade.add(contactFromLocalDb);
            }
        }
        Logg.d(TAG, "group users to downgrade count: " + contactsToDowngrade.size());
        List<User> toReplace = new ArrayList<>();
        toReplace.addAll(contactsToDowngrade);
        // The downgraded rows and the server rows never share an id, because downgraded ones were
        // chosen for being absent from the server set.
        toReplace.addAll(mGroupContacts);
        UserTable.getInstance().replaceUsers(db, toReplace);
    }

    private void updateNonGroupContacts(final SQLiteDatabase db) {
        final Set<Integer> contactsIdsFromServer = extractUserIds(mNonGroupContacts);
        int[] relationships = copyNonGroupRelationships(mRelationships);
        // Get full contacts from local database,then
        // check whether they are all in the contacts from server,if not,downgrade them in local database
        final List<User> contactsFromLocalDb = UserTable.getInstance().getContacts(db,-1,relationships);
        Logg.d(TAG, "contacts in database count: " + contactsFromLocalDb.size());
        // Downgrade those not in the server contacts
        final List<User> contactsToDowngrade = new ArrayList<>();
        for (User contactFromLocalDb : contactsFromLocalDb) {
            if (!contactsIdsFromServer.contains(contactFromLocalDb.getId())) {
                // Non-group contacts that vanished from the server list drop to relationship 2 and
                // stay in the table.
                contactFromLocalDb.setRelationship(2);
                contactsToDowngrade.add(contactFromLocalDb);
            }
        }
        Logg.d(TAG, "users to downgrade count: " + contactsToDowngrade.size());
        List<User> toReplace = new ArrayList<>();
        toReplace.addAll(contactsToDowngrade);
        toReplace.addAll(mNonGroupContacts);
        UserTable.getInstance().replaceUsers(db, toReplace);
    }

    /**
     * This method and copyGroupRelationships split mRelationships by the same predicate, so each
     * relationship value reaches exactly one side. An empty list yields an empty array.
     */
    private int[] copyNonGroupRelationships(ArrayList<Integer> mRelationships) {
        List<Integer> relationships = new ArrayList<>();
        for (Integer relationship : mRelationships) {
            if (UserTable.isNonGroupRelationship(relationship)) {
                relationships.add(relationship);
            }
        }
        int[] array = new int[relationships.size()];
        for (int i = 0;i < relationships.size();i++) {
            array[i] = relationships.get(i);
        }
        return array;
    }

    private int[] copyGroupRelationships(ArrayList<Integer> mRelationships) {
        List<Integer> relationships = new ArrayList<>();
        for (Integer relationship : mRelationships) {
            if (!UserTable.isNonGroupRelationship(relationship)) {
                relationships.add(relationship);
            }
        }
        int[] array = new int[relationships.size()];
        for (int i = 0;i < relationships.size();i++) {
            array[i] = relationships.get(i);
        }
        return array;
    }


    @Override
    protected void onPostExecute(Exception ex) {
        super.onPostExecute(ex);
        if (ex != null) {
            Logg.e(TAG, "bad", ex);
        }
        // The callback is optional. When present, it receives the main user id and the exception,
        // which is null on success.
        if (mCallback != null) {
            mCallback.callback(mMainUserId,ex);
        }
    }

    /**
     * A HashSet makes the membership checks in the downgrade loops constant-time. Duplicate ids
     * collapse into one entry.
     */
    private Set<Integer> extractUserIds(List<User> users) {
        Set<Integer> userIds = new HashSet<>();
        for (User user : users) {
            userIds.add(user.getId());
        }
        return userIds;
    }

    public interface Callback {
        void callback(int mainUserId, Exception ex);
    }

}
