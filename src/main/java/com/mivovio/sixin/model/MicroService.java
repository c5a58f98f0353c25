/*
 * Describes a published service with its owner, release time, picture, type name, counts, price
 * text and unit. It is read from JSON through Gson, from a cursor, or built with setters.
 * onDeserialized brings a release time given in seconds to milliseconds, and toContentValues
 * writes the same ten columns that fromCursor reads, so a stored row can be rebuilt unchanged.
 * Several JSON names differ from their columns, such as id to service_id, name to service_name,
 * and price to price_range.
 */
package com.mivovio.sixin.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.mivovio.sixin.utils.gson.PostDeserializable;

import com.google.gson.annotations.SerializedName;

import app.sixin.util.DateFormats;

import java.util.concurrent.TimeUnit;

public class MicroService implements PostDeserializable {

    /**
     * The JSON key here is id, while the table column is service_id.
     */
    @SerializedName("id")
    private int serviceId;
    /**
     * Filled from the user_id column or through setUserId.
     */
    private int userId;
    @SerializedName("release_time")
    private long releaseTime;
    @SerializedName("name")
    private String serviceName;
    @SerializedName("main_pic")
    private String mainPic;
    @SerializedName("service_type_name")
    private String mServiceTypeName;
    @SerializedName("intention_count")
    private int intentionCount;
    @SerializedName("view_count")
    private int mViewCount;
    /**
     * Kept as the raw price text and stored in the price_range column.
     */
    @SerializedName("price")
    private String mPriceRange;
    @SerializedName("micro_unit")
    private String mMicroUnit;


    /**
     * Each column is looked up by name, so the cursor must include all ten of them.
     */
    public static MicroService fromCursor(Cursor cursor) {
        MicroService service = new MicroService();
        service.serviceId = cursor.getInt(cursor.getColumnIndex("service_id"));
        service.userId = cursor.getInt(cursor.getColumnIndex("user_id"));
        service.releaseTime = cursor.getLong(cursor.getColumnIndex("release_time"));
        service.serviceName = cursor.getString(cursor.getColumnIndex("service_name"));
        service.mainPic = cursor.getString(cursor.getColumnIndex("main_pic"));
        service.intentionCount = cursor.getInt(cursor.getColumnIndex("intention_count"));
        service.mServiceTypeName = cursor.getString(cursor.getColumnIndex("service_type_name"));
        service.mViewCount = cursor.getInt(cursor.getColumnIndex("view_count"));
        service.mPriceRange = cursor.getString(cursor.getColumnIndex("price_range"));
        service.mMicroUnit = cursor.getString(cursor.getColumnIndex("micro_unit"));
        return service;
    }

    @Override
    public final void onDeserialized() {
        if (DateFormats.isInSeconds(releaseTime)) {
            // Example: 1500000000 becomes 1500000000000 when DateFormats.isInSeconds reports true;
            // any other value is kept.
            releaseTime = TimeUnit.SECONDS.toMillis(releaseTime);
        }
    }

    public final int getIntentionCount() {
        return intentionCount;
    }

    public final String getMainPic() {
        return mainPic;
    }

    public final long getReleaseTime() {
        return releaseTime;
    }

    public final String getServiceName() {
        return serviceName;
    }

    public final String getServiceTypeName() {
        // Null becomes an empty string, so callers can display it without a null check.
        return mServiceTypeName != null ? mServiceTypeName : "";
    }

    public final void setMainPic(String mainPic) {
        this.mainPic = mainPic;
    }

    public final void setReleaseTime(long releaseTime) {
        // Stored as given, with no seconds conversion applied here.
        this.releaseTime = releaseTime;
    }

    public final void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public final void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final ContentValues toContentValues() {
        // 6 is only the initial capacity; the map grows to hold the ten values put below.
        ContentValues cv = new ContentValues(6);
        cv.put("service_id", serviceId);
        cv.put("user_id", userId);
        cv.put("service_name", serviceName);
        cv.put("release_time", releaseTime);
        cv.put("main_pic", mainPic);
        cv.put("intention_count", intentionCount);
        cv.put("service_type_name", mServiceTypeName);
        cv.put("view_count", mViewCount);
        cv.put("price_range", mPriceRange);
        cv.put("micro_unit", mMicroUnit);
        return cv;
    }
}
