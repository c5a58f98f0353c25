/*
 * Model of one chat conversation that moves between three forms: Gson-deserialized JSON, a
 * database row via fromCursor and toContentValues, and a Parcel. The session id string holds the
 * type, reference id and two participant ids, and fromSessionId splits it to build a session with
 * no JSON or row behind it. After deserialization, onDeserialized turns a last-message time given
 * in seconds into milliseconds.
 */
package com.mivovio.sixin.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.utils.gson.PostDeserializable;

import com.google.gson.annotations.SerializedName;

import app.sixin.util.DateFormats;

import java.util.concurrent.TimeUnit;

public class ChatSession
  implements PostDeserializable, Parcelable
{
  @SerializedName("session_id")
  private String sessionId;
  @SerializedName("contact_id")
  private int contactId = 0;
  @SerializedName("ref_id")
  private String refId;
  @SerializedName("session_type")
  private int refIdType = 0;
  @SerializedName("topic")
  private String topic;
  @SerializedName("last_message_id")
  private long lastMessageId = 0L;
  @SerializedName("last_message_time")
  private long lastMessageTime = 0L;
  @SerializedName("unread_message_count")
  private int unreadMessageCount = 0;
  
  /**
   * Reads the cursor's current row by column name without moving the cursor. The type comes from
   * the ref_id_type column, while JSON supplies it under session_type.
   */
  public static ChatSession fromCursor(Cursor cursor)
  {
    if (cursor == null) {
      return null;
    }
    ChatSession chatSession = new ChatSession();
    chatSession.sessionId = cursor.getString(cursor.getColumnIndex("session_id"));
    chatSession.contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
    chatSession.refId = cursor.getString(cursor.getColumnIndex("ref_id"));
    chatSession.refIdType = cursor.getInt(cursor.getColumnIndex("ref_id_type"));
    chatSession.topic = cursor.getString(cursor.getColumnIndex("topic"));
    chatSession.lastMessageId = cursor.getLong(cursor.getColumnIndex("last_message_id"));
    
    chatSession.lastMessageTime = cursor.getLong(cursor.getColumnIndex("last_message_time"));
    
    chatSession.unreadMessageCount = cursor.getInt(cursor.getColumnIndex("unread_message_count"));
    
    return chatSession;
  }
  
  // Session id format: "<type>/<refId>/<userA>,<userB>"
  public static ChatSession fromSessionId(String sessionId)
  {
    // Needs SixinApplication.instance, which is set only in the main process's onCreate. Example
    // with user 7: "1/55/7,12" gives contact 12, refId "55" and type 1, while "9/300/7,12" has
    // type 9, so the contact becomes the reference id 300. An id with fewer than three parts or
    // non-numeric fields throws.
    int userId = SixinApplication.instance.getUserId();
    
    String[] atoms = sessionId.split("/");
    ChatSession chatSession = new ChatSession();
    chatSession.sessionId = sessionId;
    String[] contacts = atoms[2].split(",");
    // The first listed participant is taken unless it is the current user, in which case the
    // second one is used.
    int contact = Integer.parseInt(contacts[0]);
    if (contact == userId) {
      contact = Integer.parseInt(contacts[1]);
    }
    if (Integer.parseInt(atoms[0]) == 9) {
      contact = Integer.parseInt(atoms[1]);
    }
    chatSession.contactId = contact;
    chatSession.refId = atoms[1];
    chatSession.refIdType = Integer.parseInt(atoms[0]);
    return chatSession;
  }
  
  @Override
  public final void onDeserialized()
  {
    // Timestamps given in seconds are converted to milliseconds
    if (DateFormats.isInSeconds(lastMessageTime)) {
      // TimeUnit.SECONDS.toMillis multiplies by 1,000 and clamps at Long.MAX_VALUE instead of
      // overflowing.
      lastMessageTime = TimeUnit.SECONDS.toMillis(lastMessageTime);
    }
  }
  
  @Override
  public final String toString()
  {
    return String.format("sessionId: %s, contactId: %s, refId: %s, refIdType: %s, topic: %s, lastMessageId: %s, lastMessageTime: %s, unreadCount: %s", new Object[] { sessionId, contactId + "", refId + "", refIdType + "", topic, lastMessageId + "", lastMessageTime + "", unreadMessageCount + "" });
  }
  
  public ChatSession() {}
  
  /**
   * Fields are read in exactly the order writeToParcel writes them; a new field must take the same
   * position in both methods.
   */
  public ChatSession(Parcel in)
  {
    sessionId = in.readString();
    contactId = in.readInt();
    refId = in.readString();
    refIdType = in.readInt();
    topic = in.readString();
    lastMessageId = in.readLong();
    lastMessageTime = in.readLong();
    unreadMessageCount = in.readInt();
  }
  
  @Override
  public final int describeContents()
  {
    return 0;
  }
  
  @Override
  public final void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(sessionId);
    dest.writeInt(contactId);
    dest.writeString(refId);
    dest.writeInt(refIdType);
    dest.writeString(topic);
    dest.writeLong(lastMessageId);
    dest.writeLong(lastMessageTime);
    dest.writeInt(unreadMessageCount);
  }
  
  public static final Parcelable.Creator<ChatSession> CREATOR = new Parcelable.Creator()
  {
    @Override
    public ChatSession createFromParcel(Parcel in)
    {
      return new ChatSession(in);
    }
    
    @Override
    public ChatSession[] newArray(int size)
    {
      return new ChatSession[size];
    }
  };
  
  public final String getSessionId()
  {
    return sessionId;
  }
  
  public final int getContactId()
  {
    return contactId;
  }
  
  /**
   * Throws NumberFormatException when refId is null, empty (as clearRefId leaves it) or not a
   * number.
   */
  public final int getRefIdAsInt()
  {
    return Integer.parseInt(refId);
  }
  
  public final int getRefIdType()
  {
    return refIdType;
  }
  
  public final String getTopic()
  {
    return topic;
  }
  
  public final long getLastMessageId()
  {
    return lastMessageId;
  }
  
  public final long getLastMessageTime()
  {
    return lastMessageTime;
  }
  
  public final int getUnreadMessageCount()
  {
    return unreadMessageCount;
  }
  
  public final void setContactId(int contactId)
  {
    this.contactId = contactId;
  }
  
  public final void clearRefId()
  {
    refId = "";
  }
  
  /**
   * Stored as decimal text, so getRefIdAsInt gives back the same number.
   */
  public final void setRefId(int refId)
  {
    this.refId = Integer.toString(refId);
  }
  
  public final void setRefIdType(int refIdType)
  {
    this.refIdType = refIdType;
  }
  
  public final void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }
  
  /**
   * Uses the same column names that fromCursor reads, so a stored session reads back with every
   * field intact.
   */
  public final ContentValues toContentValues()
  {
    ContentValues values = new ContentValues();
    values.put("session_id", sessionId);
    values.put("contact_id", Integer.valueOf(contactId));
    values.put("ref_id", refId);
    values.put("ref_id_type", Integer.valueOf(refIdType));
    values.put("topic", topic);
    values.put("last_message_id", Long.valueOf(lastMessageId));
    values.put("last_message_time", Long.valueOf(lastMessageTime));
    values.put("unread_message_count", Integer.valueOf(unreadMessageCount));
    return values;
  }
}
