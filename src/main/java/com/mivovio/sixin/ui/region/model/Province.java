/*
 * Mutable province record with an id, a name and a list of cities; only the city list has a
 * setter. Unlike City it is not Parcelable. Equality covers all three fields, so two provinces
 * with the same id and name but different city lists are unequal, which decides whether
 * SelectSingleRegionActivity.onResult replaces the current province.
 */
package com.mivovio.sixin.ui.region.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class Province {
    private List<City> cities;
    private String id;
    private String name;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Province(id=");
        builder.append(this.id);
        builder.append(", name=");
        builder.append(this.name);
        builder.append(", cities=");
        builder.append(this.cities);
        builder.append(')');
        return builder.toString();
    }

    public final List<City> getCities() {
        return this.cities;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setCities(List<City> cities) {
        this.cities = cities;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Province)) {
            return false;
        }
        Province province = (Province) obj;
        if (!Intrinsics.areEqual(this.id, province.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, province.name)) {
            return false;
        }
        // Lists compare element by element with City.equals, so the same cities in another order
        // make the provinces unequal.
        if (!Intrinsics.areEqual(this.cities, province.cities)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The city list may be null and then adds 0, so the result is (31*id + name)*31 plus the
        // list's hash when present.
        int result = ((this.id.hashCode() * 31) + this.name.hashCode()) * 31;
        List<City> list = this.cities;
        return result + (list == null ? 0 : list.hashCode());
    }
}
