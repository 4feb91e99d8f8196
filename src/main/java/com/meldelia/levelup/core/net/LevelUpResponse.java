package com.meldelia.levelup.core.net;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer to a request: its status and body.
 */
public class LevelUpResponse implements Parcelable {

    public static final Parcelable.Creator<LevelUpResponse> CREATOR = new Parcelable.Creator<LevelUpResponse>() {
        @Override
        public LevelUpResponse createFromParcel(Parcel in) {
            ApiResponse response = new ApiResponse(in.readInt(), in.readString(), ResponseStatus.valueOf(in.readString()));
            response.link = in.readString();
            return response;
        }

        @Override
        public LevelUpResponse[] newArray(int size) {
            return new LevelUpResponse[size];
        }
    };

    /** The HTTP status code, or 0 when no answer came. */
    public final int httpStatus;

    /** The body, or null. */
    public final String data;

    private final ResponseStatus status;

    /** The answer's Link header (the next page of a list), or null. */
    public String link;

    public LevelUpResponse(int httpStatus, String data, ResponseStatus status) {
        this.httpStatus = httpStatus;
        this.data = data;
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public String getBody() {
        return data;
    }

    public ResponseStatus getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(httpStatus);
        dest.writeString(data);
        dest.writeString(status.name());
        dest.writeString(link);
    }
}
