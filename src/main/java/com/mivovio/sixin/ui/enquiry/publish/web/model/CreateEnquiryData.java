/*
 * Holds the fields of an enquiry being created; setters fill them and getters read them back with
 * no validation. Int fields start at 0, except the two that the Default setters fix. List setters
 * keep the caller's list reference, so later changes to that list show through the getters. Only
 * the product class and image key getters replace a null list with an empty one.
 */
package com.mivovio.sixin.ui.enquiry.publish.web.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreateEnquiryData {
    public void setContactInfoVisibility(int visibility) {
        mContactInfoVisibility = visibility;
    }

    /**
     * Puts the fixed value 1 into mOrderUseType; no other code in this class sets that field.
     */
    public void setOrderUseTypeDefault() {
        mOrderUseType = 1;
    }

    /**
     * Fixes mSupportCustomOrder at 2; this is the only way the class sets it.
     */
    public void setSupportCustomOrderDefault() {
        mSupportCustomOrder = 2;
    }

    public void setProductName(String name) {
        mProductName = name;
    }

    public void setProductClasses(ArrayList<Integer> productClasses) {
        mProductClasses = productClasses;
    }

    public void setIndustryType(int type) {
        mIndustryType = type;
    }

    public void setReleaseType(int type) {
        mReleaseType = type;
    }

    public void setOrderType(int type) {
        mOrderType = type;
    }

    public void setMaterialPreparedDate(long timestamp) {
        mMaterialPreparedDate = timestamp;
    }

    public void setDeliveryDate(long timestamp) {
        mDeliveryDate = timestamp;
    }

    public void setProcessType(int type) {
        mProcessType = type;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public void setQuantityUnit(String unit) {
        mQuantityUnit = unit;
    }

    public void setBillType(int type) {
        mBillType = type;
    }

    /**
     * Deposit is kept as a String, unlike the numeric fields, so no parsing happens here.
     */
    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setImagePaths(ArrayList<String> paths) {
        mImagePaths = paths;
    }

    public void setImageKeys(ArrayList<String> keys) {
        mImageKeys = keys;
    }

    public void setRegionCodes(ArrayList<String> regionCodes) {
        mRegionCodes = regionCodes;
    }

    public int getReleaseType() {
        return mReleaseType;
    }

    public int getIndustryType() {
        return mIndustryType;
    }

    public int getOrderType() {
        return mOrderType;
    }

    public int getProcessType() {
        return mProcessType;
    }

    public long getDeliveryDate() {
        return mDeliveryDate;
    }

    public long getMaterialPreparedDate() {
        return mMaterialPreparedDate;
    }

    public String getQuantityUnit() {
        return mQuantityUnit;
    }

    public int getQuantity() {
        return mQuantity;
    }

    /**
     * Returns an immutable empty list when unset, so adding to the result throws
     * UnsupportedOperationException. A list that was set is returned as is.
     */
    public List<Integer> getProductClasses() {
        return mProductClasses == null ? Collections.<Integer>emptyList() : mProductClasses;
    }

    public int getOrderUseType() {
        return mOrderUseType;
    }

    public String getProductName() {
        return mProductName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getDeposit() {
        return deposit;
    }

    public List<String> getImageKeys() {
        return mImageKeys == null ? Collections.<String>emptyList() : mImageKeys;
    }

    /**
     * Unlike getImageKeys, this returns null when setImagePaths was never called.
     */
    public List<String> getImagePaths() {
        return mImagePaths;
    }

    /**
     * Returns null if setRegionCodes was never called.
     */
    public List<String> getRegionCodes() {
        return mRegionCodes;
    }

    public int getBillType() {
        return mBillType;
    }

    public int getContactInfoVisibility() {
        return mContactInfoVisibility;
    }

    public int getSupportCustomOrder() {
        return mSupportCustomOrder;
    }

    private List<String> mImageKeys;
    private List<String> mImagePaths;
    private List<String> mRegionCodes;
    private List<Integer> mProductClasses;
    private String mProductName;
    private int mReleaseType;
    private int mIndustryType;
    private int mOrderType;
    private int mProcessType;
    private int mQuantity;
    private String mQuantityUnit;
    private long mDeliveryDate;
    private long mMaterialPreparedDate;
    private long mExpireDate;
    private int mOrderUseType;
    private String mDescription;
    private String deposit;
    private int mBillType;
    private int mContactInfoVisibility;
    private int mSupportCustomOrder;
}
