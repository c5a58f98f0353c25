/*
 * Holds one enquiry's order, quantity, process and delivery details. It is built from server JSON
 * through Gson in fromJson or from a database row in fromCursor, and written back through
 * toContentValues. Only some fields have database columns; the rest, such as the style list, the
 * expiry and fabric dates and the m-prefixed fields, exist only on objects built from JSON or
 * passed through Java serialization. Several getters replace null with an empty string, and the
 * order- and process-type name getters store a name on first use, so reading them can change the
 * object. onDeserialized turns release and delivery times given in seconds into milliseconds.
 */
package com.mivovio.sixin.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.utils.gson.PostDeserializable;

import com.google.gson.annotations.SerializedName;

import app.sixin.util.DateFormats;

import app.db.EnquiryDao;

import app.policy.Logger;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class Enquiry implements PostDeserializable, Serializable {
  /**
   * Without SerializedName, Gson binds these two fields to JSON keys spelled exactly like the
   * field names; only getCompanyInfo reads them.
   */
  private String enquriy_company_area;
  private String enquriy_company_type;
  @SerializedName("enquiry_id")
  private int enquiryId;
  /**
   * Database row id, set only by fromCursor. Objects built from JSON carry null here, and
   * toContentValues writes that value to _id unchanged.
   */
  private Long id;
  @SerializedName("member_id")
  private int memberId;
  @SerializedName("expired_date")
  private String expiredDate;
  @SerializedName("main_pic")
  private String mainPic;
  /**
   * A comma-separated list of pictures; fromJson uses its first entry as the main picture when
   * none is given.
   */
  @SerializedName("style")
  public String mStyle;
  private String description;
  @SerializedName("fabric_delivery_date")
  private String fabricDeliveryDate;
  @SerializedName("order_quantity")
  private int orderQuantity;
  @SerializedName("quantity_unit")
  private String quantityUnit;
  @SerializedName("order_type")
  private int orderType;
  @SerializedName("order_type_name")
  private String orderTypeName;
  @SerializedName("process_type")
  private int processType;
  @SerializedName("process_type_name")
  private String processTypeName;
  @SerializedName("product_class_name")
  private String productClassName;
  @SerializedName("quotation_format")
  private int quotationFormat;
  @SerializedName("delivery_date")
  private long deliveryDate;
  @SerializedName("release_time")
  private long releaseTime;
  @SerializedName("apply_count")
  private int applyCount;
  @SerializedName("is_closed")
  private int isClosed;
  @SerializedName("vip_url")
  private String vipUrl = "";
  @SerializedName("apply_type")
  public int applyType;
  @SerializedName("release_status")
  public int releaseStatus;
  @SerializedName("release_manner")
  public int releaseManner;
  @SerializedName("enquiry_type")
  private int enquiryType;
  
  /**
   * Reads the cursor's current row by column name. Fields with no column here keep their defaults,
   * and a null vip_url column leaves vipUrl null even though it starts as an empty string.
   */
  public static Enquiry fromCursor(Cursor cursor)
  {
    if (cursor == null) {
      return null;
    }
    Enquiry enquiry = new Enquiry();
    // _id is read as a primitive long and boxed, so id is never null on objects from the database.
    enquiry.id = Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id")));
    enquiry.enquiryId = cursor.getInt(cursor.getColumnIndex("enquiry_id"));
    enquiry.memberId = cursor.getInt(cursor.getColumnIndex("member_id"));
    enquiry.mainPic = cursor.getString(cursor.getColumnIndex("main_pic"));
    enquiry.description = cursor.getString(cursor.getColumnIndex("description"));
    enquiry.orderQuantity = cursor.getInt(cursor.getColumnIndex("order_quantity"));
    enquiry.quantityUnit = cursor.getString(cursor.getColumnIndex("quantity_unit"));
    enquiry.orderType = cursor.getInt(cursor.getColumnIndex("order_type"));
    enquiry.orderTypeName = cursor.getString(cursor.getColumnIndex("order_type_name"));
    enquiry.processType = cursor.getInt(cursor.getColumnIndex("process_type"));
    enquiry.processTypeName = cursor.getString(cursor.getColumnIndex("process_type_name"));
    enquiry.productClassName = cursor.getString(cursor.getColumnIndex("product_class_name"));
    
    enquiry.deliveryDate = cursor.getLong(cursor.getColumnIndex("delivery_date"));
    
    enquiry.releaseTime = cursor.getLong(cursor.getColumnIndex("release_time"));
    
    enquiry.quotationFormat = cursor.getInt(cursor.getColumnIndex("quotation_format"));
    enquiry.applyCount = cursor.getInt(cursor.getColumnIndex("apply_count"));
    enquiry.isClosed = cursor.getInt(cursor.getColumnIndex("is_closed"));
    enquiry.vipUrl = cursor.getString(cursor.getColumnIndex("vip_url"));
    enquiry.applyType = cursor.getInt(cursor.getColumnIndex("apply_type"));
    enquiry.releaseStatus = cursor.getInt(cursor.getColumnIndex("release_status"));
    
    enquiry.releaseManner = cursor.getInt(cursor.getColumnIndex("release_manner"));
    
    enquiry.enquiryType = cursor.getInt(cursor.getColumnIndex("enquiry_type"));
    
    return enquiry;
  }
  
  private static final String TAG = "Enquiry";
  @SerializedName("is_instancy")
  public int mIsInstancy;
  @SerializedName("product_class")
  public String mProductClass;
  @SerializedName("industry_type")
  public String mIndustryType;
  @SerializedName("material_table")
  public String mMaterialTable;
  @SerializedName("create_date")
  public long mCreateDate;
  @SerializedName("is_lock")
  public boolean mIsLock;
  @SerializedName("applied")
  public int mApplied;
  @SerializedName("order_use_type")
  public int mOrderUseType;
  @SerializedName("release_type")
  public int mReleaseType;
  
  /**
   * The enquiry id is taken from the JSON key id, replacing any enquiry_id value Gson set.
   * Example: style "a.jpg,b.jpg" with no main_pic gives mainPic "a.jpg". Any exception is logged
   * and the method returns what it has: null if Gson failed or returned null, otherwise the partly
   * filled object.
   */
  public static Enquiry fromJson(String json)
  {
    Enquiry enquiry = null;
    try {
      enquiry = GsonSingleton.getGson().fromJson(json, Enquiry.class);
      // The result of Logger.parseJson is cast to JsonObject, so the input must be a JSON object
      // whose id reads as an int.
      enquiry.enquiryId = ((JsonObject) Logger.parseJson(json)).get("id").getAsInt();
      // Without a main picture, the first style picture is used
      if ((!TextUtils.isEmpty(enquiry.mStyle)) && (TextUtils.isEmpty(enquiry.getMainPic())))
      {
        String[] photos = enquiry.mStyle.split(",");
        enquiry.mainPic = photos[0];
      }
      Logger.log(TAG, "parsed enquiryId: " + enquiry.enquiryId + ", style: " + enquiry.mStyle + ", mainPic: " + enquiry.getMainPic());
    } catch (Exception e) {
      Logger.logError(TAG, "bad", e);
    }
    return enquiry;
  }
  
  /**
   * String columns go through the getters, so a null description, main picture, unit or process
   * type name is stored as an empty string, and the order type name may be looked up first. vipUrl
   * is written as it is and may be null.
   */
  public final ContentValues toContentValues()
  {
    ContentValues values = new ContentValues();
    values.put("_id", id);
    values.put("enquiry_id", Integer.valueOf(enquiryId));
    values.put("member_id", Integer.valueOf(memberId));
    values.put("main_pic", getMainPic());
    values.put("description", getDescription());
    values.put("order_quantity", Integer.valueOf(orderQuantity));
    values.put("quantity_unit", getQuantityUnit());
    values.put("order_type", Integer.valueOf(orderType));
    values.put("order_type_name", getOrderTypeName());
    values.put("process_type", Integer.valueOf(processType));
    values.put("process_type_name", getProcessTypeName());
    // productClassName has no defaulting getter, so null is replaced with an empty string here.
    values.put("product_class_name", productClassName == null ? "" : productClassName);
    
    values.put("delivery_date", Long.valueOf(deliveryDate));
    values.put("release_time", Long.valueOf(releaseTime));
    values.put("quotation_format", Integer.valueOf(quotationFormat));
    values.put("apply_count", Integer.valueOf(applyCount));
    values.put("is_closed", Integer.valueOf(isClosed));
    values.put("vip_url", vipUrl);
    values.put("apply_type", Integer.valueOf(applyType));
    values.put("release_status", Integer.valueOf(releaseStatus));
    values.put("release_manner", Integer.valueOf(releaseManner));
    values.put("enquiry_type", Integer.valueOf(enquiryType));
    return values;
  }
  
  /**
   * Joins area and type with nothing between them, treating null as empty: area "A" with no type
   * gives "A", and both missing gives an empty string.
   */
  public final String getCompanyInfo()
  {
    String area = enquriy_company_area == null ? "" : enquriy_company_area;
    
    String type = enquriy_company_type == null ? "" : enquriy_company_type;
    
    return area + type;
  }
  
  /**
   * Example: quantity 500 with unit "m" gives "500m". With no unit, getQuantityUnit returns an
   * empty string, so the text is just "500".
   */
  public final String getQuantityText()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(orderQuantity);
    if (getQuantityUnit() != null) {
      sb.append(getQuantityUnit());
    }
    return sb.toString();
  }
  
  @Override
  public final String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("enquiryId: ");
    sb.append(enquiryId);
    sb.append(", ");
    sb.append("userId: ");
    sb.append(memberId);
    sb.append(", ");
    sb.append("desc: ");
    sb.append(description);
    return sb.toString();
  }
  
  public final void setEnquiryType(int enquiryType)
  {
    this.enquiryType = enquiryType;
  }
  
  public final int getApplyCount()
  {
    return applyCount;
  }
  
  public final long getDeliveryDate()
  {
    return deliveryDate;
  }
  
  public final String getDescription()
  {
    return description == null ? "" : description;
  }
  
  public final int getEnquiryId()
  {
    return enquiryId;
  }
  
  public final String getExpiredDate()
  {
    return expiredDate;
  }
  
  public final String getFabricDeliveryDate()
  {
    return fabricDeliveryDate;
  }
  
  public final String getMainPic()
  {
    return mainPic == null ? "" : mainPic;
  }
  
  public final int getMemberId()
  {
    return memberId;
  }
  
  public final int getOrderQuantity()
  {
    return orderQuantity;
  }
  
  public final String getOrderTypeName()
  {
    if (TextUtils.isEmpty(orderTypeName)) {
      // A null or empty name is replaced by EnquiryDao's label for orderType and kept in the
      // field, so later calls and toContentValues skip the lookup.
      orderTypeName = EnquiryDao.getTypeLabel(orderType);
    }
    return orderTypeName;
  }
  
  public final String getProcessTypeName()
  {
    // Process types 1 and 2 each map to a fixed label that is then kept in the field. Any other
    // type without a name gives an empty string and leaves the field as it was.
    if (TextUtils.isEmpty(processTypeName))
    {
      if (processType == 1) {
        processTypeName = "经销单";
      } else if (processType == 2) {
        processTypeName = "清加工单";
      }
    }
    return processTypeName == null ? "" : processTypeName;
  }
  
  public final String getQuantityUnit()
  {
    return quantityUnit == null ? "" : quantityUnit;
  }
  
  public final int getQuotationFormat()
  {
    return quotationFormat;
  }
  
  public final long getReleaseTime()
  {
    return releaseTime;
  }
  
  public final String getVipUrl()
  {
    return vipUrl;
  }
  
  @Override
  public final void onDeserialized()
  {
    // Timestamps given in seconds are converted to milliseconds
    if (DateFormats.isInSeconds(releaseTime)) {
      releaseTime = TimeUnit.SECONDS.toMillis(releaseTime);
    }
    // Each timestamp is checked on its own, so one can be converted while the other is not.
    if (DateFormats.isInSeconds(deliveryDate)) {
      deliveryDate = TimeUnit.SECONDS.toMillis(deliveryDate);
    }
  }
  
  public final void setApplyCount(int applyCount)
  {
    this.applyCount = applyCount;
  }
  
  public final void setDeliveryDate(long deliveryDate)
  {
    this.deliveryDate = deliveryDate;
  }
  
  public final void setDescription(String description)
  {
    this.description = description;
  }
  
  public final void setEnquiryId(int enquiryId)
  {
    this.enquiryId = enquiryId;
  }
  
  public final void setMainPic(String mainPic)
  {
    this.mainPic = mainPic;
  }
  
  public final void setMemberId(int memberId)
  {
    this.memberId = memberId;
  }
  
  public final void setOrderQuantity(int orderQuantity)
  {
    this.orderQuantity = orderQuantity;
  }
  
  public final void setOrderType(int orderType)
  {
    this.orderType = orderType;
  }
  
  public final void setOrderTypeName(String orderTypeName)
  {
    this.orderTypeName = orderTypeName;
  }
  
  public final void setProcessType(int processType)
  {
    this.processType = processType;
  }
  
  public final void setProcessTypeName(String processTypeName)
  {
    this.processTypeName = processTypeName;
  }
  
  public final void setProductClassName(String productClassName)
  {
    this.productClassName = productClassName;
  }
  
  public final void setQuantityUnit(String quantityUnit)
  {
    this.quantityUnit = quantityUnit;
  }
  
  public final void setDefaultQuotationFormat()
  {
    // Sets quotationFormat to 3, the value getQuotationFormat then returns and toContentValues
    // stores.
    quotationFormat = 3;
  }
  
  public final void setReleaseTime(long releaseTime)
  {
    this.releaseTime = releaseTime;
  }
  
  public final void setVipUrl(String vipUrl)
  {
    this.vipUrl = vipUrl;
  }
}
