/*
 * Holds list filter criteria: code values for location, product class, industry and processing
 * type, a sort order and a special flag, plus display labels for three of the criteria. clearAll
 * resets the codes to empty or zero and the labels to a fixed "all" text. clone copies every
 * field; since each is an int or a String, changing the copy's fields leaves the original
 * unchanged. Being Serializable, it can be passed in a Bundle or Intent.
 */
package com.mivovio.sixin.ui.base;

import java.io.Serializable;

public class BaseFilter implements Serializable,Cloneable{


    /**
     * Both numeric criteria start at 0, the same value clearAll restores.
     */
    public int order = 0;

    public int special = 0;
    public String location = "";

    public String product_class = "";

    public String industry = "";

    public String processingType = "";
    /**
     * Labels start empty, but clearAll sets them to "全部" (all), so a new filter and a cleared one
     * differ only in these labels.
     */
    public String locationStr="";
    public String product_str="";
    public String processingTypeStr="";
    public void clearAll() {

        setLocation("");
        setProcessingType("");
        setProduct_class("");
        setOrder(0);
        setIndustry("");
        setSpecial(0);
        setLocationStr("全部");
        setProduct_str("全部");
        setProcessingTypeStr("全部");
    }

    public String getLocationStr() {
        return locationStr;
    }

    public void setLocationStr(String locationStr) {
        this.locationStr = locationStr;
    }

    public String getProduct_str() {
        return product_str;
    }

    public void setProduct_str(String product_str) {
        this.product_str = product_str;

    }

    public String getProcessingTypeStr() {
        return processingTypeStr;
    }

    public void setProcessingTypeStr(String processingTypeStr) {
        this.processingTypeStr = processingTypeStr;
    }


    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }



    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getProcessingType() {
        return processingType;
    }

    public void setProcessingType(String processingType) {
        this.processingType = processingType;
    }

    public String getProduct_class() {
        return product_class;
    }

    public void setProduct_class(String product_class) {
        this.product_class = product_class;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
    public int getSpecial() {
        return special;
    }

    public void setSpecial(int special) {
        this.special = special;
    }

    /**
     * super.clone copies the field values; since the class implements Cloneable the exception is
     * not expected, and the method would return null if it occurred.
     */
    @Override
    public BaseFilter clone() {
        try {
            return (BaseFilter) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

}
