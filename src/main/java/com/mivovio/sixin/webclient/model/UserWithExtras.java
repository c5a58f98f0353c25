/*
 * Extends User with an apply status read from apply_status, and keeps both parts parcelable.
 * writeToParcel writes User's data first and the nested ApplyStatus after it. The Parcel
 * constructor reads them back in that order through super(in) and readParcelable. ApplyStatus
 * parcels applyer, status and applyId as int, int, string.
 */
package com.mivovio.sixin.webclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivovio.sixin.model.User;

import com.google.gson.annotations.SerializedName;

public class UserWithExtras extends User {

    /**
     * Lets unparcelling as UserWithExtras call the Parcel constructor below, which also reads the
     * extra field.
     */
    public static final Parcelable.Creator<UserWithExtras> CREATOR
            = new Parcelable.Creator<UserWithExtras>() {
        public UserWithExtras createFromParcel(Parcel in) {
            return new UserWithExtras(in);
        }

        public UserWithExtras[] newArray(int size) {
            return new UserWithExtras[size];
        }
    };
    @SerializedName("apply_status")
    private ApplyStatus applyStatus;


    @Override
    public String toString() {
        return super.toString() + ", applyStatus: " + applyStatus;
    }


    public ApplyStatus getApplyStatus() {
        return applyStatus;
    }


    public void setApplyStatus(ApplyStatus applyStatus) {
        this.applyStatus = applyStatus;
    }


    /**
     * super(in) must consume exactly what User's writeToParcel wrote before applyStatus is read.
     * The class loader lets readParcelable locate ApplyStatus, and a status written as null reads
     * back as null.
     */
    public UserWithExtras(Parcel in) {
        super(in);
        applyStatus = in.readParcelable(UserWithExtras.class.getClassLoader());
    }

    public static class ApplyStatus implements Parcelable {

        /**
         * These use their plain field names, so Gson reads applyer and status from keys of the
         * same name; only applyId is renamed.
         */
        private int applyer;
        private int status;
        @SerializedName("apply_id")
        private String applyId;


        @Override
        public String toString() {
            return "applyer: " + applyer
                    + ", status:" + status
                    + ", applyId: " + applyId;
        }


        /**
         * Leaves applyer and status at 0 and applyId null.
         */
        public ApplyStatus() {
            super();
        }


        /**
         * Reads int, int, string, matching the order in writeToParcel.
         */
        public ApplyStatus(Parcel in) {
            super();
            applyer = in.readInt();
            status = in.readInt();
            applyId = in.readString();
        }


        @Override
        public int describeContents() {
            return 0;
        }


        public int getApplyer() {
            return applyer;
        }


        public void setApplyer(int applyer) {
            this.applyer = applyer;
        }


        public int getStatus() {
            return status;
        }


        public void setStatus(int status) {
            this.status = status;
        }


        public String getApplyId() {
            return applyId;
        }


        public void setApplyId(String applyId) {
            this.applyId = applyId;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(applyer);
            dest.writeInt(status);
            dest.writeString(applyId);
        }

        public static final Parcelable.Creator<ApplyStatus> CREATOR
                = new Parcelable.Creator<ApplyStatus>() {
            public ApplyStatus createFromParcel(Parcel in) {
                return new ApplyStatus(in);
            }

            public ApplyStatus[] newArray(int size) {
                return new ApplyStatus[size];
            }
        };
    }


    /**
     * The parent's data goes first so that super(in) in the Parcel constructor lines up. flags are
     * passed on to the nested parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(applyStatus, flags);
    }

}
