/*
 * Holds a tag with its row id, title and creation time, built either from a database cursor row or
 * from a Parcel. It implements Parcelable so tags can be passed between Android components. The
 * Parcel path writes and reads the three fields in one fixed order, and the write side and read
 * side must stay aligned.
 */
package com.mivovio.sixin.model.tag;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 标签model
 */
public class Tag implements Parcelable {

    private Long tagId;
    private String title;
    private Long createTime;

    public Tag() {
    }

    /**
     * Leaves tagId null; only fromCursor and the Parcel constructor set it.
     */
    public Tag(String title, Long createTime) {
        this.createTime = createTime;
        this.title = title;
    }

    /**
     * Reads the _id, tag and create_time columns by name, so the cursor must include all three.
     */
    public static Tag fromCursor(Cursor c) {
        Tag tag = new Tag();
        tag.tagId = c.getLong(c.getColumnIndex("_id"));
        tag.title = c.getString(c.getColumnIndex("tag"));
        tag.createTime = c.getLong(c.getColumnIndex("create_time"));
        return tag;
    }

    public final Long getTagId() {
        return tagId;
    }

    public final String getTitle() {
        return title;
    }

    public final Long getCreateTime() {
        return createTime;
    }

    @Override
    public final String toString() {
        return new StringBuilder()
                .append("tagId: ").append(tagId)
                .append(", tag: ").append(title)
                .append(", createTime: ").append(createTime)
                .toString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor, which reads tagId, title and
        // createTime back in the same sequence.
        dest.writeLong(tagId);
        dest.writeString(title);
        dest.writeLong(createTime);
    }

    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel source) {
            return new Tag(source);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

    public Tag(Parcel in) {
        tagId = in.readLong();
        title = in.readString();
        createTime = in.readLong();
    }

}
