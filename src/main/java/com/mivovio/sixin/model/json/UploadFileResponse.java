package com.mivovio.sixin.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.model.ErrorMessage;

/**
 * The answer of file/upload (UploadImageService and the image uploaders): the stored file's id, key
 * and URL. Parcelable because UploadImageService broadcasts it as "EXTRA_RESPONSE". Written from
 * its callers.
 */
public class UploadFileResponse extends ErrorMessage implements Parcelable {

    @SerializedName("file_id")
    private int fileId;

    /** the key the other requests name the file by */
    @SerializedName("file_key")
    private String fileKey;

    @SerializedName("file_url")
    private String fileUrl;

    public UploadFileResponse() {
    }

    protected UploadFileResponse(Parcel in) {
        errorCode = in.readInt();
        errorMessage = in.readString();
        fileId = in.readInt();
        fileKey = in.readString();
        fileUrl = in.readString();
    }

    public final int getFileId() {
        return fileId;
    }

    public final String getFileKey() {
        return fileKey;
    }

    public final String getFileUrl() {
        return fileUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(errorMessage);
        dest.writeInt(fileId);
        dest.writeString(fileKey);
        dest.writeString(fileUrl);
    }

    public static final Creator<UploadFileResponse> CREATOR = new Creator<UploadFileResponse>() {
        @Override
        public UploadFileResponse createFromParcel(Parcel in) {
            return new UploadFileResponse(in);
        }

        @Override
        public UploadFileResponse[] newArray(int size) {
            return new UploadFileResponse[size];
        }
    };
}
