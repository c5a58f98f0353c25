package com.mivovio.sixin.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of the explore feed (a news page, a quick enquiry or a micro service), read from the
 * server's JSON or from a row of the explore_item table (com.mivovio.sixin.database.ExploreTable).
 * The first commit names this class (ExploreAdapter) but does not hold it; it is written from its
 * callers. Its description is up to six name/value pairs, kept in the desc_name_N/desc_value_N
 * columns.
 */
public class ExploreItem {
    private static final int MAX_DESCRIPTIONS = 6;

    @SerializedName("item_id")
    private String itemId;
    @SerializedName("created_at")
    private long createdAt;
    @SerializedName("type")
    private int type;
    @SerializedName("type_name")
    private String typeName;
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("link_title")
    private String linkTitle;
    @SerializedName("link_url")
    private String linkUrl;
    @SerializedName("link_preview_image")
    private String linkPreviewImage;
    @SerializedName("contact_id")
    private int contactId;
    @SerializedName("description")
    private List<NameValue> description;

    public static class NameValue {
        @SerializedName("name")
        public String name;
        @SerializedName("value")
        public String value;
    }

    public static ExploreItem fromCursor(Cursor cursor) {
        ExploreItem item = new ExploreItem();
        item.itemId = cursor.getString(cursor.getColumnIndex("item_id"));
        item.createdAt = cursor.getLong(cursor.getColumnIndex("created_at"));
        item.type = cursor.getInt(cursor.getColumnIndex("type"));
        item.typeName = cursor.getString(cursor.getColumnIndex("type_name"));
        item.avatarUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));
        item.linkTitle = cursor.getString(cursor.getColumnIndex("link_title"));
        item.linkUrl = cursor.getString(cursor.getColumnIndex("link_url"));
        item.linkPreviewImage = cursor.getString(cursor.getColumnIndex("link_preview_image"));
        item.contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
        // Pairs are read until the first slot without a name and a value.
        item.description = new ArrayList<>();
        for (int i = 1; i <= MAX_DESCRIPTIONS; i++) {
            String name = cursor.getString(cursor.getColumnIndex("desc_name_" + i));
            String value = cursor.getString(cursor.getColumnIndex("desc_value_" + i));
            if (name == null && value == null) {
                break;
            }
            NameValue pair = new NameValue();
            pair.name = name;
            pair.value = value;
            item.description.add(pair);
        }
        return item;
    }

    /**
     * The NOT NULL text columns get "" for missing values; pairs past the sixth are dropped.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("item_id", itemId);
        values.put("created_at", createdAt);
        values.put("type", type);
        values.put("type_name", typeName != null ? typeName : "");
        values.put("avatar_url", avatarUrl != null ? avatarUrl : "");
        values.put("link_title", linkTitle != null ? linkTitle : "");
        values.put("link_url", linkUrl != null ? linkUrl : "");
        values.put("link_preview_image", linkPreviewImage != null ? linkPreviewImage : "");
        values.put("contact_id", contactId);
        if (description != null) {
            for (int i = 0; i < description.size() && i < MAX_DESCRIPTIONS; i++) {
                values.put("desc_name_" + (i + 1), description.get(i).name);
                values.put("desc_value_" + (i + 1), description.get(i).value);
            }
        }
        return values;
    }

    public String getItemId() {
        return itemId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLinkPreviewImage() {
        return linkPreviewImage;
    }

    public int getContactId() {
        return contactId;
    }

    public List<NameValue> getDescription() {
        return description;
    }
}
