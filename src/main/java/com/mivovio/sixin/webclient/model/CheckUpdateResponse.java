/*
 * Carries the server's answer to an update check: a status code, the latest version string, a
 * message, a download link and a sha1 checksum, filled by Gson from the JSON keys named on each
 * field. It can also be passed between Android components as a Parcelable. For that, the Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.mivovio.sixin.webclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivovio.sixin.model.ErrorMessage;

import com.google.gson.annotations.SerializedName;

public class CheckUpdateResponse extends ErrorMessage
        implements Parcelable {

    /**
     * 没有新版本可以升级
     */
    public static final int UPDATE_STATUS_UP_TO_DATE = 0;
    /**
     * 有新版本可以更新
     */
    public static final int UPDATE_STATUS_NEW_VERSION = 1;
    @SerializedName("update_status")
    private int updateStatus;
    @SerializedName("latest")
    private String latest;
    @SerializedName("update_message")
    private String updateMessage;
    @SerializedName("download_link")
    private String downloadLink;
    @SerializedName("sha1")
    private String mChecksum;

    /**
     * Reads in exactly the order writeToParcel writes: one int, then the latest, message, link and
     * checksum strings. Reordering either side shifts every later field.
     */
    public CheckUpdateResponse(Parcel in) {
        updateStatus = in.readInt();
        latest = in.readString();
        updateMessage = in.readString();
        downloadLink = in.readString();
        mChecksum = in.readString();
    }

    /**
     * Any status other than 0 counts as available, so an unlisted code such as 2 also returns
     * true.
     */
    public boolean isUpdateAvailable() {
        return updateStatus != UPDATE_STATUS_UP_TO_DATE;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public String getLatest() {
        return latest;
    }

    public String getChecksum() {
        return mChecksum;
    }

    public static final Creator<CheckUpdateResponse> CREATOR
            = new Creator<CheckUpdateResponse>() {
        public CheckUpdateResponse createFromParcel(Parcel in) {
            return new CheckUpdateResponse(in);
        }

        public CheckUpdateResponse[] newArray(int size) {
            return new CheckUpdateResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(updateStatus);
        dest.writeString(latest);
        dest.writeString(updateMessage);
        dest.writeString(downloadLink);
        dest.writeString(mChecksum);
    }
}
