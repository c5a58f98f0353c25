/*
 * Parcelable filter value made of an industry string and two string lists, ids and names, so it
 * can be carried in an Intent or Bundle. writeToParcel writes industry, itemIds and itemNames in
 * that order, and the Creator reads them back in the same order with readString and
 * createStringArrayList, so both sides must change together. The constructor stores the lists as
 * given without copying, so later changes to a caller's list show up in this object, its equality
 * and its hash.
 */
package com.mivovio.sixin.ui.productclass.model;

import android.os.Parcel;
import android.os.Parcelable;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class FilterParam implements Parcelable {
    public static final Parcelable.Creator<FilterParam> CREATOR = new FilterParam.Creator();
    private final String industry;
    private final List<String> itemIds;
    private final List<String> itemNames;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("FilterParam(industry=");
        builder.append(this.industry);
        builder.append(", itemIds=");
        builder.append(this.itemIds);
        builder.append(", itemNames=");
        builder.append(this.itemNames);
        builder.append(')');
        return builder.toString();
    }

    /**
     * All three arguments must be non-null; a null argument throws from the Kotlin check before
     * any field is set.
     */
    public FilterParam(String industry, List<String> itemIds, List<String> itemNames) {
        Intrinsics.checkNotNullParameter(industry, "industry");
        Intrinsics.checkNotNullParameter(itemIds, "itemIds");
        Intrinsics.checkNotNullParameter(itemNames, "itemNames");
        this.industry = industry;
        this.itemIds = itemIds;
        this.itemNames = itemNames;
    }

    public final String getIndustry() {
        return industry;
    }

    @Override
    public final int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FilterParam)) {
            return false;
        }
        FilterParam filterparam = (FilterParam) other;
        if (!Intrinsics.areEqual(industry, filterparam.industry)) {
            return false;
        }
        if (!Intrinsics.areEqual(itemIds, filterparam.itemIds)) {
            return false;
        }
        if (!Intrinsics.areEqual(itemNames, filterparam.itemNames)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the same three fields as equals, folded with multiplier 31 as (industry*31 +
        // itemIds)*31 + itemNames, so equal objects always hash alike.
        return itemNames.hashCode() + ((itemIds.hashCode() + (industry.hashCode() * 31)) * 31);
    }

    public final List<String> getItemIds() {
        return itemIds;
    }

    public final List<String> getItemNames() {
        return itemNames;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(industry);
        out.writeStringList(itemIds);
        out.writeStringList(itemNames);
    }

    public static final class Creator implements android.os.Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads fields in exactly the order writeToParcel wrote them: the string first, then
            // the id list, then the name list.
            return new FilterParam(parcel.readString(), parcel.createStringArrayList(), parcel.createStringArrayList());
        }

        @Override
        public final Object[] newArray(int i) {
            return new FilterParam[i];
        }
    }
}
