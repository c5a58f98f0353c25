package com.mivovio.sixin.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.User;

import app.db.ChatSessionDao;
import app.db.DbAccessBase;
import app.db.EnquiryApplyDao;
import app.db.EnquiryDao;
import app.db.IntentionDao;
import app.db.MessageTable;
import app.db.MicroServiceTable;
import app.db.MiscTable;
import app.db.ZalmeTiaTable;
import app.db.TagTable;
import app.db.UserTable;
import app.db.UserTagTable;

import app.policy.Logger;
import app.sixin.util.CommonUtils;
import app.db2.UserDatabaseHelper;

import meldatra.EnquiryExpressTable;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This content provider maps content uris onto tables of the current user's SQLite database. After
 * each write it notifies the written uri plus the related uris listed in notifyMap.
 */
public class SixinProvider extends ContentProvider {

    private static final int CODE_USER = 100;
    private static final int CODE_USER_ID = 101;
    private static final int CODE_STRANGER_WITH_MESSAGE = 102;

    private static final int CODE_MESSAGE = 200;
    private static final int CODE_MESSAGE_ID = 201;

    private static final int CODE_CHAT_SESSION = 300;
    private static final int CODE_CHAT_SESSION_ID = 301;
    private static final int CODE_CHAT_SESSION_CLEAR_UNREAD_COUNT = 302;

    private static final int CODE_SENT_EQ_UNREAD_COUNT_ = 1900;
    private static final int CODE_RECEIVED_EQ_UNREAD_COUNT = 1901;
    private static final int CODE_MY_CUSTOMIZED_UNREAD_COUNT = 1902;
    private static final int CODE_MY_MICRO_SERVICE_UNREAD_COUNT = 1903;
    private static final int CODE_SELLER_CUSTOMIZED_ORDER_UNREAD_COUNT = 1904;
    private static final int CODE_BUYER_CUSTOMIZED_ORDER_UNREAD_COUNT = 1905;
    public static final int CODE_SENT_INTENTION_UNREAD_COUNT = 1906;

    private static final int CODE_LAST_POLLED_MESSAGE = 700;
    private static final int CODE_LAST_POLLED_MESSAGE_ID = 701;
    private static final int CODE_FRIEND_APPLICATION = 800;
    private static final int CODE_FRIEND_APPLICATION_ID = 801;
    private static final int CODE_MESSAGE_MARK_READ = 600;
    private static final int CODE_MESSAGE_MARK_READ_ID = 601;

    private static final int CODE_ENQUIRY = 1000;
    private static final int CODE_ENQUIRY_ID = 1001;
    private static final int CODE_ENQUIRY_APPLY = 1100;
    private static final int CODE_ENQUIRY_APPLY_ID = 1101;
    private static final int CODE_ENQUIRY_EXPRESS = 1400;
    private static final int CODE_ENQUIRY_EXPRESS_ID = 1401;

    private static final int CODE_MISC = 1200;
    private static final int CODE_MISC_ID = 1201;

    private static final int CODE_MICRO_SERVICE = 1500;

    private static final int CODE_QUICK_ENQUIRY = 1600;
    private static final int CODE_INTENTION = 1700;
    private static final int CODE_INTENTION_WITH_CHAT_INFO = 1701;

    private static final int CODE_TAG = 1800;
    private static final int CODE_USER_TAG = 1801;


    private static final String AUTHORITY = "com.mivovio.sixin";

    private static final String PATH_USER = "user";
    /**
     * "#" in UriMatcher matches only a numeric segment, so this path cannot collide with user/#
     * and resolves to its own code.
     */
    private static final String PATH_STRANGER_WITH_MESSAGE = "user/stranger_with_message";
    private static final String PATH_MESSAGE = "message";

    private static final String PATH_CHAT_SESSION = "chat_session";
    /**
     * Like the stranger path, this non-numeric segment stays clear of chat_session/#.
     */
    private static final String PATH_CHAT_SESSION_CLEAR_UNREAD_COUNT = PATH_CHAT_SESSION + "/clear_unread_count";

    private static final String PATH_LAST_POLLED_MESSAGE = "last_polled_message";
    private static final String PATH_FRIEND_APPLICATION = "friend_application";
    private static final String PATH_ENQUIRY = "enquiry";
    private static final String PATH_ENQUIRY_APPLY = "enquiry_apply";
    private static final String PATH_ENQUIRY_EXPRESS = "enquiry_express";

    private static final String PATH_MISC = "misc";
    private static final String PATH_MICRO_SERVICE = "micro_service";
    private static final String PATH_QUICK_ENQUIRY = "quick_enquiry";
    private static final String PATH_INTENTION = "intention";
    private static final String PATH_INTENTION_WITH_CHAT_INFO = PATH_INTENTION + "/chat_list";
    private static final String PATH_TAG = "tag";
    private static final String PATH_USER_TAG = "userTagTable";

    private static final String PATH_SENT_EQ_UNREAD_COUNT = "sent_eq_unread_count";
    private static final String PATH_RECEIVED_EQ_UNREAD_COUNT = "received_eq_unread_count";
    
    private static final String PATH_CUSTOMIZED_ORDER_UNREAD_COUNT = "customized_order_unread_count";
    private static final String PATH_MY_MICRO_SERVICE_UNREAD_COUNT = "micro_service_unread_count";

    private static final String PATH_SELLER_CUSTOMIZED_ORDER_UNREAD_COUNT = "seller_customized_order_unread_count";
    private static final String PATH_BUYER_CUSTOMIZED_ORDER_UNREAD_COUNT = "buyer_customized_order_unread_count";
    private static final String PATH_MY_SENT_INTENTION_UNREAD_COUNT = "my_sent_intention_unread_count";

