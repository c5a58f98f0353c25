/*
 * Holds one enquiry as Gson fills it from JSON, mostly through @SerializedName keys, and turns it
 * into display text or an Enquiry. getOrderUseTypeName and getCompanyAreaAndType build labels from
 * the fields, and the order-use labels come from the application's string resources. toEnquiry
 * copies fields into a new Enquiry and parses three numeric strings on the way. Several wire
 * values arrive as strings or boxed numbers, so their conversions are the points where missing or
 * malformed input fails.
 */
package com.mivovio.sixin.ui.enquiry.searchenquiries.model;


import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.Enquiry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProcessingEnquiry implements Serializable {

    /**
     * Codes for mOrderUseType; getOrderUseTypeName maps each of the three to its own string
     * resource, and maps anything else, including the default 0, to an empty label.
     */
    public static final int ORDER_USE_TYPE_LAI_TU_LAI_YANG = 1;
    public static final int ORDER_USE_TYPE_KAN_KUAN_XIA_DAN = 2;
    public static final int ORDER_USE_TYPE_BOTH = 3;

    /**
     * A plain int, so a missing enquiry_type key leaves 0, and toEnquiry passes that value on
     * unchanged.
     */
    @SerializedName("enquiry_type")
    private int enquiryType;
    private String enquriy_company_area;
    private String enquriy_company_type;

    @SerializedName("id")
    public int mEnquiryId;

    @SerializedName("member_id")
    public int mMemberId;

    @SerializedName("industry_type")
    public String mIndustryType;

    @SerializedName("process_type_name")
    public String mProcessTypeName;

    @SerializedName("order_type_name")
    public String mOrderTypeName;

    @SerializedName("process_type")
    public String mProcessType;

    @SerializedName("order_type")
    public String mOrderType;

    @SerializedName("order_quantity")
    public String mOrderQuantity;

    @SerializedName("quantity_unit")
    public String mQuantityUnit;

    @SerializedName("fabric_delivery_date")
    public String mFabricDeliveryDate;

    /**
     * These boxed Long and Integer fields stay null when their key is absent or null in the JSON,
     * unlike the int fields, which fall back to 0.
     */
    @SerializedName("delivery_date")
    public Long mDeliveryDate;

    @SerializedName("create_date")
    public Long mCreateDate;

    @SerializedName("release_time")
    public Long mReleaseTime;

    @SerializedName("product_class_name")
    public String mProductClassName;

    @SerializedName("product_class")
    public String mProductClass;

    @SerializedName("description")
    public String mDescription;

    @SerializedName("main_pic")
    public String mMainPic;

    @SerializedName("is_urgent")
    public Integer mIsUrgent;

    @SerializedName("is_restricted")
    public Integer mIsRestricted;

    @SerializedName("applied")
    public Integer mApplied;

    @SerializedName("order_use_type")
    public int mOrderUseType;

    @SerializedName("vip_url")
    public String vipUrl;

    /**
     * The label of mOrderUseType; a value other than the three gives an empty label.
     */
    public final String getOrderUseTypeName() {
        switch (mOrderUseType) {
            case ORDER_USE_TYPE_LAI_TU_LAI_YANG:
                return SixinApplication.instance.getString(R.string.order_use_type_lai_tu_lai_yang);
            case ORDER_USE_TYPE_KAN_KUAN_XIA_DAN:
                return SixinApplication.instance.getString(R.string.order_use_type_kan_kuan_xia_dan);
            case ORDER_USE_TYPE_BOTH:
                return SixinApplication.instance.getString(R.string.order_use_type_both);
            default:
                return "";
        }
    }

    /**
     * A null area or type becomes "" before both are joined, so neither argument is ever
     * null.
     */
    public final String getCompanyAreaAndType() {
        String enquriy_company_area = this.enquriy_company_area;
        if (enquriy_company_area == null) {
            enquriy_company_area = "";
        }
        String enquriy_company_type = this.enquriy_company_type;
        if (enquriy_company_type == null) {
            enquriy_company_type = "";
        }
        return enquriy_company_area + enquriy_company_type;
    }

    @Override
    public final String toString() {
        return "enquiryId: " + mEnquiryId + ", description: " + mDescription;
    }


    /**
     * Creates a new Enquiry on each call and copies fields one by one; mOrderTypeName,
     * mFabricDeliveryDate, mOrderUseType and the two company fields are not carried over.
     */
    public final Enquiry toEnquiry() {

        Enquiry enquiryModel = new Enquiry();
        enquiryModel.setEnquiryId(mEnquiryId);
        enquiryModel.setMemberId(mMemberId);
        enquiryModel.setDescription(mDescription);
        enquiryModel.mProductClass = mProductClass;
        enquiryModel.mIndustryType = mIndustryType;
        // Integer.parseInt throws NumberFormatException for a null or non-integer string: "3"
        // gives 3, but "3.0" or null throws. One bad field therefore aborts the whole conversion.
        enquiryModel.setOrderType(Integer.parseInt(mOrderType));
        enquiryModel.setProcessType(Integer.parseInt(mProcessType));
        enquiryModel.setOrderQuantity(Integer.parseInt(mOrderQuantity));
        enquiryModel.setDeliveryDate(mDeliveryDate);
        enquiryModel.setQuantityUnit(mQuantityUnit);
        enquiryModel.mCreateDate = mCreateDate;
        enquiryModel.setReleaseTime(mReleaseTime);
        enquiryModel.setDefaultQuotationFormat();
        enquiryModel.setMainPic(mMainPic);
        enquiryModel.setProcessTypeName(mProcessTypeName);
        enquiryModel.setProductClassName(mProductClassName);
        enquiryModel.setApplyCount(mApplied);
        // Unboxing means a null mIsRestricted throws NullPointerException; any nonzero code, such
        // as 1, marks the Enquiry locked, and 0 leaves it unlocked.
        enquiryModel.mIsLock = mIsRestricted != 0;
        enquiryModel.mIsInstancy = mIsUrgent;
        enquiryModel.setVipUrl(vipUrl);
        enquiryModel.setEnquiryType(enquiryType);
        return enquiryModel;
    }
}
