package com.mivovio.sixin.database;

import android.content.ContentUris;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.provider.SessionIdContract;
import com.mivovio.sixin.provider.SixinContract;
import com.mivovio.sixin.utils.Logg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageTable extends BaseTable {

    private static final String TAG = MessageTable.class.getSimpleName();

    public static final String PATH = "message";

    public static final Uri CONTENT_URI = SixinContract.BASE_CONTENT_URI.buildUpon()
            .appendPath(PATH).build();

    public static final String TYPE =
            "vnd.android.cursor.dir/com.mivovio.sixin/" + PATH;

    public static final String TYPE_ITEM =
            "vnd.android.cursor.item/com.mivovio.sixin/" + PATH;

    public static final String TABLE_NAME = PATH;

    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_MESSAGE_ID = "message_id";

    public static final String COLUMN_MESSAGE_ID_FULL =
            fullColumnName(TABLE_NAME, COLUMN_MESSAGE_ID);

    public static final String COLUMN_CHAT_ID = "chat_id";

    public static final String COLUMN_FROM_USER_ID = "from_user_id";

    public static final String COLUMN_TO_USER_ID = "to_user_id";

    public static final String COLUMN_CREATE_TIME = "time_created";

    public static final String COLUMN_MESSAGE_TEXT = "message_text";

    public static final String COLUMN_LOCAL_FILE_PATH = "file_path";

    // 发送状态：已发送、发送中、发送失败
    public static final String COLUMN_STATUS = "status";

    public static final String COLUMN_TYPE = "message_type";

    public static final String COLUMN_READ_STATUS = "read_status";

    public static final String COLUMN_READ_STATUS_FULL = fullColumnName(TABLE_NAME, COLUMN_READ_STATUS);

    public static final String COLUMN_ATTACHMENTS = "attachments";

    public static final String COLUMN_TAG = "tag";

    public static final int MESSAGE_TYPE_TEXT = 1;
    public static final int MESSAGE_TYPE_IMAGE = 2;

    public static final int MESSAGE_TYPE_QUICK_ENQUIRY = 3;
    public static final int MESSAGE_TYPE_QUICK_ENQUIRY_DETAIL = 4;
    public static final int MESSAGE_TYPE_ENQUIRY = 5;
    public static final int MESSAGE_TYPE_COMPANY_CARD = 6;

    public static final int MESSAGE_TYPE_MICRO_SERVICE = 10000;
    public static final int MESSAGE_TYPE_LOG = 10;

    public static final int MESSAGE_NEW_TYPE_PURE_LINK = 11;

    public static final int MESSAGE_NEW_TYPE_SAMPLE = 12;

    public static final int MESSAGE_NEW_TYPE_LOOK_UNDER_ORDERS = 13;

    public static final int MESSAGE_NEW_TYPE_MICRO_SERVICE = 14;

    public static final int MESSAGE_NEW_TYPE_INQUIRY_SHARING = 15;

    public static final int STATUS_SENT = 0;
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_SENDING_FAILED = 2;

    public static final String COLUMN_JSON_CONTENT = "json_content";

    public static class FailCodes {
        public static final int BLACKLIST = 101;
    }
    public static final String COLUMN_FAIL_CODE = "message_fail_code";

    public static final String COLUMN_FAIL_REASON = "message_fail_reason";

    private static MessageTable singleton = null;

    public synchronized static MessageTable getInstance() {
        if (singleton == null) {
            singleton = new MessageTable();
        }
        return singleton;
    }

    public static final int READ_STATUS_UNREAD = 0;
    public static final int READ_STATUS_READ = 1;

    public static final String COLUMN_CHAT_ID_FULL = TABLE_NAME + "." + COLUMN_CHAT_ID;

    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY, " +
                    COLUMN_MESSAGE_ID + " TEXT UNIQUE ON CONFLICT IGNORE, " +
                    COLUMN_CHAT_ID + " TEXT, " +
                    COLUMN_FROM_USER_ID + " INTEGER, " +
                    COLUMN_TO_USER_ID + " INTEGER, " +
                    COLUMN_CREATE_TIME + " INTEGER NOT NULL, " +
                    COLUMN_MESSAGE_TEXT + " TEXT, " +
                    COLUMN_ATTACHMENTS + " TEXT, " +
                    COLUMN_LOCAL_FILE_PATH + " TEXT, " +
                    COLUMN_STATUS + " INTEGER, " +
                    COLUMN_TYPE + " INTEGER NOT NULL, " +
                    COLUMN_READ_STATUS + " INTEGER, " +
                    COLUMN_TAG + " TEXT, " +
                    COLUMN_FAIL_CODE + " integer not null default 0, " +
                    COLUMN_FAIL_REASON + " text, " +
                    COLUMN_JSON_CONTENT + " text" + ");";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    public static void tryAddColumnFailCodeAndReason(SQLiteDatabase db) {
        try {
            db.execSQL("alter table " + TABLE_NAME + " add column " + COLUMN_FAIL_CODE + " integer not null default 0;");
            db.execSQL("alter table " + TABLE_NAME + " add column " + COLUMN_FAIL_REASON + " text;");
        } catch (Exception e) {
            Logg.e(TAG, "bad", e);
        }
    }


    public static void tryAddColumnJsonContent(SQLiteDatabase db) {
        try {
            db.execSQL("alter table " + TABLE_NAME + " add column " + COLUMN_JSON_CONTENT + " text;");
        } catch (Exception e) {
            Logg.e(TAG, "bad", e);
        }
    }

    public static Uri buildMessageUri(long messageLocalId) {
        return ContentUris.withAppendedId(CONTENT_URI, messageLocalId);
    }

    public Message getMessageByLocalId(long messageLocalId) {
        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            return null;
        }

        Cursor cursor = null;
        Message message = null;
        try {
            cursor = db.query(TABLE_NAME, null, COLUMN_ID + "=?",
                    new String[]{Long.toString(messageLocalId)}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    message = Message.fromCursor(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return message;
    }

    /**
     * 不管是收到了，还是发出了的短信，都要交这个接口
     * @param message 一条短信
     * @return 插入后的本地 ID，失败时为 -1
     */
    public long insert(Message message) {
        SQLiteDatabase db = getWritableDatabase();
        return insert(db, message);
    }

    public long insert(SQLiteDatabase db, Message message) {
        if (db == null) {
            return -1;
        }

        long resultMessageId = db.insert(TABLE_NAME, null, message.toContentValues());
        message.setLocalId(resultMessageId);

        // 更新 chat_session 的相关信息
        List<Message> messages = new ArrayList<>();
        messages.add(message);

        ChatSessionTable.getInstance().onMessageInserted(messages);
        Logg.d(TAG, "inserted message " + message + ", got resultId: " + resultMessageId);
        return resultMessageId;
    }

    public Long[] getLastStrangerMessageTimeAndId(int type) {
        SQLiteDatabase db = getReadableDatabase(type);

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        builder.setTables(TABLE_NAME + " INNER JOIN user ON message.from_user_id = user.user_id INNER JOIN chat_session ON " +
                COLUMN_CHAT_ID_FULL + " = chat_session.session_id");

        String projection[] = new String[]{
                "message._id",
                "message.time_created"
        };
        String[] selectionArgs = new String[]{Integer.toString(2), Integer.toString(1)};
        Cursor cursor = builder.query(db, projection, "relationship = ? AND ref_id_type = ?", selectionArgs, null, null, "message.time_created DESC");

        Long lastTimeFromStranger = null;
        Long lastIdFromStranger = null;
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    lastTimeFromStranger = cursor.getLong(cursor.getColumnIndex(COLUMN_CREATE_TIME));
                    lastIdFromStranger = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Logg.d(TAG, "lastTimeFromStranger: " + lastTimeFromStranger + ", lastIdFromStranger: " + lastIdFromStranger);


        // 自己发给陌生人的最后一条消息
        SQLiteQueryBuilder builder1 = new SQLiteQueryBuilder();
        builder1.setTables(TABLE_NAME + " INNER JOIN user ON message.to_user_id = user.user_id INNER JOIN chat_session ON " +
                COLUMN_CHAT_ID_FULL + " = chat_session.session_id");

        Cursor cursor1 = builder1.query(db, projection, "relationship = ? AND ref_id_type = ?", selectionArgs, null, null, "message.time_created DESC");

        Long lastTimeToStranger = null;
        Long lastIdToStranger = null;

        try {
            if (cursor1 != null) {
                if (cursor1.moveToFirst()) {
                    lastTimeToStranger = cursor1.getLong(cursor1.getColumnIndex(COLUMN_CREATE_TIME));
                    lastIdToStranger = cursor1.getLong(cursor1.getColumnIndex(COLUMN_ID));
                }
            }
        } finally {
            if (cursor1 != null) {
                cursor1.close();
            }
        }

        Logg.d(TAG, "lastTimeToStranger: " + lastTimeToStranger + ", lastIdToStranger: " + lastIdToStranger);

        Long[] result = new Long[2];
        if (lastTimeFromStranger != null &&
                (lastTimeToStranger == null || lastTimeFromStranger > lastTimeToStranger)) {
            result[0] = lastTimeFromStranger;
            result[1] = lastIdFromStranger;
        } else {
            result[0] = lastTimeToStranger;
            result[1] = lastIdToStranger;
        }
        return result;
    }

    public void deleteMessageOfContact(SQLiteDatabase db, int userId, int contactId) throws Exception {
        String sessionId = SessionIdContract.fromParts(1, 0, userId, contactId).getSessionId();
        deleteMessagesInChatSessions(db, Arrays.asList(sessionId));
    }

    public void deleteMessagesInChatSessions(SQLiteDatabase db, List<String> chatSessionIds) {
        List<Message> allDeletedMessages = new ArrayList<>();
        for (String chatSessionId : chatSessionIds) {
            List<Message> deletedMessages = readMessagesInChatSession(db, chatSessionId);
            db.delete(MessageTable.TABLE_NAME, MessageTable.COLUMN_CHAT_ID + " = ?", new String[]{chatSessionId});
            allDeletedMessages.addAll(deletedMessages);
        }
        ChatSessionTable chatSessionTable = ChatSessionTable.getInstance();
        chatSessionTable.onMessageDeleted(db, allDeletedMessages);
    }

    private List<Message> readMessagesInChatSession(SQLiteDatabase db, String chatSessionId) {
        List<Message> messages = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(MessageTable.TABLE_NAME, null,
                    MessageTable.COLUMN_CHAT_ID + " = ?", new String[]{chatSessionId}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Message message = Message.fromCursor(cursor);
                        messages.add(message);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }

    public int readUnreadMessageCountOfChatSession(SQLiteDatabase db, String chatSessionId) {
        String[] projection = new String[]{
                "count(1) as " + "count"
        };
        String selection = COLUMN_CHAT_ID + " = ? and " +
                COLUMN_READ_STATUS + " = ?";
        Cursor cursor = db.query(TABLE_NAME, projection, selection, new String[]{chatSessionId, Integer.toString(READ_STATUS_UNREAD)}, null, null, null, "1");
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int unreadCount = cursor.getInt(cursor.getColumnIndex("count"));
                    return unreadCount;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public Message readLastMessageInChatSession(SQLiteDatabase db, String chatSessionId) {
        Cursor cursor = db.query(TABLE_NAME, null, COLUMN_CHAT_ID + " = ?", new String[]{chatSessionId}, null, null, "time_created desc", "1");
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return Message.fromCursor(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    public Message readLastMessageForVirtualGroupChat(SQLiteDatabase db, String virtualChatSessionId) {
        String[] projection = new String[] {
                TABLE_NAME + ".*"
        };

        String selection = null;
        String[] selectionArgs = null;

        String table = null;

        switch (virtualChatSessionId) {
            case "stranger":
                table = TABLE_NAME + " inner join chat_session on " +
                        COLUMN_CHAT_ID_FULL + " = " + ChatSessionTable.COLUMN_SESSION_ID_FULL +
                        " inner join user on " + ChatSessionTable.COLUMN_CONTACT_ID_FULL + " = user.user_id";
                selection = ChatSessionTable.COLUMN_REF_ID_TYPE_FULL + " = ? " +
                        " and " + UserTable.COLUMN_RELATIONSHIP_FULL + " = ?";
                selectionArgs = new String[]{
                        Integer.toString(1),
                        Integer.toString(2)
                };
                break;
            case "enquiry":
                table = TABLE_NAME + " inner join chat_session on " +
                        COLUMN_CHAT_ID_FULL + " = " + ChatSessionTable.COLUMN_SESSION_ID_FULL;
                selection = ChatSessionTable.COLUMN_REF_ID_TYPE_FULL + " in (?, ?)";
                selectionArgs = new String[] {
                        Integer.toString(6),
                        Integer.toString(21)
                };
                break;
            case "micro_service":
                table = TABLE_NAME + " inner join chat_session on " +
                        COLUMN_CHAT_ID_FULL + " = " + ChatSessionTable.COLUMN_SESSION_ID_FULL;
                selection = ChatSessionTable.COLUMN_REF_ID_TYPE_FULL + " in (?)";
                selectionArgs = new String[] {
                        Integer.toString(20)
                };
                break;
            case "commerce":
                table = TABLE_NAME + " inner join chat_session on " +
                        COLUMN_CHAT_ID_FULL + " = " + ChatSessionTable.COLUMN_SESSION_ID_FULL;
                selection = ChatSessionTable.COLUMN_REF_ID_TYPE_FULL + " in (?, ?, ?, ?, ?)";
                selectionArgs = new String[]{
                        Integer.toString(3),
                        Integer.toString(4),
                        Integer.toString(5),
                        Integer.toString(23),
                        Integer.toString(7)
                };
                break;
            case "secured_deal":
                table = TABLE_NAME + " inner join chat_session on " +
                        COLUMN_CHAT_ID_FULL + " = " + ChatSessionTable.COLUMN_SESSION_ID_FULL;
                selection = ChatSessionTable.COLUMN_REF_ID_TYPE_FULL + " in (?)";
                selectionArgs = new String[] {
                        Integer.toString(24)
                };
                break;
        }

        if (selection != null && selectionArgs != null && table != null) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(table);
            Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, COLUMN_CREATE_TIME + " desc", "1");
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        return Message.fromCursor(cursor);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return null;
    }

    public int readUnreadMessageCountForVirtualGroupChat(SQLiteDatabase db, String virtualChatSessionId) {
        String[] projection = new String[] {
                "count(1) as " + "count"
        };
        String selection = null;
        String[] selectionArgs = null;
        String table = null;
        switch (virtualChatSessionId) {
            case "stranger":
                table = TABLE_NAME + " inner join chat_session on " +
                        COLUMN_CHAT_ID_FULL + " = " + ChatSessionTable.COLUMN_SESSION_ID_FULL +
                        " inner join user on " + ChatSessionTable.COLUMN_CONTACT_ID_FULL + " = user.user_id";
                selection = ChatSessionTable.COLUMN_REF_ID_TYPE_FULL + " = ?" +
                        " and " + UserTable.COLUMN_RELATIONSHIP_FULL + " = ?" +
                        " and " + COLUMN_READ_STATUS_FULL + " = ?";
                selectionArgs = new String[]{
                        Integer.toString(1),
                        Integer.toString(2),
                        Integer.toString(READ_STATUS_UNREAD)
                };
                break;
            case "enquiry":
                table = TABLE_NAME + " inner join chat_session on " +
                        COLUMN_CHAT_ID_FULL + " = " + ChatSessionTable.COLUMN_SESSION_ID_FULL;
                selection = ChatSessionTable.COLUMN_REF_ID_TYPE_FULL + " in (?, ?)" +
                        " and " + COLUMN_READ_STATUS_FULL + " = ?";
                selectionArgs = new String[] {
                        Integer.toString(6),
                        Integer.toString(21),
                        Integer.toString(READ_STATUS_UNREAD)
                };
                break;
            case "micro_service":
                table = TABLE_NAME + " inner join chat_session on " +
                        COLUMN_CHAT_ID_FULL + " = " + ChatSessionTable.COLUMN_SESSION_ID_FULL;
                selection = ChatSessionTable.COLUMN_REF_ID_TYPE_FULL + " in (?)" +
                        " and " + COLUMN_READ_STATUS_FULL + " = ?";
                selectionArgs = new String[] {
                        Integer.toString(20),
                        Integer.toString(READ_STATUS_UNREAD)
                };
                break;
            case "commerce":
                table = TABLE_NAME + " inner join chat_session on " +
                        COLUMN_CHAT_ID_FULL + " = " + ChatSessionTable.COLUMN_SESSION_ID_FULL;
                selection = ChatSessionTable.COLUMN_REF_ID_TYPE_FULL + " in (?, ?, ?, ?, ?)" +
                        " and " + COLUMN_READ_STATUS_FULL + " = ?";
                selectionArgs = new String[]{
                        Integer.toString(3),
                        Integer.toString(4),
                        Integer.toString(5),
                        Integer.toString(23),
                        Integer.toString(7),
                        Integer.toString(READ_STATUS_UNREAD)
                };
                break;
            case "secured_deal":
                table = TABLE_NAME + " inner join chat_session on " +
                        COLUMN_CHAT_ID_FULL + " = " + ChatSessionTable.COLUMN_SESSION_ID_FULL;
                selection = ChatSessionTable.COLUMN_REF_ID_TYPE_FULL + " in (?)" +
                        " and " + COLUMN_READ_STATUS_FULL + " = ?";
                selectionArgs = new String[] {
                        Integer.toString(24),
                        Integer.toString(READ_STATUS_UNREAD)
                };
                break;
        }

        if (table == null) {
            return 0;
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, null, "1");
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndex("count"));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public void deleteMessage(SQLiteDatabase db, String messageId) {
        Message message = readMessageByMessageId(db, messageId);
        if (message != null) {
            db.delete(TABLE_NAME, COLUMN_MESSAGE_ID + " = ?", new String[]{messageId});
            ChatSessionTable.getInstance().onMessageDeleted(db, Arrays.asList(message));
        }
    }

    public void deleteMessage(SQLiteDatabase db, long messageLocalId) {
        Message message = getMessageByLocalId(messageLocalId);
        if (message != null) {
            db.delete(TABLE_NAME, COLUMN_ID + " = ?", new String[]{Long.toString(messageLocalId)});
            ChatSessionTable.getInstance().onMessageDeleted(db, Arrays.asList(message));
        }
    }

    private Message readMessageByMessageId(SQLiteDatabase db, String messageId) {
        String[] projection = new String[] {
                TABLE_NAME + ".*"
        };
        String selection = COLUMN_MESSAGE_ID + " = ?";
        String[] selectionArgs = new String[] {
                messageId
        };
        Cursor cursor = db.query(TABLE_NAME, projection, selection, selectionArgs, null, null, null);
        Message message = null;
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    message = Message.fromCursor(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return message;
    }

}
