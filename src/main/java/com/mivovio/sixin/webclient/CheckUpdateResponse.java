/*
 * Gson-mapped reply to an update check that can also travel between Android components as a
 * Parcel. It carries a status code, the latest version string, a message, a download link and a
 * checksum. writeToParcel and the Parcel constructor must handle the same five fields in the same
 * order: one int, then four strings. hasNewUpdate only compares against the up-to-date code, so
 * every other status, known or not, counts as an update.
 */
package com.mivovio.sixin.webclient;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.model.ErrorMessage;

public class CheckUpdateResponse extends ErrorMessage implements Parcelable {
    public final static int UPDATE_STATUS_UP_TO_DATE = 0;
    public final static int UPDATE_STATUS_NEW_VERSION = 1;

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
     * This constructor sets four fields and leaves mChecksum null.
     */
    public CheckUpdateResponse(int updateStatus, String latest, String updateMessage, String downloadLink) {
        this.updateStatus = updateStatus;
        this.latest = latest;
        this.updateMessage = updateMessage;
        this.downloadLink = downloadLink;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. Changing one side without the
     * other shifts every later value.
     */
    public CheckUpdateResponse(Parcel in) {
        updateStatus = in.readInt();
        latest = in.readString();
        updateMessage = in.readString();
        downloadLink = in.readString();
        mChecksum = in.readString();
    }

    /**
     * Any status other than UPDATE_STATUS_UP_TO_DATE returns true. For example, 1 gives true, and
     * so would an unlisted 2.
     */
    public boolean hasNewUpdate() {
        return updateStatus != UPDATE_STATUS_UP_TO_DATE;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public String getLatest() {
        return latest;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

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

    /**
     * Required by Parcelable to rebuild instances, and delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<CheckUpdateResponse> CREATOR = new Parcelable.Creator<CheckUpdateResponse>() {
        public CheckUpdateResponse createFromParcel(Parcel in) {
            return new CheckUpdateResponse(in);
        }

        public CheckUpdateResponse[] newArray(int size) {
            return new CheckUpdateResponse[size];
        }
    };

    public String getChecksum() {
        return mChecksum;
    }
}
