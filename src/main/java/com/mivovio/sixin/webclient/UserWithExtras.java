/*
 * User extended with an apply status parsed from "apply_status", and parcelable so it can pass
 * between Android components. The parcel layout is the base User fields first, via super, then
 * applyStatus as a nested parcelable, and the Parcel constructor reads them in that same order.
 * ApplyStatus has its own flat layout of two ints followed by a string.
 */
package com.mivovio.sixin.webclient;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.model.User;

public class UserWithExtras extends User {

    /**
     * Declared here so unparceling produces a UserWithExtras carrying its apply status, instead of
     * relying on User's creator.
     */
    public static final Parcelable.Creator<UserWithExtras> CREATOR = new Parcelable.Creator<UserWithExtras>() {
        @Override
        public UserWithExtras createFromParcel(Parcel source) {
            return new UserWithExtras(source);
        }

        @Override
        public UserWithExtras[] newArray(int size) {
            return new UserWithExtras[size];
        }
    };

    @SerializedName("apply_status")
    private ApplyStatus applyStatus;

    /**
     * super(in) must run first so the base fields are consumed before applyStatus. The class
     * loader lets readParcelable find ApplyStatus. A null status written by writeParcelable reads
     * back as null.
     */
    protected UserWithExtras(Parcel in) {
        super(in);
        applyStatus = in.readParcelable(UserWithExtras.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order mirrors the Parcel constructor: base fields, then the nested status.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(applyStatus, flags);
    }

    public ApplyStatus getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(ApplyStatus applyStatus) {
        this.applyStatus = applyStatus;
    }

    @Override
    public String toString() {
        return super.toString() + ", applyStatus: " + applyStatus;
    }

    /**
     * applyer and status map from same-named JSON keys by Gson's default naming, and applyId maps
     * from "apply_id". Missing keys leave 0, 0 and null.
     */
    public static class ApplyStatus implements Parcelable {
        private int applyer;
        private int status;
        @SerializedName("apply_id")
        private String applyId;

        public int getApplyer() {
            return applyer;
        }

        public int getStatus() {
            return status;
        }

        public String getApplyId() {
            return applyId;
        }

        public void setApplyer(int applyer) {
            this.applyer = applyer;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setApplyId(String applyId) {
            this.applyId = applyId;
        }

        @Override
        public String toString() {
            return "applyer: " + applyer + ", status:" + status + ", applyId: " + applyId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes applyer, status, then applyId. The private Parcel constructor reads them in that
         * order, so both sides must change together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(applyer);
            dest.writeInt(status);
            dest.writeString(applyId);
        }

        public static final Creator<ApplyStatus> CREATOR = new Creator<ApplyStatus>() {
            @Override
            public ApplyStatus createFromParcel(Parcel source) {
                return new ApplyStatus(source);
            }

            @Override
            public ApplyStatus[] newArray(int size) {
                return new ApplyStatus[size];
            }
        };

        private ApplyStatus(Parcel parcel) {
            applyer = parcel.readInt();
            status = parcel.readInt();
            applyId = parcel.readString();
        }

        /**
         * The no-argument constructor lets Gson and callers create an empty status to fill through
         * the setters.
         */
        public ApplyStatus() {

        }
    }

}