    /**
     * These uris reach the matcher only when SixinContract.BASE_URI carries AUTHORITY, because
     * each path is also registered below under AUTHORITY.
     */
    public static final Uri sentEqUnreadCountUri = SixinContract.BASE_URI.buildUpon()
            .appendPath(PATH_SENT_EQ_UNREAD_COUNT).build();
    public static final Uri receivedEqUnreadCountUri = SixinContract.BASE_URI.buildUpon()
            .appendPath(PATH_RECEIVED_EQ_UNREAD_COUNT).build();
    private static final Uri customizedOrderUnreadCountUri = SixinContract.BASE_URI.buildUpon()
            .appendPath(PATH_CUSTOMIZED_ORDER_UNREAD_COUNT).build();
    public static final Uri sellerCustomizedOrderUnreadCountUri = SixinContract.BASE_URI.buildUpon()
            .appendPath(PATH_SELLER_CUSTOMIZED_ORDER_UNREAD_COUNT).build();
    public static final Uri buyerCustomizedOrderUnreadCountUri = SixinContract.BASE_URI.buildUpon()
            .appendPath(PATH_BUYER_CUSTOMIZED_ORDER_UNREAD_COUNT).build();
    public static final Uri mySentIntentionUnreadCountUri = SixinContract.BASE_URI.buildUpon()
            .appendPath(PATH_MY_SENT_INTENTION_UNREAD_COUNT).build();
    public static final Uri microServiceUnreadCountUri = SixinContract.BASE_URI.buildUpon()
            .appendPath(PATH_MY_MICRO_SERVICE_UNREAD_COUNT).build();


