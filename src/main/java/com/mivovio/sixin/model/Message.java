/*
 * Models one chat message in three forms: JSON parsed by Gson with the inherited error fields, a
 * local row read through fromCursor or fromContentValues, and ContentValues written by
 * toContentValues under the same column names. Both readers go through the ten-argument
 * constructor and then fill in the local id, read status, tag, failure data and JSON content,
 * which that constructor does not take. Timestamps reach milliseconds through onDeserialized or
 * setCreateTime. The type code decides how getDisplayText summarises the message, and status
 * together with failCode decides whether the message counts as failed.
 */
package com.mivovio.sixin.model;

import com.mivovio.sixin.R;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;

import com.mivovio.sixin.ui.enquiry.myenquiries.model.SampleShowroomInfo;
import com.mivovio.sixin.ui.enquiry.myenquiries.model.SeeNewOrderInfo;
import com.mivovio.sixin.ui.microservice.model.MicroServiceItemModelTwo;
import com.mivovio.sixin.ui.microservice.model.PureLinkItemMode;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.utils.gson.PostDeserializable;

import com.google.gson.annotations.SerializedName;

import app.sixin.util.DateFormats;

import app.db.UserTable;

import app.support.SellerSession;

public class Message extends ErrorMessage implements PostDeserializable {

    public static final String EXTRA_MESSAGE_ID = "EXTRA_MESSAGE_ID";
    @SerializedName("msg_id")
    private String messageId;
    /**
     * Declared as Object so Gson can hold any JSON shape here. Every read-out goes through
     * String.valueOf, so a null comes out as the text null.
     */
    private Object attachments;
    private Integer status;
    @SerializedName("session_id")
    private String chatId;
    @SerializedName("from")
    private int fromId;
    @SerializedName("to")
    private int toId;
    @SerializedName("format")
    private int type;
    @SerializedName("content")
    private String message;
    @SerializedName("create_time")
    private Long createTime;
    private String localFilePath;
    @SerializedName("read_status")
    private int readStatus;
    @SerializedName("tag")
    private String tag;
    @SerializedName("json_content")
    private String mJsonContent;
    private int failCode;
    private String failReason;
    /**
     * Row id from the _id column. It stays 0 for messages not read from a row that has that key.
     */
    private long localId;

    public Message(String messageId, String chatId, int fromId, int toId, int type, String message, Long createTime,
                   String attachments, Integer status, String localFilePath) {
        this.messageId = messageId;
        this.chatId = chatId;
        this.fromId = fromId;
        this.toId = toId;
        this.type = type;
        this.message = message;
        this.createTime = createTime;
        this.attachments = attachments;
        this.status = status;
        this.localFilePath = localFilePath;
        // Every new message starts as read; both row readers overwrite this with the stored value.
        this.readStatus = 1;
    }

    public Message(int fromId, int toId, String message) {
        // Draft defaults: no server id, type 1 (which falls to getDisplayText's default branch and
        // shows the text), the current time, status 1, and no attachments or file.
        this(null, null, fromId, toId, 1, message, System.currentTimeMillis(), null, 1, null);
        // The two-party chat id is computed first and replaced for an official recipient by one
        // built from code 9 and the recipient id alone. payload is cast to String, so any other
        // type throws ClassCastException.
        String chatId = (String) SellerSession.create(1, 0, fromId, toId).payload;

        if (UserTable.isOfficialId(toId)) {
            chatId = (String) SellerSession.create(9, toId, 0, 0).payload;
        }

        this.chatId = chatId;
    }

