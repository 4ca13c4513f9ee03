/* Stand-in for the Ezviz open SDK's SquareColumnInfo (one column of the video square); a plain holder, passed between screens as a Parcelable. */
package com.videogo.openapi.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class SquareColumnInfo implements Parcelable {
    private String channelCode;
    private String channelName;

    public SquareColumnInfo(String channelCode, String channelName) {
        this.channelCode = channelCode;
        this.channelName = channelName;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelCode);
        dest.writeString(channelName);
    }

    public static final Creator<SquareColumnInfo> CREATOR = new Creator<SquareColumnInfo>() {
        @Override
        public SquareColumnInfo createFromParcel(Parcel in) {
            return new SquareColumnInfo(in.readString(), in.readString());
        }

        @Override
        public SquareColumnInfo[] newArray(int size) {
            return new SquareColumnInfo[size];
        }
    };
}
