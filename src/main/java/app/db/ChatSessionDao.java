package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import app.policy.Logger;
import app.sixin.util.CommonUtils;
import app.support.SellerSession;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatSessionDao extends DbAccessBase {

  public static final String tag = ChatSessionDao.class.getSimpleName();

  public static final Uri contentUri = SixinContract.BASE_URI.buildUpon()
      .appendPath("chat_session").build();
  public static final Uri clearUnreadUri = contentUri.buildUpon().appendPath("clear_unread_count")
      .build();
  public static final String contactIdColumn = qualifyColumn("chat_session",
      "contact_id");
  public static final String sessionIdColumn = qualifyColumn("chat_session",
      "session_id");
  public static final String refIdTypeColumn = qualifyColumn("chat_session",
      "ref_id_type");
  public static final String refIdColumn = qualifyColumn("chat_session",
      "ref_id");

  public static ChatSessionDao sharedInstance;

  /**
   * get the instance to store this class' "members"...
   */
  public static synchronized ChatSessionDao getInstance() {
    if (sharedInstance == null) {
      sharedInstance = new ChatSessionDao();
    }
    return sharedInstance;
  }

  /**
   * get the session for the given reference and contact, creating and
   * inserting a new one if none exists.
   */
  public static ChatSession getOrCreateSession(int refId, int refIdType, int contactId) {
    SQLiteDatabase db = getWritableDb();
    String[] selectionArgs = { Integer.toString(refId), Integer.toString(refIdType),
        Integer.toString(contactId) };
    Cursor c;
    if (db != null) {
      c = db.query("chat_session", null, "ref_id=? and ref_id_type=? AND contact_id = ?",
          selectionArgs, null, null, null);
    } else {
      c = null;
    }
    try {
      if (c != null && c.moveToFirst()) {
        ChatSession session = ChatSession.fromCursor(c);
        return session;
      }
      ChatSession session = new ChatSession();
      session.setRefIdType(refIdType);
      session.setContactId(contactId);
      session.setRefId(refId);
      session.setSessionId((String) SellerSession.create(refIdType, refId,
          SixinApplication.instance.getUserId(), contactId).payload);
      getInstance().insertSession(session);
      return session;
    } finally {
      if (c != null) {
        c.close();
      }
    }
  }

  /**
   * insert new session.
   */
  public static void insertSession(ChatSession session) {
    if (CommonUtils.isBadSessionId(session.getSessionId())) {
      return;
    }
    SQLiteDatabase db = getWritableDb();
    if (db == null) {
      return;
    }
    db.insert("chat_session", null, session.toContentValues());
  }

  public static void insertSessionIgnore(SQLiteDatabase db, ChatSession session) {
    db.insertWithOnConflict("chat_session", null, session.toContentValues(), SQLiteDatabase.CONFLICT_IGNORE);
  }

  /**
   * get a session by id
   * 
   * @param db sqlite db to use
   * @param sessionId sessionId to query
   * @return
   */
  public static ChatSession getSessionById(SQLiteDatabase db, String sessionId) {
    if (db == null) {
      return null;
    }
    Cursor c = db.query("chat_session", null, "session_id = ?",
        new String[] { sessionId }, null, null, null);
    try {
      if (c != null && c.moveToFirst()) {
        ChatSession session = ChatSession.fromCursor(c);
        return session;
      }
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return null;

  }

  /**
   * whether the session's shield state is set.
   */
  public static boolean isShielded(String sessionId) {
    SQLiteDatabase db = getReadableDb();
    if (db == null) {
      return false;
    }
    Cursor c = db.rawQuery(" select shield_state from chat_session where session_id = ?",
        new String[] { sessionId });
    int shieldState = 0;
    try {
      if (c != null && c.moveToFirst()) {
        shieldState = c.getInt(c.getColumnIndex("shield_state"));
      }
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return shieldState != 0;
  }

  /**
   * determines the session category string from the ref id type; friend
   * sessions are categorized as stranger when the contact has relationship 2.
   * 
   * @param refIdType type of the session
   * @return the category, or null if the session belongs to none
   */
  public static String getSessionCategory(int refIdType, int contactId) {
    boolean isEnquiry = refIdType == 6 || refIdType == 21;
    if (isEnquiry) {
      return "enquiry";
    }
    if (refIdType == 20) {
      return "micro_service";
    }
    boolean onlyCountInList = refIdType == 3
        || refIdType == 4 || refIdType == 5
        || refIdType == 7
        || refIdType == 23;
    if (onlyCountInList) {
      return "commerce";
    }
    if (refIdType == 24) {
      return "secured_deal";
    }
    if (refIdType == 1) {
      User user = UserTable.getInstance().getUser(contactId);
      if (user != null && user.getRelationship() == 2) {
        return "stranger";
      }
    }
    return null;
  }

  /**
   * 1. Clear the unreadMessageCount of the child session 2. Clear the
   * unreadMessageCount of the parent session 3. Update all message's readStatus
   * to READ
   * 
   * @param db SQLiteDatabase to use
   * @param sessionId sessionId of the child session
   * @return the number of child sessions updated
   */
  public static int clearUnreadCount(SQLiteDatabase db, String sessionId) {
    String[] selectionArgs = { sessionId };
    int updateChildSessionCount = 0;

    // 1. Clear the unreadMessageCount of the child session
    Cursor c = db.query("chat_session", null, "session_id = ?",
        selectionArgs, null, null, null);
    try {
      if (c != null && c.moveToFirst()) {
        int unreadMessageCount = c
            .getInt(c.getColumnIndex("unread_message_count"));

        if (unreadMessageCount > 0) {
          ContentValues cv = new ContentValues();
          cv.put("unread_message_count", 0);

          updateChildSessionCount = db.update("chat_session", cv,
              "session_id = ?", selectionArgs);

          // 2. Clear the unreadMessageCount of the parent session
          if (updateChildSessionCount > 0) {
            int refIdType = c.getInt(c.getColumnIndex("ref_id_type"));
            int contactId = c.getInt(c.getColumnIndex("contact_id"));
            String sessionCategory = getSessionCategory(refIdType, contactId);
            if (sessionCategory != null) {
              String sql = "UPDATE chat_session SET unread_message_count = MAX(unread_message_count - ?, 0) WHERE session_id = ?";
              db.execSQL(sql,
                  new String[] { Integer.toString(unreadMessageCount), sessionCategory });
            }
          }
        }
      }
    } finally {
      if (c != null) {
        c.close();
      }
    }

    // 3. Update all message's readStatus to READ
    ContentValues cv = new ContentValues();
    cv.put("read_status", 1);
    String where = "chat_id = ? AND read_status != 1";
    db.update("message", cv, where, selectionArgs);

    return updateChildSessionCount;
  }

  /**
   * Refresh the sessions of the given messages and their category summaries
   *
   * @param db sqlite db to use
   * @param messages
   */
  public static void refreshSummaries(SQLiteDatabase db, List<Message> messages) {
    Map<String, ChatSession> chatSessionMap = new HashMap<>();
    Set<String> catetorySet = new HashSet<>();

    for (Message message : messages) {
      String chatId = message.getChatId();
      if (!chatSessionMap.containsKey(chatId)) {
        ChatSession session = getSessionById(db, chatId);
        chatSessionMap.put(chatId, session);

        String sessionCategory = getSessionCategory(session.getRefIdType(), session.getContactId());
        if (sessionCategory != null) {
          catetorySet.add(sessionCategory);
        }
      }
    }

    // update each session's lastMessageId, lastMessageTime and
    // unreadMessageCount
    for (String chatId : chatSessionMap.keySet()) {
      Message lastMessage = null;
      // 1. lastMessage
      MessageTable.getInstance();
      Cursor c = db.query("message", null, "chat_id = ?",
          new String[] { chatId }, null, null, "time_created desc", "1");
      try {
        if (c != null && c.moveToFirst()) {
          lastMessage = Message.fromCursor(c);
        }
      } finally {
        if (c != null) {
          c.close();
        }
      }

      // 2. unreadMessageCount
      int unreadMessageCount = 0;
      MessageTable.getInstance();
      c = db.query("message", new String[] { "count(1) as count" },
          "chat_id = ? and read_status = ?", new String[] {
              chatId, Integer.toString(0) }, null, null, null, "1");
      try {
        if (c != null && c.moveToFirst()) {
          unreadMessageCount = c.getInt(c.getColumnIndex("count")); // alias
                                                                    // from the
                                                                    // SQL expr
        }
      } finally {
        if (c != null) {
          c.close();
        }
      }

      ContentValues cv = new ContentValues();
      cv.put("last_message_id", lastMessage != null ? lastMessage.getLocalId() : 0L);
      cv.put("last_message_time",
          lastMessage != null ? lastMessage.getCreateTime() : 0L);
      cv.put("unread_message_count", unreadMessageCount);

      String selection = "session_id = ?";
      db.update("chat_session", cv, selection, new String[] { chatId });
    }

    for (String sessionCategory : catetorySet) {
      refreshSessionSummary(db, sessionCategory);
    }

  }

  public static void insertSecuredDealSession(SQLiteDatabase db) {
    ChatSession secTransac = new ChatSession();
    secTransac.setSessionId("secured_deal");
    secTransac.clearRefId();
    secTransac.setRefIdType(1);
    secTransac.setContactId(-4);
    long result = db.insert("chat_session", null, secTransac.toContentValues());
    Logger.info(tag, "inserted commerce chat group: " + result);
  }

  /**
   * Recompute the last message and unread count of a category summary session.
   */
  public static void refreshSessionSummary(SQLiteDatabase db, String category) {
    MessageTable.getInstance();
    String table = null;
    String selection = null;
    String[] selectionArgs = null;
    switch (category) {
      case "enquiry":
        table = "message inner join chat_session on message.chat_id = "
            + ChatSessionDao.sessionIdColumn;
        selection = refIdTypeColumn + " in (?, ?)";
        selectionArgs = new String[] { Integer.toString(6),
            Integer.toString(21)};
        break;
      case "commerce":
        table = "message inner join chat_session on message.chat_id = "
            + ChatSessionDao.sessionIdColumn;
        selection = refIdTypeColumn + " in (?, ?, ?, ?, ?)";
        selectionArgs = new String[] { Integer.toString(3),
            Integer.toString(4), Integer.toString(5),
            Integer.toString(23), Integer.toString(7)};
        break;
      case "stranger":
        table = "message inner join chat_session on message.chat_id = "
            + ChatSessionDao.sessionIdColumn + " inner join "
            + "user" + " on " + contactIdColumn + " = " + "user.user_id";

        selection = refIdTypeColumn + " = ? " + " and " + UserTable.relationshipColumn + " = ?";
        selectionArgs = new String[] { Integer.toString(1),
            Integer.toString(2) };
        break;
      case "secured_deal":
        table = "message inner join chat_session on message.chat_id = "
            + ChatSessionDao.sessionIdColumn;
        selection = refIdTypeColumn + " in (?)";
        selectionArgs = new String[] { Integer.toString(24) };
        break;
      case "micro_service":
        table = "message inner join chat_session on message.chat_id = "
            + ChatSessionDao.sessionIdColumn;
        selection = refIdTypeColumn + " in (?)";
        selectionArgs = new String[] { Integer.toString(20) };
        break;
    }
    Message summaryMessage = null;
    if (selection != null && selectionArgs != null && table != null) {
      SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
      qb.setTables(table);
      Cursor c = qb.query(db, new String[] { "message.*" }, selection, selectionArgs,
          null, null, "time_created desc", "1");
      try {
        if (c != null && c.moveToFirst()) {
          summaryMessage = Message.fromCursor(c);
        }
      } finally {
        if (c != null) {
          c.close();
        }
      }
    }
    int unreadMessageCount = MessageTable.getInstance().countMessagesByType(db, category);

    ContentValues cv = new ContentValues();
    cv.put("last_message_id",
        summaryMessage != null ? summaryMessage.getLocalId() : 0L);
    cv.put("last_message_time",
        summaryMessage != null ? summaryMessage.getCreateTime().longValue() : 0L);
    cv.put("unread_message_count", unreadMessageCount);

    String sColSessionId = "session_id = ?";
    db.update("chat_session", cv, sColSessionId, new String[] { category });
  }

  /**
   * 
   * @param db
   * @param category
   * @return list of all session
   */
  public static ArrayList listSessionIds(SQLiteDatabase db, String category, boolean onlyUnreads) {

    ArrayList sessions = new ArrayList();

    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

    String[] columns = new String[] { ChatSessionDao.sessionIdColumn };
    String table = null;
    String selection = null;
    String[] selectionArgs = null;

    if (category.equals("stranger")) {
      table = "chat_session inner join " + "user" + " on " + contactIdColumn
          + " = " + "user.user_id";
      selection = ChatSessionDao.refIdTypeColumn + " = ? and " + UserTable.relationshipColumn
          + " = ?";
      selectionArgs = new String[] { Integer.toString(1),
          Integer.toString(2) };
    } else if (category.equals("enquiry")) {
      table = "chat_session";
      selection = "ref_id_type in (?, ?)";
      selectionArgs = new String[] { Integer.toString(6),
          Integer.toString(21) };
    } else if (category.equals("micro_service")) {
      table = "chat_session";
      selection = "ref_id_type in (?)";
      selectionArgs = new String[] { Integer.toString(20) };
    } else if (category.equals("commerce")) {
      table = "chat_session";
      selection = "ref_id_type in (?, ?, ?, ?, ?)";
      selectionArgs = new String[] { Integer.toString(3),
          Integer.toString(4), Integer.toString(5),
          Integer.toString(23), Integer.toString(7) };
    } else if (category.equals("secured_deal")) {
      table = "chat_session";
      selection = "ref_id_type in (?)";
      selectionArgs = new String[] { Integer.toString(24) };
    } else {
      sessions.add(category);
    }

    if (table != null) {
      // Only add unreadSessions
      if (onlyUnreads) {
        selection += " and unread_message_count > 0";
      }

      qb.setTables(table);
      Cursor c = qb.query(db, columns, selection, selectionArgs, null, null, null);
      try {
        if (c != null && c.moveToFirst()) {
          do {
            int sessionIdIndex = c.getColumnIndex("session_id");
            sessions.add(c.getString(sessionIdIndex));
          } while (c.moveToNext());
        }
      } finally {
        if (null != c) {
          c.close();
        }
      }

    }
    return sessions;
  }

}