    public static Message fromContentValues(ContentValues cv) {
        // from_user_id, to_user_id, message_type and read_status are unboxed into int, so they
        // must be present and non-null or this throws NullPointerException. The other keys may be
        // missing and then become null.
        int fromUserId = cv.getAsInteger("from_user_id");
        int toUserId = cv.getAsInteger("to_user_id");
        String message = cv.getAsString("message_text");
        Long creationTime = cv.getAsLong("time_created");
        Integer status = cv.getAsInteger("status");
        String messageId = cv.getAsString("message_id");
        String chatId = cv.getAsString("chat_id");
        int type = cv.getAsInteger("message_type");
        String attachments = cv.getAsString("attachments");
        String localFilePath = cv.getAsString("file_path");
        Message message0 = new Message(messageId, chatId, fromUserId,
                toUserId, type, message, creationTime, attachments, status, localFilePath);

        // Optional keys are copied only when present, so a missing _id leaves localId at 0 and a
        // missing fail code leaves failCode at 0.
        if (cv.containsKey("_id")) {
            message0.localId = cv.getAsLong("_id");
        }

        message0.readStatus = cv.getAsInteger("read_status");
        message0.tag = cv.getAsString("tag");
        if (cv.containsKey("message_fail_code")) {
            message0.setFailCode(cv.getAsInteger("message_fail_code"));
        }
        if (cv.containsKey("message_fail_reason")) {
            message0.failReason = cv.getAsString("message_fail_reason");
        }
        if (cv.containsKey("json_content")) {
            message0.mJsonContent = cv.getAsString("json_content");
        }

        return message0;
    }

    /**
     * Unlike fromContentValues, every column is read unconditionally, so the cursor must project
     * all sixteen columns, including _id.
     */
    public static Message fromCursor(Cursor cursor) {
        int fromUserId = cursor.getInt(cursor.getColumnIndex("from_user_id"));
        int toUserId = cursor.getInt(cursor.getColumnIndex("to_user_id"));
        String message = cursor.getString(cursor.getColumnIndex("message_text"));
        // getLong and getInt return primitives, so creationTime and status are never null on this
        // path even though their types allow it.
        Long creationTime = cursor.getLong(cursor.getColumnIndex("time_created"));
        Integer status = cursor.getInt(cursor.getColumnIndex("status"));
        String messageId = cursor.getString(cursor.getColumnIndex("message_id"));
        String chatId = cursor.getString(cursor.getColumnIndex("chat_id"));
        int type = cursor.getInt(cursor.getColumnIndex("message_type"));
        String attachments = cursor.getString(cursor.getColumnIndex("attachments"));
        String localFilePath = cursor.getString(cursor.getColumnIndex("file_path"));
        Message message0 = new Message(messageId, chatId,
                fromUserId, toUserId, type, message, creationTime, String.valueOf(attachments), status, localFilePath);
        message0.localId = cursor.getLong(cursor.getColumnIndex("_id"));
        message0.readStatus = cursor.getInt(cursor.getColumnIndex("read_status"));
        message0.tag = cursor.getString(cursor.getColumnIndex("tag"));
        message0.setFailCode(cursor.getInt(cursor.getColumnIndex("message_fail_code")));
        message0.failReason = cursor.getString(cursor.getColumnIndex("message_fail_reason"));
        message0.mJsonContent = cursor.getString(cursor.getColumnIndex("json_content"));
        return message0;
    }

    public final String getAttachmentsText() {
        return String.valueOf(attachments);
    }

    public final String getChatId() {
        return chatId;
    }

    public final Long getCreateTime() {
        return createTime;
    }

    /**
     * Structured types parse mJsonContent into the model that matches the type and put a label in
     * front of the result. Only the default branch can leave result null, which is then returned
     * as an empty string. Example: type 2 always yields the picture label, while type 1 returns
     * message, or "" if message is null.
     */
    public final String getDisplayText(Resources resources) {
        String result;
        switch (type) {
            case 2:
                return resources.getString(R.string.brief_message_picture);
            case 3:
            case 4:
                // Types 3 and 4 share this branch and both read the description from a ZalmeTia
                // model.
                String content = GsonSingleton.getGson().fromJson(mJsonContent, ZalmeTia.class)
                        .getDescription();
                return resources.getString(R.string.content_quick_enquiries) + content;
            case 5:
                return resources.getString(R.string.brief_message_enquiry) + Enquiry.fromJson(mJsonContent).getDescription();
            case 6:
                return resources.getString(R.string.brief_message_company_card)
                        + GsonSingleton.getGson().fromJson(mJsonContent, CompanyCard.class).getName();
            case 11:
                // The only structured case that assigns result and breaks instead of returning;
                // the concatenated text is never null.
                result = "[纯链接]" + GsonSingleton.getGson()
                        .fromJson(mJsonContent, PureLinkItemMode.class).getTitle();
                break;
            case 12:
                return "[样品]" + GsonSingleton.getGson()
                        .fromJson(mJsonContent, SampleShowroomInfo.SampleListBean.class).getName();
            case 13:
                return "[看款下单]" + GsonSingleton.getGson()
                        .fromJson(mJsonContent, SeeNewOrderInfo.OfferListBean.class).getName();
            case 14:
                return "[微服务]" + MicroServiceItemModelTwo.fromJson(mJsonContent).getTitle();
            case 15:
                return "[询价单]" + Enquiry.fromJson(mJsonContent).getDescription();
            default:
                result = message;
                break;
        }
        return result == null ? "" : result;
    }

