/*
 * Parcelable value for one city, made of an id and a name, so it can travel as an Intent extra the
 * way SelectSingleRegionActivity.start sends it. writeToParcel writes id and then name, and the
 * Creator reads them back in that same order; changing one side without the other would swap the
 * two fields. Equality and hashing both use id and name together.
 */
package com.mivovio.sixin.ui.region.model;

import android.os.Parcel;
import android.os.Parcelable;
import kotlin.jvm.internal.Intrinsics;

public final class City implements Parcelable {
    public static final Parcelable.Creator<City> CREATOR = new City.Creator();
    private final String id;
    private final String name;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("City(id=");
        builder.append(this.id);
        builder.append(", name=");
        builder.append(this.name);
        builder.append(')');
        return builder.toString();
    }

    /**
     * Both arguments must be non-null; a null one throws from the Kotlin check.
     */
    public City(String id, String name) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.name = name;
    }

    public final String getId() {
        return this.id;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof City)) {
            return false;
        }
        City city = (City) obj;
        if (!Intrinsics.areEqual(this.id, city.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, city.name)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hash is 31*id.hashCode() + name.hashCode(); for id "a" (97) and name "b" (98) it is
        // 97*31 + 98 = 3105.
        return this.name.hashCode() + (this.id.hashCode() * 31);
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeString(this.id);
        parcel.writeString(this.name);
    }

    public static final class Creator implements android.os.Parcelable.Creator {

        @Override
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // The first string read becomes id and the second becomes name, matching the write
            // order.
            return new City(parcel.readString(), parcel.readString());
        }

        @Override
        public final Object[] newArray(int i) {
            return new City[i];
        }
    }
}
