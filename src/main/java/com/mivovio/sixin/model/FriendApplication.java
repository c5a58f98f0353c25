/*
 * Links an apply id, a contact id and an applyer id with a status, a message and timestamps in
 * milliseconds. It is built from a database row, from the apply status of a UserWithExtras, or by
 * Gson followed by onDeserialized, which converts second-based times. toContentValues writes the
 * same seven columns that fromCursor reads, so rows round-trip. setStatus is the only mutator.
 */
package com.mivovio.sixin.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.mivovio.sixin.utils.gson.PostDeserializable;
import com.mivovio.sixin.webclient.model.UserWithExtras;

import com.google.gson.annotations.SerializedName;

import app.sixin.util.DateFormats;

import java.util.concurrent.TimeUnit;

public class FriendApplication implements PostDeserializable {

    @SerializedName("apply_id")
    private String applyId;
    @SerializedName("contact_id")
    private int contactId;
    private int applyer;
    private int status;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("update_time")
    private long updateTime;
    private String message;

    public static FriendApplication fromCursor(Cursor cursor) {
        // A null cursor yields null instead of an exception, so callers must check the result.
        if (cursor == null) {
            return null;
        }

        FriendApplication item = new FriendApplication();
        item.applyId = cursor.getString(cursor.getColumnIndex("apply_id"));
        item.contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
        item.applyer = cursor.getInt(cursor.getColumnIndex("applyer"));
        item.status = cursor.getInt(cursor.getColumnIndex("status"));
        item.createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
        item.updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
        item.message = cursor.getString(cursor.getColumnIndex("message"));
        return item;
    }

    public static FriendApplication fromUserWithExtras(UserWithExtras userWithExtras) {
        // Without an apply status there is nothing to copy, so null is returned, just as for a
        // null argument.
        if (userWithExtras == null || userWithExtras.getApplyStatus() == null) {
            return null;
        }

        UserWithExtras.ApplyStatus applyStatus = userWithExtras.getApplyStatus();
        FriendApplication item = new FriendApplication();
        item.applyId = applyStatus.getApplyId();
        item.contactId = userWithExtras.getId();
        item.applyer = applyStatus.getApplyer();
        item.status = applyStatus.getStatus();

        // No server times are available on this path, so creation and update both get the moment
        // of conversion. The two separate calls can differ by a millisecond.
        item.createTime = System.currentTimeMillis();
        item.updateTime = System.currentTimeMillis();
        // An empty string rather than null, so the message column always gets a value from this
        // path.
        item.message = "";
        return item;
    }

    @Override
    public final void onDeserialized() {
        // Example: if DateFormats.isInSeconds reports true for 1500000000, the value becomes
        // 1500000000000 ms. Values it rejects are left as they are, and each timestamp is checked
        // on its own.
        if (DateFormats.isInSeconds(createTime)) {
            createTime = TimeUnit.SECONDS.toMillis(createTime);
        }
        if (DateFormats.isInSeconds(updateTime)) {
            updateTime = TimeUnit.SECONDS.toMillis(updateTime);
        }
    }

    public final String getApplyId() {
        return applyId;
    }

    public final int getApplyer() {
        return applyer;
    }

    public final int getContactId() {
        return contactId;
    }

    public final String getMessage() {
        return message;
    }

    public final int getStatus() {
        return status;
    }

    /**
     * The only way to change an instance after creation; toContentValues then writes the new
     * status with the other columns unchanged.
     */
    public final void setStatus(int status) {
        this.status = status;
    }

    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("apply_id", applyId);
        cv.put("contact_id", contactId);
        cv.put("applyer", applyer);
        cv.put("status", status);
        cv.put("create_time", createTime);
        cv.put("update_time", updateTime);
        cv.put("message", message);
        return cv;
    }

    @Override
    public final String toString() {
        return String.format("contactId: %d, applyer: %d, status: %d", contactId, applyer, status);
    }
}