    public final long getLocalId() {
        return localId;
    }

    public final String getMessage() {
        return message;
    }

    public final String getMessageId() {
        return messageId;
    }

    public final int getReadStatus() {
        return readStatus;
    }

    public final Integer getStatus() {
        return status;
    }

    public final String getTag() {
        return tag;
    }

    public final int getToId() {
        return toId;
    }

    public final int getType() {
        return type;
    }

    public final void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public final void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public final void setCreateTime(Long createTime) {
        // Unlike the constructors, this setter passes the value through DateFormats.normalizeTime
        // before storing it.
        this.createTime = DateFormats.normalizeTime(createTime);
    }

    public final void setFailCode(Integer failCode) {
        this.failCode = failCode;
    }

    public final void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public final void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public final void setLocalId(long localId) {
        this.localId = localId;
    }

    public final void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public final void setStatus(Integer status) {
        this.status = status;
    }

    public final void markAsImage() {
        // Type 2 is the code that getDisplayText renders with the picture label.
        this.type = 2;
    }

    /**
     * A message counts as failed only when status is 2 and failCode is non-zero. status must be
     * non-null here, because intValue is called on it.
     */
    public final boolean isFailed() {
        if (status.intValue() != 2) {
            return false;
        } else {
            return this.failCode != 0;
        }
    }

    @Override
    public final void onDeserialized() {
        if (DateFormats.isInSeconds(createTime)) {
            // Multiplies the boxed Long in place when DateFormats.isInSeconds reports true, so
            // 1500000000 becomes 1500000000000.
            createTime *= 1000;
        }
    }

    /**
     * Writes the same column names that both readers use, except _id, so localId is never part of
     * these values.
     */
    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("from_user_id", fromId);
        cv.put("to_user_id", toId);
        cv.put("message_text", message);
        cv.put("time_created", createTime);
        cv.put("status", status);
        cv.put("message_id", messageId);
        cv.put("message_type", type);
        // Attachments are flattened to text here, so attachments parsed from JSON are stored in
        // their toString form.
        cv.put("attachments", String.valueOf(attachments));
        cv.put("chat_id", chatId);
        cv.put("file_path", localFilePath);
        cv.put("read_status", readStatus);
        cv.put("tag", tag);
        cv.put("message_fail_code", failCode);
        cv.put("message_fail_reason", failReason);
        cv.put("json_content", mJsonContent);
        return cv;
    }

    @Override
    public final String toString() {
        return String.format(
                "messageId: %s, chatId: %s, fromId: %d, "
                        + "toId: %d, type: %d, message: %s, "
                        + "createTime: %d, attachment: %s, status: %d, "
                        + "localFilePath: %s, tag: %s, readStatus: %d",
                messageId, chatId, fromId, toId, type, message, createTime,
                String.valueOf(attachments), status, localFilePath, tag,
                readStatus);
    }

    public final String getFailReasonIfFailed() {
        // failReason stays hidden unless isFailed holds, so a reason kept on a message that did
        // not fail comes back as null.
        return isFailed() ? failReason : null;
    }

    public final int getFromId() {
        return fromId;
    }

    public final String getJsonContent() {
        return mJsonContent;
    }

    public final String getLocalFilePath() {
        return localFilePath;
    }
}
