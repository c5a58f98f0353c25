package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import app.policy.Logger;
import app.support.SellerSession;

import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.provider.SixinContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The "message" table of the per-user database (created by UserDatabaseHelper). Newer twin of
 * com.mivovio.sixin.database.MessageTable, written from its callers.
 */
public final class MessageTable extends DbAccessBase {

	public static final String logTag = MessageTable.class.getSimpleName();

	public static final Uri contentUri = SixinContract.BASE_URI.buildUpon()
			.appendPath("message").build();

	public static MessageTable sharedInstance;

	public static synchronized MessageTable getInstance() {
		if (sharedInstance == null) {
			sharedInstance = new MessageTable();
		}
		return sharedInstance;
	}

	/**
	 * Every message, sent or received, is stored through here. The local id is set on the message
	 * and its chat session (and that session's category) get their last message and unread count
	 * recomputed.
	 *
	 * @return the local id, or -1 when db is null or the insert failed
	 */
	public static long insertMessage(SQLiteDatabase db, Message message) {
		if (db == null) {
			return -1;
		}
		long localId = db.insert("message", null, message.toContentValues());
		message.setLocalId(localId);
		ChatSessionDao.refreshSummaries(db, Arrays.asList(message));
		Logger.debug(logTag, "inserted message " + message + ", got resultId: " + localId);
		return localId;
	}

	/** the message with this local id (_id) in the current user's database, or null */
	public Message getMessageById(long localId) {
		SQLiteDatabase db = getReadableDb();
		if (db == null) {
			return null;
		}
		Message message = null;
		Cursor cursor = db.query("message", null, "_id=?",
				new String[] { Long.toString(localId) }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					message = Message.fromCursor(cursor);
				}
			} finally {
				cursor.close();
			}
		}
		return message;
	}

	/**
	 * Time and local id of the newest message exchanged with a stranger (in either direction), or
	 * nulls when there is none.
	 */
	public Long[] getLastStrangerMessage(int userId) {
		SQLiteDatabase db = getWritableDbAt(userId);
		Long[] from = lastStrangerMessage(db, "message.from_user_id");
		Long[] to = lastStrangerMessage(db, "message.to_user_id");
		Logger.debug(logTag, "lastTimeFromStranger: " + from[0] + ", lastTimeToStranger: " + to[0]);
		if (from[0] != null && (to[0] == null || from[0] > to[0])) {
			return from;
		}
		return to;
	}

	private static Long[] lastStrangerMessage(SQLiteDatabase db, String userColumn) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("message INNER JOIN user ON " + userColumn
				+ " = user.user_id INNER JOIN chat_session ON message.chat_id = chat_session.session_id");
		Cursor cursor = builder.query(db, new String[] { "message._id", "message.time_created" },
				"relationship = ? AND ref_id_type = ?", new String[] { "2", "1" }, null, null,
				"message.time_created DESC");
		Long[] result = new Long[2];
		try {
			if (cursor != null && cursor.moveToFirst()) {
				result[0] = cursor.getLong(cursor.getColumnIndex("time_created"));
				result[1] = cursor.getLong(cursor.getColumnIndex("_id"));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/** deletes the one-to-one talk messages between userId and contactId */
	public void deleteByChatType(SQLiteDatabase db, int userId, int contactId) {
		String sessionId = (String) SellerSession.create(1, 0, userId, contactId).payload;
		deleteByChatIds(db, Arrays.asList(sessionId));
	}

	/** deletes the messages of the given chat sessions and refreshes those sessions */
	public void deleteByChatIds(SQLiteDatabase db, List<String> chatIds) {
		List<Message> deleted = new ArrayList<>();
		for (String chatId : chatIds) {
			Cursor cursor = db.query("message", null, "chat_id = ?", new String[] { chatId },
					null, null, null);
			try {
				while (cursor != null && cursor.moveToNext()) {
					deleted.add(Message.fromCursor(cursor));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			db.delete("message", "chat_id = ?", new String[] { chatId });
		}
		ChatSessionDao.refreshSummaries(db, deleted);
	}

	/** deletes the message with this local id (_id) and refreshes its session */
	public void deleteMessage(SQLiteDatabase db, long localId) {
		Message message = null;
		String[] args = new String[] { Long.toString(localId) };
		Cursor cursor = db.query("message", null, "_id = ?", args, null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				message = Message.fromCursor(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (message != null) {
			db.delete("message", "_id = ?", args);
			ChatSessionDao.refreshSummaries(db, Arrays.asList(message));
		}
	}

	/**
	 * Unread messages of a virtual group chat: "stranger", "enquiry", "micro_service", "commerce"
	 * or "secured_deal"; 0 for any other id.
	 */
	public int countMessagesByType(SQLiteDatabase db, String category) {
		String join = "message inner join chat_session on message.chat_id = "
				+ ChatSessionDao.sessionIdColumn;
		String table = join;
		String selection;
		String[] selectionArgs;
		switch (category) {
			case "stranger":
				table = join + " inner join user on " + ChatSessionDao.contactIdColumn
						+ " = user.user_id";
				selection = ChatSessionDao.refIdTypeColumn + " = ? and "
						+ UserTable.relationshipColumn + " = ?";
				selectionArgs = new String[] { "1", "2", "0" };
				break;
			case "enquiry":
				selection = ChatSessionDao.refIdTypeColumn + " in (?, ?)";
				selectionArgs = new String[] { "6", "21", "0" };
				break;
			case "micro_service":
				selection = ChatSessionDao.refIdTypeColumn + " in (?)";
				selectionArgs = new String[] { "20", "0" };
				break;
			case "commerce":
				selection = ChatSessionDao.refIdTypeColumn + " in (?, ?, ?, ?, ?)";
				selectionArgs = new String[] { "3", "4", "5", "23", "7", "0" };
				break;
			case "secured_deal":
				selection = ChatSessionDao.refIdTypeColumn + " in (?)";
				selectionArgs = new String[] { "24", "0" };
				break;
			default:
				return 0;
		}
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(table);
		Cursor cursor = builder.query(db, new String[] { "count(1) as count" },
				selection + " and message.read_status = ?", selectionArgs, null, null, null, "1");
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(cursor.getColumnIndex("count"));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}
}