    public static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, PATH_USER, CODE_USER);
        uriMatcher.addURI(AUTHORITY, PATH_USER + "/#", CODE_USER_ID);
        uriMatcher.addURI(AUTHORITY, PATH_STRANGER_WITH_MESSAGE, CODE_STRANGER_WITH_MESSAGE);
        uriMatcher.addURI(AUTHORITY, PATH_MESSAGE, CODE_MESSAGE);
        uriMatcher.addURI(AUTHORITY, PATH_MESSAGE + "/#", CODE_MESSAGE_ID);
        uriMatcher.addURI(AUTHORITY, PATH_CHAT_SESSION, CODE_CHAT_SESSION);
        uriMatcher.addURI(AUTHORITY, PATH_CHAT_SESSION + "/#", CODE_CHAT_SESSION_ID);
        uriMatcher.addURI(AUTHORITY, PATH_CHAT_SESSION_CLEAR_UNREAD_COUNT,
                CODE_CHAT_SESSION_CLEAR_UNREAD_COUNT);
        uriMatcher.addURI(AUTHORITY, PATH_LAST_POLLED_MESSAGE, CODE_LAST_POLLED_MESSAGE);
        uriMatcher.addURI(AUTHORITY, PATH_LAST_POLLED_MESSAGE + "/#", CODE_LAST_POLLED_MESSAGE_ID);
        uriMatcher.addURI(AUTHORITY, PATH_FRIEND_APPLICATION, CODE_FRIEND_APPLICATION);
        uriMatcher.addURI(AUTHORITY, PATH_FRIEND_APPLICATION + "/#", CODE_FRIEND_APPLICATION_ID);

        uriMatcher.addURI(AUTHORITY, PATH_ENQUIRY, CODE_ENQUIRY);
        uriMatcher.addURI(AUTHORITY, PATH_ENQUIRY + "/#", CODE_ENQUIRY_ID);
        uriMatcher.addURI(AUTHORITY, PATH_ENQUIRY_APPLY, CODE_ENQUIRY_APPLY);
        uriMatcher.addURI(AUTHORITY, PATH_ENQUIRY_APPLY + "/#", CODE_ENQUIRY_APPLY_ID);
        uriMatcher.addURI(AUTHORITY, PATH_ENQUIRY_EXPRESS, CODE_ENQUIRY_EXPRESS);
        uriMatcher.addURI(AUTHORITY, PATH_ENQUIRY_EXPRESS + "/#", CODE_ENQUIRY_EXPRESS_ID);
        uriMatcher.addURI(AUTHORITY, PATH_MISC, CODE_MISC);
        uriMatcher.addURI(AUTHORITY, PATH_MISC + "/#", CODE_MISC_ID);
        
        uriMatcher.addURI(AUTHORITY, PATH_MICRO_SERVICE, CODE_MICRO_SERVICE);

        uriMatcher.addURI(AUTHORITY, PATH_QUICK_ENQUIRY, CODE_QUICK_ENQUIRY);

        uriMatcher.addURI(AUTHORITY, PATH_INTENTION, CODE_INTENTION);
        uriMatcher.addURI(AUTHORITY, PATH_INTENTION_WITH_CHAT_INFO, CODE_INTENTION_WITH_CHAT_INFO);

        uriMatcher.addURI(AUTHORITY, PATH_TAG, CODE_TAG);
        uriMatcher.addURI(AUTHORITY, PATH_USER_TAG, CODE_USER_TAG);

        uriMatcher.addURI(AUTHORITY, PATH_SENT_EQ_UNREAD_COUNT, CODE_SENT_EQ_UNREAD_COUNT_);
        uriMatcher.addURI(AUTHORITY, PATH_RECEIVED_EQ_UNREAD_COUNT, CODE_RECEIVED_EQ_UNREAD_COUNT);
        uriMatcher.addURI(AUTHORITY, PATH_CUSTOMIZED_ORDER_UNREAD_COUNT, CODE_MY_CUSTOMIZED_UNREAD_COUNT);
        uriMatcher.addURI(AUTHORITY, PATH_SELLER_CUSTOMIZED_ORDER_UNREAD_COUNT, CODE_SELLER_CUSTOMIZED_ORDER_UNREAD_COUNT);
        uriMatcher.addURI(AUTHORITY, PATH_BUYER_CUSTOMIZED_ORDER_UNREAD_COUNT , CODE_BUYER_CUSTOMIZED_ORDER_UNREAD_COUNT);
        uriMatcher.addURI(AUTHORITY, PATH_MY_MICRO_SERVICE_UNREAD_COUNT, CODE_MY_MICRO_SERVICE_UNREAD_COUNT);
        uriMatcher.addURI(AUTHORITY, PATH_MY_SENT_INTENTION_UNREAD_COUNT, CODE_SENT_INTENTION_UNREAD_COUNT);
    }

    /**
     * Keys are uris written through this provider, and values are the extra uris to notify after
     * that write. Both sides must equal the exact uris that clients query.
     */
    public static final HashMap<Uri, Set<Uri>> notifyMap;

    public static final HashMap<String, Set<Uri>> tableUriMap;

    /**
     * These table names are the SQLite table names, not uri paths. A listed table pulls in the
     * linked tables' notify uris one level deep.
     */
    public static final HashMap<String, Set<String>> tableLinkMap;

    static {
        notifyMap = new HashMap<>();

        // A write to chat_session refreshes the enquiry, apply, intention chat list and sent
        // unread count views that join chat_session.
        HashSet<Uri> myEnquiryUris = new HashSet<>();
        myEnquiryUris.add(EnquiryDao.contentUri);
        myEnquiryUris.add(EnquiryApplyDao.contentUri);
        myEnquiryUris.add(IntentionDao.chatListUri);
        myEnquiryUris.add(sentEqUnreadCountUri);
        notifyMap.put(ChatSessionDao.contentUri, myEnquiryUris);

        HashSet<Uri> userUris = new HashSet<>();
        userUris.add(SixinContract.FriendApplication2.CONTENT_URI);
        userUris.add(ChatSessionDao.contentUri);
        userUris.add(UserTable.strangerContentUri);
        userUris.add(IntentionDao.chatListUri);
        userUris.add(UserTagTable.contentUri);
        notifyMap.put(UserTable.contentUri, userUris);

        HashSet<Uri> messageUris = new HashSet<>();
        messageUris.add(ChatSessionDao.contentUri);
        messageUris.add(UserTable.strangerContentUri);
        messageUris.add(IntentionDao.chatListUri);
        messageUris.add(sentEqUnreadCountUri);
        notifyMap.put(MessageTable.contentUri, messageUris);

        HashSet<Uri> enquiryUris = new HashSet<>();
        enquiryUris.add(EnquiryApplyDao.contentUri);
        enquiryUris.add(EnquiryExpressTable.uri);
        notifyMap.put(EnquiryDao.contentUri, enquiryUris);

        HashSet<Uri> clearUnreadUris = new HashSet<>();
        clearUnreadUris.add(EnquiryDao.contentUri);
        clearUnreadUris.add(EnquiryApplyDao.contentUri);
        clearUnreadUris.add(ChatSessionDao.contentUri);
        notifyMap.put(ChatSessionDao.clearUnreadUri, clearUnreadUris);

        HashSet<Uri> microServiceUris = new HashSet<>();
        microServiceUris.add(IntentionDao.intentionUri);
        notifyMap.put(MicroServiceTable.contentUri, microServiceUris);

        HashSet<Uri> intentionUris = new HashSet<>();
        intentionUris.add(IntentionDao.chatListUri);
        notifyMap.put(IntentionDao.intentionUri, intentionUris);

        tableLinkMap = new HashMap<>();
        tableLinkMap.put("tag", new HashSet<>(Arrays.asList("userTagTable")));
        tableLinkMap.put("user", new HashSet<>(Arrays.asList("userTagTable")));

        tableUriMap = new HashMap<>();
        HashSet<Uri> userTagUris = new HashSet<>();
        userTagUris.add(TagTable.contentUri);
        userTagUris.add(UserTagTable.contentUri);
        tableUriMap.put("tag", userTagUris);

        HashSet<Uri> userTagUris2 = new HashSet<>();
        userTagUris2.add(TagTable.contentUri);
        userTagUris2.add(UserTagTable.contentUri);
        tableUriMap.put("userTagTable", userTagUris2);

        tableUriMap.put("user", new HashSet<>(Arrays.asList(
                UserTable.contentUri,
                UserTable.strangerContentUri,
                ChatSessionDao.contentUri,
                SixinContract.FriendApplication2.CONTENT_URI,
                IntentionDao.chatListUri,
                UserTagTable.contentUri,
                TagTable.contentUri
        )));

        tableUriMap.put("message", new HashSet<>(Arrays.asList(
                UserTable.strangerContentUri,
                MessageTable.contentUri,
                ChatSessionDao.contentUri,
                IntentionDao.chatListUri
        )));

        // The chat_session table feeds every unread count uri plus the lists that join it, so a
        // change there notifies all of them.
        tableUriMap.put("chat_session", new HashSet<>(Arrays.asList(
                ChatSessionDao.contentUri,
                EnquiryDao.contentUri,
                EnquiryApplyDao.contentUri,
                IntentionDao.chatListUri,
                sentEqUnreadCountUri,
                receivedEqUnreadCountUri,
                customizedOrderUnreadCountUri,
                sellerCustomizedOrderUnreadCountUri,
                buyerCustomizedOrderUnreadCountUri,
                mySentIntentionUnreadCountUri,
                microServiceUnreadCountUri,
                ZalmeTiaTable.contentUri,
                MicroServiceTable.contentUri,
                IntentionDao.intentionUri
        )));

        tableUriMap.put("friend_application", new HashSet<>(Arrays.asList(
                SixinContract.FriendApplication2.CONTENT_URI
        )));
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With no helper for the current user, every operation returns null or 0 instead of
        // throwing. Each call fetches the helper afresh, so no database handle is held across
        // calls.
        SQLiteOpenHelper helper = UserDatabaseHelper.forCurrentUser();
        if (helper == null) {
            return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor result;
        switch (uriMatcher.match(uri)) {
            case CODE_USER:
                result = db.query("user", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case CODE_USER_TAG:
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                // The inner joins return only tags that have at least one user whose row exists.
                builder.setTables("tag inner join userTagTable on tag._id = userTagTable.tag_id"
                        + " inner join user on userTagTable.user_id = user.user_id");
                result = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case CODE_USER_ID:
                // user/# matches the user_id column, not _id, and the caller's selection is
                // prepended with AND. For user/42 with "relationship = ?", the result is
                // "relationship = ? AND user_id = 42".
                String idSelection = "user_id = " + ContentUris.parseId(uri);
                if (selection != null) {
                    idSelection = selection + " AND " + idSelection;
                }
                result = db.query(
                        "user",
                        projection,
                        idSelection,
                        selectionArgs,
                        null, null, sortOrder);
                break;

            case CODE_TAG:
                SQLiteQueryBuilder tagBuilder = new SQLiteQueryBuilder();
                tagBuilder.setTables("tag left outer  join userTagTable ON tag._id = userTagTable.tag_id"
                        + " left outer join user on userTagTable.user_id = user.user_id");
                // The left joins plus grouping by tag._id give one row per tag, including tags
                // with no users.
                result = tagBuilder.query(db, projection, selection, selectionArgs, "tag._id", null, sortOrder);
                break;

            case CODE_STRANGER_WITH_MESSAGE:
                SQLiteQueryBuilder strangerBuilder = new SQLiteQueryBuilder();
                strangerBuilder.setTables("user LEFT OUTER JOIN message ON user.user_id = message.to_user_id");

                // Users with no messages still appear, because grouping by user_id leaves one row
                // per user.
                result = strangerBuilder.query(db, projection, selection, selectionArgs, "user.user_id", null, sortOrder);
                break;
            case CODE_MESSAGE:
                result = db.query("message", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case CODE_MESSAGE_ID:
                String messageSelection = "_id = " + ContentUris.parseId(uri);
                if (selection != null) {
                    messageSelection = selection + " AND " + messageSelection;
                }
                result = db.query("message", projection, messageSelection,
                        selectionArgs, null, null, sortOrder);
                break;
            case CODE_CHAT_SESSION:
                SQLiteQueryBuilder sessionBuilder = new SQLiteQueryBuilder();
                // The outer joins keep sessions that have no last message or no stored contact.
                // Column names present in more than one joined table must be table-qualified in
                // the projection.
                sessionBuilder.setTables("chat_session"
                        + " LEFT OUTER JOIN message ON message._id = chat_session.last_message_id"
                        + " LEFT OUTER JOIN user ON chat_session.contact_id = user.user_id");
                result = sessionBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case CODE_MY_MICRO_SERVICE_UNREAD_COUNT:
                // Every unread count query ignores the caller's projection, selection and sort
                // order. It always returns exactly one row with a provider_count column. SUM over
                // no matching rows yields NULL rather than 0.
                result = db.query("chat_session",
                        new String[]{"sum(unread_message_count) as provider_count"},
                        "ref_id_type = ? AND session_id LIKE '%,"
                                + SixinApplication.instance.getUserId() + "'",
                        new String[]{Integer.toString(20)}
                        , null, null, null);
                break;

            case CODE_SENT_EQ_UNREAD_COUNT_: {
                String[] count = new String[]{"sum(unread_message_count) as provider_count"};
                int myId = SixinApplication.instance.getUserId();
                // The WHERE test on enquiry.is_closed rejects rows where the left join found no
                // enquiry, since NULL never equals "0". Sessions without a local enquiry row are
                // therefore left out of the count.
                String selectionStr = "chat_session left join enquiry on chat_session.ref_id = enquiry.enquiry_id";
                result = db.query(selectionStr,
                        count,
                        "ref_id_type in (?, ?) and session_id like ? and enquiry.is_closed = ?",
                        new String[]{Integer.toString(6), Integer.toString(21),
                                "%," + myId, "0"},
                        null, null, null);
                break;
            }

            case CODE_RECEIVED_EQ_UNREAD_COUNT: {
                String[] count = new String[]{"sum(unread_message_count) as provider_count"};
                int myId = SixinApplication.instance.getUserId();
                String selectionStr = "chat_session left join enquiry on chat_session.ref_id = enquiry.enquiry_id";
                result = db.query(selectionStr,
                        count,
                        "ref_id_type in (?, ?) and session_id like ? and enquiry.is_closed = ?",
                        new String[] {Integer.toString(6), Integer.toString(21),
                                "%/" + myId + ",%", "0"},
                        null, null, null);
                break;
            }
            case CODE_MY_CUSTOMIZED_UNREAD_COUNT: {
                String[] count = new String[]{"sum(unread_message_count) as provider_count"};
                // No user filter applies here, so every session of this ref_id_type is summed,
                // whichever side the current user is on.
                String refIdType = Integer.toString(24);
                result = db.query("chat_session",
                        count,
                        "ref_id_type = ?",
                        new String[] {refIdType},
                        null, null, null);
                break;
            }

            case CODE_SELLER_CUSTOMIZED_ORDER_UNREAD_COUNT: {
                int myId = SixinApplication.instance.getUserId();
                String[] count = new String[]{"sum(unread_message_count) as provider_count"};
                // The seller and buyer counts differ only in where myId sits in session_id. Here
                // it must be the last segment after a comma, for example ",42" at the end.
                String selectionStr = "ref_id_type = ? AND session_id LIKE '%,"+ myId + "'";
                String[] selectionArg = new String[] {Integer.toString(24)};
                Logger.debug("SqliteTest", selectionStr);

                result = db.query("chat_session",
                        count,
                        selectionStr,
                        selectionArg,
                        null, null, null);
                break;
            }

            case CODE_BUYER_CUSTOMIZED_ORDER_UNREAD_COUNT: {
                int myId = SixinApplication.instance.getUserId();
                String[] count = new String[]{"sum(unread_message_count) as provider_count"};
                // Here myId must be the first of the two ids, between the slash and the comma,
                // for example "/42," for user 42.
                String selectionStr = "ref_id_type = ? AND session_id LIKE '%/" + myId + ",%'";
                Logger.debug("SqliteTest", selectionStr);
                result = db.query("chat_session",
                        count,
                        selectionStr,
                        new String[]{Integer.toString(24)},
                        null, null, null);
                break;
            }

            case CODE_SENT_INTENTION_UNREAD_COUNT: {
                int myId = SixinApplication.instance.getUserId();
                String[] count = new String[]{"sum(unread_message_count) as provider_count"};
                // This uses the same ref_id_type as the micro service count, but myId must sit
                // before a comma rather than at the end, so the two counts split the same sessions
                // by side.
                String selectionStr = "ref_id_type = ? AND session_id LIKE '%/"
                                + myId + ",%'";
                result = db.query("chat_session",
                        count,
                        selectionStr,
                        new String[]{Integer.toString(20)},
                        null, null, null);
                break;
            }

            case CODE_CHAT_SESSION_ID:
                // A single chat session cannot be read by id. Clients query chat_session with a
                // selection instead.
                throw new IllegalArgumentException("Unexpected uri: " + uri);
            case CODE_FRIEND_APPLICATION: {
                //do some cleaning: drop entries with status 4 that are older than 30 days
                db.delete("friend_application", "create_time < ? AND status = ?",
                        new String[]{Long.toString(System.currentTimeMillis() - 2592000000L), Integer.toString(4)});

                SQLiteQueryBuilder friendBuilder = new SQLiteQueryBuilder();
                String tableSchema = "friend_application INNER JOIN user ON friend_application.contact_id = user.user_id";
                friendBuilder.setTables(tableSchema);
                result = friendBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }
            case CODE_ENQUIRY_EXPRESS:
                SQLiteQueryBuilder enquiryExpressBuilder = new SQLiteQueryBuilder();
                String enquiryExpressTableSchema = "enquiry_express INNER JOIN express_enquiry"
                        + " ON enquiry_express.enquiry_id = express_enquiry.enquiry_id";
                enquiryExpressBuilder.setTables(enquiryExpressTableSchema);
                result = enquiryExpressBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case CODE_ENQUIRY:
                SQLiteQueryBuilder myEnquiryBuilder = new SQLiteQueryBuilder();
                myEnquiryBuilder.setTables("enquiry LEFT OUTER JOIN chat_session ON enquiry.enquiry_id = chat_session.ref_id");
                // Grouping by enquiry id keeps one row per enquiry even when several sessions
                // share its ref_id. Any session columns in the projection then come from just one
                // of those sessions.
                result = myEnquiryBuilder.query(db, projection, selection, selectionArgs,
                        "enquiry.enquiry_id", null, sortOrder);

                break;
            case CODE_ENQUIRY_ID:
                String selectionStr = "enquiry_id = " + ContentUris.parseId(uri);
                if (selection != null) {
                    selectionStr = selection + " AND " + selectionStr;
                }
                result = db.query("enquiry", projection, selectionStr, selectionArgs,
                        null, null, sortOrder);
                break;
            case CODE_ENQUIRY_APPLY:
                SQLiteQueryBuilder applyBuilder = new SQLiteQueryBuilder();
                // These are inner joins, so an apply appears only when both its enquiry and a
                // session for that enquiry exist, and it repeats once per matching chat_session
                // row.
                String applyTableSchema = "enquiry_apply"
                        + " INNER JOIN enquiry ON enquiry_apply.enquiry_id = enquiry.enquiry_id"
                        + " INNER JOIN chat_session ON enquiry.enquiry_id = chat_session.ref_id";
                applyBuilder.setTables(applyTableSchema);
                result = applyBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case CODE_MISC:
                result = db.query("misc", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case CODE_MISC_ID:
                // This reuses the idSelection variable declared under CODE_USER_ID, because a
                // switch body is one scope in Java; moving or bracing that earlier declaration
                // breaks this case.
                idSelection = "_id = " + ContentUris.parseId(uri);
                if (selection != null) {
                    idSelection = selection + " AND " + idSelection;
                }
                result = db.query("misc", projection, idSelection, selectionArgs,
                        null, null, sortOrder);
                break;


            case CODE_MICRO_SERVICE: {
                SQLiteQueryBuilder microServiceBuilder = new SQLiteQueryBuilder();
                // Both ref_id_type = 20 and the join keys sit inside the ON clauses. Services with
                // no intention, or intentions with no session of that type, therefore still yield
                // rows with nulls. Moving the test into a WHERE would drop them. Grouping by
                // service id collapses the fan-out from several intentions to one row per service.
                String myServiceTable = "micro_service left outer join intention on "
                        + MicroServiceTable.serviceIdColumn
                        + " = " + IntentionDao.serviceIdColumn
                        + " left outer join " + "chat_session"
                        + " on " + IntentionDao.intentionIdColumn
                        + " = " + ChatSessionDao.refIdColumn
                        + " and " + ChatSessionDao.refIdTypeColumn
                        + " = " + 20;
                microServiceBuilder.setTables(myServiceTable);
                result = microServiceBuilder.query(db, projection, selection, selectionArgs, MicroServiceTable.serviceIdColumn, null, sortOrder);
                break;
            }

            case CODE_INTENTION_WITH_CHAT_INFO:{
                SQLiteQueryBuilder builder1 = new SQLiteQueryBuilder();
                String intentionWithChatInfo = "intention INNER JOIN chat_session ON intention.intention_id = chat_session.ref_id"
                                + " LEFT OUTER JOIN message ON message._id = chat_session.last_message_id"
                                + " INNER JOIN user ON chat_session.contact_id = user.user_id";
                builder1.setTables(intentionWithChatInfo);
                result = builder1.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }
            case CODE_INTENTION: {
                SQLiteQueryBuilder zalmeTiaBuilder = new SQLiteQueryBuilder();
                // The inner join to micro_service drops intentions whose service row is not stored
                // locally. The chat_session join is outer and typed in its ON clause, and the
                // grouping keeps one row per intention.
                zalmeTiaBuilder.setTables("intention INNER JOIN micro_service ON intention.service_id = micro_service.service_id"
                        + " left outer join chat_session on "
                        + IntentionDao.intentionIdColumn
                        + " = " + ChatSessionDao.refIdColumn
                        + " and " + ChatSessionDao.refIdTypeColumn
                        + " = " + 20);
                result = zalmeTiaBuilder.query(db, projection, selection, selectionArgs, IntentionDao.intentionIdColumn, null, sortOrder);
                break;
            }

            case CODE_QUICK_ENQUIRY: {
                SQLiteQueryBuilder zalmeTiaBuilder = new SQLiteQueryBuilder();
                zalmeTiaBuilder.setTables("quick_enquiry left outer join chat_session on "
                        + ZalmeTiaTable.qualifiedZalmeTiaIdColumn
                        + " = " + ChatSessionDao.refIdColumn
                        + " and " + ChatSessionDao.refIdTypeColumn
                        + " = " + 21);
                result = zalmeTiaBuilder.query(db, projection, selection, selectionArgs, ZalmeTiaTable.qualifiedZalmeTiaIdColumn, null, sortOrder);
                break;
            }
            default:
                throw new IllegalArgumentException("Unexpected uri: " + uri);
        }
        if (result != null) {
            // Observers of the returned cursor wake on notifyChange for this uri. That is why
            // notifyMap and tableUriMap list the exact query uris that clients load.
            result.setNotificationUri(getContext().getContentResolver(), uri);
        } else {
            Logger.warn("SixinProvider", "result cursor is null when querying with uri: " + uri);
        }
        return result;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // Only these codes have a MIME type. Other uris that query() accepts throw here.
        switch (uriMatcher.match(uri)) {
            case CODE_USER:
                return "vnd.android.cursor.dir/com.mivovio.sixin/user";
            case CODE_USER_ID:
                return "vnd.android.cursor.item/com.mivovio.sixin/user";
            case CODE_MESSAGE:
                return "vnd.android.cursor.dir/com.mivovio.sixin/message";
            case CODE_MESSAGE_ID:
                return "vnd.android.cursor.item/com.mivovio.sixin/message";
            case CODE_CHAT_SESSION:
                return "vnd.android.cursor.dir/com.mivovio.sixin/chat_session";
            case CODE_CHAT_SESSION_ID:
                return "vnd.android.cursor.item/com.mivovio.sixin/chat_session";
            case CODE_LAST_POLLED_MESSAGE:
                return "vnd.android.cursor.dir/com.mivovio.sixin/last_polled_message";
            case CODE_LAST_POLLED_MESSAGE_ID:
                return "vnd.android.cursor.item/com.mivovio.sixin/last_polled_message";
            case CODE_FRIEND_APPLICATION:
                return "vnd.android.cursor.dir/com.mivovio.sixin/friend_application";
            case CODE_FRIEND_APPLICATION_ID:
                return "vnd.android.cursor.item/com.mivovio.sixin/friend_application";
            case CODE_MISC:
                return "vnd.android.cursor.dir/com.mivovio.sixin/misc";
            case CODE_MISC_ID:
                return "vnd.android.cursor.item/com.mivovio.sixin/misc";
            default:
                throw new IllegalArgumentException("Unexpected uri: " + uri);
        }
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteOpenHelper helper = UserDatabaseHelper.forCurrentUser();
        if (helper == null) {
            return null;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        Uri inserted = null;
        switch (uriMatcher.match(uri)) {
            // the single-item uris below are handled like the user table
            case CODE_USER:
            case CODE_USER_ID:
            case CODE_MESSAGE_ID:
            case CODE_CHAT_SESSION_ID:
            case CODE_MESSAGE_MARK_READ_ID:
            case CODE_LAST_POLLED_MESSAGE_ID:
            case CODE_FRIEND_APPLICATION_ID:
            case CODE_MISC_ID:
                if (values.containsKey("user_name")) {
                    if (!values.containsKey("user_name_pinyin")) {
                        // The pinyin column is derived from the other values before the insert
                        // when the caller did not supply it.
                        values.put("user_name_pinyin", User.pinyinFromValues(values));
                    }
                    long row = db.insert("user", null, values);
                    if (row != -1) {
                        inserted = ContentUris.withAppendedId(UserTable.contentUri, row);
                    } else {
                        Logger.info("SixinProvider", "insertion failed, maybe user is already in the database");
                    }
                }
                break;
            case CODE_MESSAGE: {
                Message message = Message.fromContentValues(values);
                MessageTable tbl = MessageTable.getInstance();
                // This insert goes through MessageTable on DbAccessBase.getWritableDb(), not
                // through the db opened above from the current user's helper.
                long rowId = tbl.insertMessage(DbAccessBase.getWritableDb(), message);
                if (rowId == -1) {
                    Logger.info("SixinProvider", "message insertion failed, maybe already in the db");
                    break;
                }
                inserted = ContentUris.withAppendedId(MessageTable.contentUri, rowId);
                break;
            }
            case CODE_CHAT_SESSION:{
                long rowId;
                // A bad session_id is treated like a failed insert: the call returns null and
                // sends no notification.
                if (CommonUtils.isBadSessionId(values.getAsString("session_id"))) {
                    rowId = -1;
                } else {
                    rowId = db.insert("chat_session", null, values);
                }
                if (rowId == -1) {
                    Logger.info("SixinProvider", "chat insertion failed, probably has already there");
                    break;
                }
                inserted = ContentUris.withAppendedId(ChatSessionDao.contentUri, rowId);
                break;
            }
            case CODE_LAST_POLLED_MESSAGE: {
                long rowId = db.insert("last_polled_message", null, values);
                if (rowId == -1) {
                    Logger.info("SixinProvider", "insertion failed, maybe this last_polling_message has been inserted: " + values);
                } else {
                    inserted = ContentUris.withAppendedId(SixinContract.LastPolledMessage.CONTENT_URI, rowId);
                }
                break;
            }

            case CODE_FRIEND_APPLICATION: {
                // With CONFLICT_REPLACE, an existing row that clashes on a unique key is removed
                // and the new one inserted, so the returned id can differ from the old row's.
                long rowId = db.insertWithOnConflict("friend_application", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId != -1) {
                    inserted = ContentUris.withAppendedId(SixinContract.FriendApplication2.CONTENT_URI, rowId);
                } else {
                    Logger.info("SixinProvider", "insertion failed, maybe this friend application has been inserted: " + values);
                }
                break;
            }

            case CODE_ENQUIRY: {
                long rowId = db.insert("enquiry", null, values);
                if (rowId != -1) {
                    inserted = ContentUris.withAppendedId(EnquiryDao.contentUri, rowId);
                } else {
                    Logger.info("SixinProvider", "insertion into enquiry table failed, values: " + values);
                }
                break;
            }
            case CODE_ENQUIRY_APPLY: {
                long rowId = db.insert("enquiry_apply", null, values);
                if (rowId != -1) {
                    inserted = ContentUris.withAppendedId(EnquiryApplyDao.contentUri, rowId);
                } else {
                    Logger.info("SixinProvider", "insertion into enquiry apply table failed, values: " + values);
                }
                break;
            }

            case CODE_MISC: {
                long rowId = db.insert("misc", null, values);
                if (rowId != -1) {
                    inserted = ContentUris.withAppendedId(MiscTable.contentUri, rowId);
                } else {
                    Logger.info("SixinProvider", "insertion into misc table failed, values: " + values);
                }
                break;
            }
            case CODE_MICRO_SERVICE: {
                long rowId = db.insert("micro_service", null, values);
                if (rowId != -1) {
                    inserted = ContentUris.withAppendedId(MicroServiceTable.contentUri, rowId);
                }
                break;
            }
            case CODE_QUICK_ENQUIRY: {
                long rowId = db.insertWithOnConflict("quick_enquiry", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId != -1) {
                    inserted = ContentUris.withAppendedId(ZalmeTiaTable.contentUri, rowId);
                }
                break;
            }
            case CODE_INTENTION: {
                // With CONFLICT_IGNORE, an existing intention is kept unchanged and the call
                // returns -1. A duplicate therefore returns null and notifies nobody.
                long rowId = db.insertWithOnConflict("intention", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                if (rowId != -1) {
                    inserted = ContentUris.withAppendedId(IntentionDao.intentionUri, rowId);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unexpected uri: " + uri);
        }
        // Observers hear of an insert only when a row id came back. The uri itself is notified
        // first, then its notifyMap entries.
        if (inserted != null) {
            getContext().getContentResolver().notifyChange(uri, null);
            notifyRelated(uri);
        }
        return inserted;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteOpenHelper helper = UserDatabaseHelper.forCurrentUser();
        if (helper == null) {
            return 0;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        int inserted = 0;
        int code = uriMatcher.match(uri);
        String tableName = null;
        // REPLACE is the default for every table except chat_session and intention, where existing
        // rows are left untouched instead.
        int conflictAlgorithm = SQLiteDatabase.CONFLICT_REPLACE;
        switch (code) {
            case CODE_CHAT_SESSION:
                tableName = "chat_session";
                conflictAlgorithm = SQLiteDatabase.CONFLICT_IGNORE;
                break;
            case CODE_FRIEND_APPLICATION:
                tableName = "friend_application";
                break;
            case CODE_ENQUIRY:
                tableName = "enquiry";
                break;
            case CODE_ENQUIRY_APPLY:
                tableName = "enquiry_apply";
                break;
            case CODE_USER:
                tableName = "user";
                break;
            case CODE_MICRO_SERVICE:
                tableName = "micro_service";
                break;
            case CODE_QUICK_ENQUIRY:
                tableName = "quick_enquiry";
                break;
            case CODE_INTENTION:
                tableName = "intention";
                conflictAlgorithm = SQLiteDatabase.CONFLICT_IGNORE;
                break;
        }
        if (tableName != null) {
            Logger.info("SixinProvider", "bulk insert into table: " + tableName);
            // The whole batch runs in one transaction. A row that returns -1 is only logged and
            // does not abort the batch. An exception thrown mid-loop skips
            // setTransactionSuccessful, so every row of the batch is rolled back.
            db.beginTransaction();
            try {
                for (ContentValues value : values) {
                    if (value == null) {
                        Logger.error("SixinProvider", "value null", new RuntimeException());
                    } else {
                        if (tableName.equals("chat_session") &&
                                CommonUtils.isBadSessionId(value.getAsString("session_id"))) {
                            //skip the bad chat session
                            continue;
                        }
                        boolean isUserTable = tableName.equals("user");
                        if (isUserTable) {
                            if (!value.containsKey("user_name")) {
                                continue;
                            }
                            if (!value.containsKey("user_name_pinyin")) {
                                // This writes the derived pinyin into the caller's own
                                // ContentValues object.
                                value.put("user_name_pinyin", User.pinyinFromValues(value));
                            }
                        }
                        long result = db.insertWithOnConflict(tableName, null, value, conflictAlgorithm);
                        if (result == -1) {
                            Logger.info("SixinProvider", "failed to insert value into table: " + tableName + ", " + CommonUtils.contentValuesToString(value));
                        } else {
                            // Only rows that actually landed are counted. Null entries, bad
                            // sessions, nameless users and ignored duplicates are all excluded
                            // from the returned total.
                            inserted++;
                        }
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            Logger.info("SixinProvider", "bulk inserted " + inserted + " items into table " + tableName);
        } else {
            inserted = 0;
        }
        if (inserted > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            notifyRelated(uri);
        }
        if (tableName != null) {
            return inserted;
        } else {
            // For uris without a table here, the base ContentProvider bulkInsert calls insert once
            // per value. That path throws for codes insert does not handle.
            return super.bulkInsert(uri, values);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteOpenHelper helper = UserDatabaseHelper.forCurrentUser();
        if (helper == null) {
            return 0;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        int code = uriMatcher.match(uri);
        String tableName = null;
        // only message deletions notify observers
        boolean needNotify = false;
        switch (code) {
            case CODE_MESSAGE:
                tableName = "message";
                needNotify = true;
                break;
            case CODE_ENQUIRY:
                tableName = "enquiry";
                break;
            case CODE_ENQUIRY_APPLY:
                tableName = "enquiry_apply";
                break;
            case CODE_QUICK_ENQUIRY:
                tableName = "quick_enquiry";
                break;
            case CODE_MICRO_SERVICE:
                tableName = "micro_service";
                break;
            case CODE_INTENTION:
                tableName = "intention";
                break;
        }
        if (tableName == null) {
            // Only the six tables above can be deleted from. Any other uri, including the id uris,
            // throws here.
            throw new UnsupportedOperationException();
        }
        // A null selection deletes every row of the table.
        int deleted = db.delete(tableName, selection, selectionArgs);
        if (deleted > 0 && needNotify) {
            getContext().getContentResolver().notifyChange(uri, null);
            notifyRelated(uri);
        }
        return deleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteOpenHelper helper = UserDatabaseHelper.forCurrentUser();
        if (helper == null) {
            return 0;
        }
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentResolver cr = getContext().getContentResolver();
        int affected = 0;
        switch (uriMatcher.match(uri)) {
            case CODE_USER: {
                // Only the presence of the relationship key matters, not its value. The summary is
                // rebuilt after the update so it sees the new value, and it is rebuilt even when
                // no row matched.
                boolean isStranger = values.containsKey("relationship");
                affected = db.update("user", values, selection, selectionArgs);
                if (isStranger) {
                    ChatSessionDao dao = ChatSessionDao.getInstance();
                    dao.refreshSessionSummary(db, "stranger");
                }
                break;
            }
            case CODE_CHAT_SESSION_CLEAR_UNREAD_COUNT: {
                ChatSessionDao dao = ChatSessionDao.getInstance();
                // The session id comes from selectionArgs[0], so callers must pass a non-empty
                // array. values and selection are ignored. notifyRelated reaches the related uris
                // only when the caller used ChatSessionDao.clearUnreadUri itself.
                affected = dao.clearUnreadCount(db, selectionArgs[0]);
                break;
            }
            case CODE_CHAT_SESSION:
                // A bad session_id in values cancels the whole update. The call then returns 0 and
                // notifies nobody.
                if (CommonUtils.isBadSessionId(values.getAsString("session_id"))) {
                    //skip the bad chat session
                    break;
                }
                affected = db.update("chat_session", values, selection, selectionArgs);
                break;

            case CODE_FRIEND_APPLICATION:
                affected = db.update("friend_application", values, selection, selectionArgs);
                break;

            case CODE_FRIEND_APPLICATION_ID: {
                // The id from the uri is matched against _id and appended to the caller's
                // selection. For friend_application/7 with selection "status = ?", the result is
                // "status = ? AND _id = 7".
                selection = (selection != null ? selection + " AND " : "") + "_id = " + ContentUris.parseId(uri);
                affected = db.update("friend_application", values, selection, selectionArgs);
                break;
            }
            case CODE_ENQUIRY_EXPRESS:
                affected = db.update("enquiry_express", values, selection, selectionArgs);
                break;
            case CODE_MESSAGE:
                affected = db.update("message", values, selection, selectionArgs);
                break;
            case CODE_MESSAGE_ID:
                selection = (selection != null ? selection + " AND " : "") + "_id = " + ContentUris.parseId(uri);
                affected = db.update("message", values, selection, selectionArgs);
                break;
            case CODE_MISC:
                affected = db.update("misc", values, selection, selectionArgs);
                break;
            case CODE_USER_ID:
            case CODE_CHAT_SESSION_ID:
            case CODE_MESSAGE_MARK_READ:
            case CODE_MESSAGE_MARK_READ_ID:
            case CODE_LAST_POLLED_MESSAGE:
            case CODE_LAST_POLLED_MESSAGE_ID:
            case CODE_MISC_ID:
            case CODE_ENQUIRY_EXPRESS_ID:
                // Known uris that cannot be updated throw UnsupportedOperationException. Unknown
                // ones fall to IllegalArgumentException below.
                throw new UnsupportedOperationException("uri not supported, code: " + uriMatcher.match(uri) + ", uri: " + uri);
            case CODE_MICRO_SERVICE:
                affected = db.update("micro_service", values, selection, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("bad code: " + uriMatcher.match(uri));
        }
        if (affected > 0) {
            cr.notifyChange(uri, null);
            notifyRelated(uri);
        }
        return affected;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    public void notifyRelated(@NonNull Uri uri) {
        // This passes false because every caller here has already notified the uri itself.
        notifyUriAndRelated(uri, getContext().getContentResolver(), false);
    }

    /**
     * When selfChange is true the uri itself is notified, and in every case its notifyMap entries
     * are notified too. Lookup uses Uri equality, so "message/5" finds no entry that "message"
     * has. Only one level is followed: MessageTable.contentUri reaches ChatSessionDao.contentUri
     * but not on to its enquiry uris.
     */
    public static void notifyUriAndRelated(@NonNull Uri uri, @NonNull ContentResolver cr, boolean selfChange) {
        if (selfChange) {
            cr.notifyChange(uri, null);
        }
        if (notifyMap.containsKey(uri)) {
            Set<Uri> related = notifyMap.get(uri);
            for (Uri toNotify : related) {
                cr.notifyChange(toNotify, null);
            }
        }
    }


    /**
     * Each uri is notified once even when several tables map to it, because the set removes
     * duplicates.
     */
    public static void notifyTables(Context context, List<String> tables) {
        ContentResolver cr = context.getContentResolver();
        HashSet<Uri> uris = resolveNotifyUris(tables);
        for (Uri uri : uris) {
            cr.notifyChange(uri, null);
        }
    }

    /**
     * tableLinkMap is expanded one level only, and tables with no entry in tableUriMap add
     * nothing. An empty list yields an empty set. ["tag"] becomes {"tag", "userTagTable"}, which
     * yields TagTable.contentUri and UserTagTable.contentUri.
     */
    public static HashSet<Uri> resolveNotifyUris(List<String> tables) {
        HashSet<String> resultTableSet = new HashSet<>(tables);
        for (String table : tables) {
            if (tableLinkMap.containsKey(table)) {
                Collection<String> templateLinks = tableLinkMap.get(table);
                resultTableSet.addAll(templateLinks);
            }
        }

        HashSet<Uri> notifyUris = new HashSet<>();
        for (String table : resultTableSet) {
            Set<Uri> eachUri = tableUriMap.get(table);
            if (eachUri != null) {
                notifyUris.addAll(eachUri);
            }
        }
        return notifyUris;
    }

}
