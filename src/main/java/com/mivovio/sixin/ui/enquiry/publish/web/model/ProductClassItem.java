/*
 * Holds a product category as an id and name pair that can be passed through a Parcel or through
 * Java serialization. Equality and hashing both use the two fields together.
 */
package com.mivovio.sixin.ui.enquiry.publish.web.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 描述:一个产品分类
 */
public class ProductClassItem implements Parcelable,Serializable {

    public String id;
    public String name;

    /**
     * Reads id then name, the same order writeToParcel writes them; both methods must change
     * together.
     */
    public ProductClassItem(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<ProductClassItem> CREATOR = new Creator<ProductClassItem>() {

        @Override
        public ProductClassItem[] newArray(int size) {
            return new ProductClassItem[size];
        }

        @Override
        public ProductClassItem createFromParcel(Parcel in) {
            return new ProductClassItem(in);
        }
    };

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null fields as equal.
        return o instanceof ProductClassItem
                && TextUtils.equals(id, ((ProductClassItem)o).id)
                && TextUtils.equals(name, ((ProductClassItem)o).name);
    }

    @Override
    public int hashCode() {
        // Equal items always hash alike; a null field becomes the text "null" in the
        // concatenation.
        return (id + name).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

}
