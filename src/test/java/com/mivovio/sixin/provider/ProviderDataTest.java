/*
 * Exercises the content provider against per-user databases. A test signs in by writing a user id
 * to the default preferences, then inserts contacts, chat sessions and messages through the
 * provider URIs and reads them back. The reads include the session query that joins the message
 * table to give an unread count and a message text. Unread counts are checked for one session and
 * for the "stranger" session, together with clearing them and a relationship change that takes a
 * contact out of the stranger group. Open database helpers are closed and forgotten after each
 * test, so the next test opens its database afresh.
 */
package com.mivovio.sixin.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.ChatSessionDao;
import app.db.MessageTable;
import app.db.UserTable;
import app.db2.UserDatabaseHelper;

/**
 * The provider (registered in the manifest) on the signed-in user's database, and the unread
 * counting rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderDataTest {

    /**
     * Set by signIn, so each test signs in before any insert or query.
     */
    private ContentResolver resolver;

    /** signs in as LoginActivity does: the user id goes to the default preferences */
    private void signIn(int userId) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("PREF_KEY_USER_ID", userId).putString("PREF_KEY_SIGN_KEY", "key").commit();
        // Resets the application's user id, so the id just written to preferences is the one the
        // provider then works with; the switch from user 42 to 43 in the first test relies on this
        // sequence.
        SixinApplication.instance.userId = -1;
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void closeDatabases() {
        // Closes every cached helper and empties the static map; without this, a helper opened for
        // one user would still be cached when the next test starts.
        for (UserDatabaseHelper helper : UserDatabaseHelper.instances.values()) {
            helper.close();
        }
        UserDatabaseHelper.instances.clear();
    }

    /**
     * Inserts a user row with the given relationship, then a session tying the session id to that
     * contact; each insert must return a URI.
     */
    private void addContact(int contactId, int relationship, String sessionId) {
        User user = new User(contactId, 1, "Contact " + contactId, null, null, null, "Mill");
        user.setRelationship(relationship);
        assertNotNull(resolver.insert(UserTable.contentUri, user.toContentValues()));
        ChatSession session = new ChatSession();
        session.setSessionId(sessionId);
        session.setContactId(contactId);
        session.setRefId(0);
        session.setRefIdType(1);
        assertNotNull(resolver.insert(ChatSessionDao.contentUri, session.toContentValues()));
    }

    /**
     * Builds an unread message (read_status 0) and returns the provider's result, which is null
     * when the same message_id was stored before.
     */
    private Uri receive(String messageId, int from, int to, String sessionId, String text) {
        ContentValues message = new ContentValues();
        message.put("message_id", messageId);
        message.put("chat_id", sessionId);
        message.put("from_user_id", from);
        message.put("to_user_id", to);
        message.put("message_text", text);
        message.put("time_created", System.currentTimeMillis());
        message.put("status", 0);
        message.put("message_type", 1);
        message.put("read_status", 0);
        return resolver.insert(MessageTable.contentUri, message);
    }

    /**
     * Reads the unread count from the first row of the joined session query; asserting a row
     * exists makes an unknown session fail the test instead of reading as zero.
     */
    private int unread(String sessionId) {
        try (Cursor c = resolver.query(ChatSessionDao.contentUri,
                new String[] {"chat_session.unread_message_count", "message.message_text"},
                "chat_session.session_id = ?", new String[] {sessionId}, null)) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    @Test
    public void insertsAndQueriesThroughItsUrisOnTheSignedInUsersDatabase() {
        signIn(42);
        addContact(7, 1, "1/0/7,42");
        assertNotNull(receive("m1", 7, 42, "1/0/7,42", "hello"));

        // Appending the id "7" to the user URI selects that single user.
        try (Cursor c = resolver.query(UserTable.contentUri.buildUpon().appendPath("7").build(),
                null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Contact 7", c.getString(c.getColumnIndex("user_name")));
        }
        // The projection takes columns from both chat_session and message: with one unread message
        // the count is 1 and the text is "hello".
        try (Cursor c = resolver.query(ChatSessionDao.contentUri,
                new String[] {"chat_session.unread_message_count", "message.message_text"},
                "chat_session.session_id = ?", new String[] {"1/0/7,42"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
            assertEquals("hello", c.getString(1));
        }
        // The database file is named after the signed-in user id.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("user_42.db").exists());

        // another user signs in: their own database, without user 42's contact
        signIn(43);
        // The same user_id query now runs on user 43's database and finds no row.
        try (Cursor c = resolver.query(UserTable.contentUri, null, "user_id = ?",
                new String[] {"7"}, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void unreadCountsOfSessionsAndTheStrangerGroupAndClearingThem() {
        signIn(50);
        addContact(8, 2, "1/0/8,50");
        receive("m1", 8, 50, "1/0/8,50", "first");
        receive("m2", 8, 50, "1/0/8,50", "second");
        // A second insert of message_id "m2" returns null and leaves the count at 2, not 3.
        assertNull(receive("m2", 8, 50, "1/0/8,50", "second")); // the same message is stored once

        assertEquals(2, unread("1/0/8,50"));
        // Contact 8 has relationship 2, so its session's two unread messages also make up the
        // stranger count of 2.
        assertEquals(2, unread("stranger"));
        try (Cursor c = resolver.query(UserTable.strangerContentUri, new String[] {"user.user_id"},
                "relationship = ?", new String[] {"2"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(8, c.getInt(0));
        }

        // The session id goes in as the only selection argument with a null selection; one session
        // is updated, and both counts drop to 0.
        assertEquals(1, resolver.update(ChatSessionDao.clearUnreadUri, new ContentValues(), null,
                new String[] {"1/0/8,50"}));
        assertEquals(0, unread("1/0/8,50"));
        assertEquals(0, unread("stranger"));
        // Clearing also marks the messages themselves read: no row with read_status 0 is left.
        try (Cursor c = resolver.query(MessageTable.contentUri, null, "read_status = ?",
                new String[] {"0"}, null)) {
            assertEquals(0, c.getCount());
        }

        // a stranger who becomes a friend leaves the stranger group
        receive("m3", 8, 50, "1/0/8,50", "third");
        // Only the new message counts: the two cleared ones stay read, so the stranger count is 1,
        // not 3.
        assertEquals(1, unread("stranger"));
        ContentValues friend = new ContentValues();
        friend.put("relationship", 1);
        // After the relationship becomes 1, the stranger count falls to 0 even though message m3
        // is still unread.
        resolver.update(UserTable.contentUri, friend, "user_id = ?", new String[] {"8"});
        assertEquals(0, unread("stranger"));
    }
}
