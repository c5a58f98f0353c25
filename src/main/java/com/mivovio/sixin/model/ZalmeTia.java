/*
 * Holds one record with a product name, quantity, description, image keys and tags, plus server
 * status and date fields. Gson fills it from JSON through the @SerializedName keys, and
 * onDeserialized then normalises the timestamps. fromCursor and toContentValues map it to a table
 * row where both lists are comma-joined strings and the booleans are 0 or 1. fromLocalImages
 * instead builds a new instance from images picked on the device, whose id stays -1 until
 * setZalmeTiaId replaces it.
 */
package com.mivovio.sixin.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.imagepicker.ImageItem;

import app.sixin.util.DateFormats;

import com.mivovio.sixin.utils.gson.PostDeserializable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ZalmeTia implements Serializable, PostDeserializable
{
	@SerializedName("id")
	private int zalmeTiaId;
	@SerializedName("member_id")
	private int memberId;
	@SerializedName("apply_count")
	private int applyCount;
	@SerializedName("create_date")
	private long createDate;
	@SerializedName("publish_date")
	private long publishDate;
	@SerializedName("description")
	private String description;
	/**
	 * Holds keys, not URLs; getMainPicUrl appends the first key to a fixed prefix to form a URL.
	 */
	@SerializedName("images")
	private List<String>	imageKeys;
	/**
	 * JSON key "public"; stored in the table as is_public, 1 or 0.
	 */
	@SerializedName("public")
	private boolean			isPublic;
	@SerializedName("main_pic")
	private String			mainPicUrl;
	@SerializedName("present_status")
	private int				presentStatus;
	@SerializedName("name")
	private String			productName;
	@SerializedName("tags")
	private List<String>	tags;
	@SerializedName("review_status")
	private int				reviewStatus;
	@SerializedName("quantity")
	private String			quantity;
	@SerializedName("applied")
	private boolean			applied;

	// paths of images picked on the device
	private List<String>	localImagePaths;

	/**
	 * Reads the row the cursor points at, using the column names toContentValues writes;
	 * localImagePaths is left null.
	 */
	public static ZalmeTia fromCursor(final Cursor cursor)
	{
		ZalmeTia enquiry = new ZalmeTia();
		enquiry.zalmeTiaId = cursor.getInt(cursor.getColumnIndex("quick_enquiry_id"));
		enquiry.memberId = cursor.getInt(cursor.getColumnIndex("member_id"));
		enquiry.applyCount = cursor.getInt(cursor.getColumnIndex("apply_count"));
		enquiry.createDate = cursor.getLong(cursor.getColumnIndex("create_date"));
		enquiry.publishDate = cursor.getLong(cursor.getColumnIndex("publish_date"));
		enquiry.description = cursor.getString(cursor.getColumnIndex("description"));
		// TextUtils.split turns "a,b" into ["a", "b"] and an empty string into an empty array, so
		// a list stored from null reads back as an empty list. Arrays.asList gives a fixed-size
		// list, so adding to it throws UnsupportedOperationException.
		enquiry.imageKeys = Arrays.asList(TextUtils.split(cursor.getString(cursor.getColumnIndex("images")), ","));
		// Any non-zero value reads as true, matching the 1 or 0 that toContentValues writes.
		enquiry.isPublic = (cursor.getInt(cursor.getColumnIndex("is_public")) != 0);
		enquiry.mainPicUrl = cursor.getString(cursor.getColumnIndex("main_pic_url"));
		enquiry.presentStatus = cursor.getInt(cursor.getColumnIndex("present_status"));
		enquiry.productName = cursor.getString(cursor.getColumnIndex("name"));
		enquiry.tags = Arrays.asList(TextUtils.split(cursor.getString(cursor.getColumnIndex("tags")), ","));
		enquiry.reviewStatus = cursor.getInt(cursor.getColumnIndex("review_status"));
		enquiry.quantity = cursor.getString(cursor.getColumnIndex("quantity"));
		enquiry.applied = (cursor.getInt(cursor.getColumnIndex("applied")) != 0);
		return enquiry;
	}

	/**
	 * The row that fromCursor reads back (written from the older lists that store quick enquiries
	 * in the provider; the first commit's model lacks it). Images and tags are joined with commas;
	 * a null list is stored as an empty string.
	 */
	public final ContentValues toContentValues()
	{
		ContentValues values = new ContentValues();
		values.put("quick_enquiry_id", zalmeTiaId);
		values.put("member_id", memberId);
		values.put("apply_count", applyCount);
		values.put("create_date", createDate);
		values.put("publish_date", publishDate);
		values.put("description", description);
		values.put("images", imageKeys != null ? TextUtils.join(",", imageKeys) : "");
		values.put("is_public", isPublic ? 1 : 0);
		values.put("main_pic_url", mainPicUrl);
		values.put("present_status", presentStatus);
		values.put("name", productName);
		values.put("tags", tags != null ? TextUtils.join(",", tags) : "");
		values.put("review_status", reviewStatus);
		values.put("quantity", quantity);
		values.put("applied", applied ? 1 : 0);
		return values;
	}

	/**
	 * Copies only each picked image's path, so selectedImages must be non-null. imageKeys and tags
	 * start as empty, growable ArrayLists, and dates and counts stay 0. With no image keys and no
	 * main picture, getMainPicUrl returns null for such an instance.
	 */
	public static ZalmeTia fromLocalImages(final ArrayList<ImageItem> selectedImages, final String productName, final String productQuantity,
												final String productDescription)
	{
		ZalmeTia quote = new ZalmeTia();
		// Placeholder id of -1 until setZalmeTiaId assigns one.
		quote.zalmeTiaId = -1;
		quote.productName = productName;
		quote.quantity = productQuantity;
		quote.description = productDescription;
		quote.localImagePaths = new ArrayList<>();
		for (ImageItem imagePath : selectedImages)
		{
			quote.localImagePaths.add(imagePath.path);
		}
		quote.imageKeys = new ArrayList<>();
		quote.tags = new ArrayList<>();
		return quote;
	}

	/**
	 * Hook from PostDeserializable. For example, a createDate of 1500000000 that
	 * DateFormats.isInSeconds judges to be seconds becomes 1500000000000.
	 */
	@SuppressWarnings("unused")
	@Override
	public final void onDeserialized()
	{
		// timestamps given in seconds are converted to milliseconds
		if (DateFormats.isInSeconds(this.createDate))
			this.createDate = TimeUnit.SECONDS.toMillis(this.createDate);

		if (DateFormats.isInSeconds(this.publishDate))
			this.publishDate = TimeUnit.SECONDS.toMillis(this.publishDate);
	}

	public final long getCreateDate()
	{
		return createDate;
	}

	public final String getDescription()
	{
		return description;
	}

	/**
	 * Returns the stored list itself; after fromCursor it is fixed-size.
	 */
	public final List<String> getImageKeys()
	{
		return imageKeys;
	}

	public final List<String> getLocalImagePaths()
	{
		return localImagePaths;
	}

	public final int getMemberId()
	{
		return memberId;
	}

	/**
	 * Falls back to the URL of the first image when no main picture is set.
	 */
	public final String getMainPicUrl()
	{
		// The derived URL is written into mainPicUrl, so it is built once and toContentValues
		// later stores it as main_pic_url. For example, an empty mainPicUrl with imageKeys ["k1"]
		// yields the prefix followed by "k1".
		if (TextUtils.isEmpty(mainPicUrl) && imageKeys != null && imageKeys.size() > 0)
			mainPicUrl = "https://statics.mivovio.com/file/file_photo/show/original_bak/" + imageKeys.get(0);
		return mainPicUrl;
	}

	public final String getProductName()
	{
		return productName;
	}

	public final String getQuantity()
	{
		return quantity;
	}

	public final int getZalmeTiaId()
	{
		return zalmeTiaId;
	}

	public final List<String> getTags()
	{
		return tags;
	}

	public final void setCreateDate(final long createDate)
	{
		this.createDate = createDate;
	}

	/**
	 * Replaces the -1 that fromLocalImages assigns.
	 */
	public final void setZalmeTiaId(final int zalmeTiaId)
	{
		this.zalmeTiaId = zalmeTiaId;
	}


	/**
	 * Keeps the caller's list itself, so later changes to that list show through getTags and
	 * toContentValues.
	 */
	@SuppressWarnings("unchecked")
	public final void setTags(final ArrayList tags)
	{
		this.tags = tags;
	}

	@Override
	public final String toString()
	{
		// Produces "name, description", and a null part appears as "null", e.g. "Steel pipe,
		// null".
		StringBuilder builder = new StringBuilder();
		builder.append(productName);
		builder.append(", ");
		builder.append(description);
		return builder.toString();
	}
}
