package com.mivovio.sixin.ui.mivovio.model;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value type that holds a service's name, year and end, its validity flag and a list of AdModel
 * entries. toString, equals and hashCode each cover all five fields, in the same order:
 * serviceValid, serviceName, serviceYear, serviceEnd, adList. Two instances therefore compare
 * equal only when every field matches. There is no constructor and there are no setters, and
 * adList has no getter.
 */
public final class ServiceInfo {
    private List<AdModel> adList;
    private String serviceEnd;
    private String serviceName;
    private boolean serviceValid;
    private String serviceYear;

    @Override
    public final String toString() {
        // Gives for example "ServiceInfo(serviceValid=true, serviceName=…, serviceYear=…,
        // serviceEnd=…, adList=[…])"; the list prints through its own toString.
        StringBuilder sb = new StringBuilder("ServiceInfo(serviceValid=");
        sb.append(this.serviceValid);
        sb.append(", serviceName=");
        sb.append(this.serviceName);
        sb.append(", serviceYear=");
        sb.append(this.serviceYear);
        sb.append(", serviceEnd=");
        sb.append(this.serviceEnd);
        sb.append(", adList=");
        sb.append(this.adList);
        sb.append(')');
        return sb.toString();
    }

    public final String getServiceEnd() {
        return this.serviceEnd;
    }

    public final String getServiceName() {
        return this.serviceName;
    }

    public final boolean getServiceValid() {
        return this.serviceValid;
    }

    public final String getServiceYear() {
        return this.serviceYear;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The class is final, so this check accepts only another ServiceInfo, never a subclass.
        if (!(obj instanceof ServiceInfo)) {
            return false;
        }
        ServiceInfo serviceInfo = (ServiceInfo) obj;
        if (this.serviceValid != serviceInfo.serviceValid) {
            return false;
        }
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on the first
        // value.
        if (!Intrinsics.areEqual(this.serviceName, serviceInfo.serviceName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.serviceYear, serviceInfo.serviceYear)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.serviceEnd, serviceInfo.serviceEnd)) {
            return false;
        }
        // List equality compares elements with AdModel.equals, which AdModel does not override, so
        // two lists match only when they hold the same AdModel instances in the same order.
        return Intrinsics.areEqual(this.adList, serviceInfo.adList);
    }

    @Override
    public final int hashCode() {
        // Folds the fields as h = h * 31 + next, starting from 1 or 0 for serviceValid. For
        // example, with serviceValid true and every other hash 0: 1*31=31, 31*31=961,
        // 961*31=29791, 29791*31=923521.
        return this.adList.hashCode() + ((this.serviceEnd.hashCode() + ((this.serviceYear.hashCode() + ((this.serviceName.hashCode() + ((!this.serviceValid ? 0 : 1) * 31)) * 31)) * 31)) * 31);
    }
}
