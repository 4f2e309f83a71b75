/*
 * Describes one camera-side file and can travel between Android components as a Parcelable; the
 * parcel constructor and writeToParcel handle the same seven fields in the same order.
 */
package com.syvolin.car.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file on the camera's SD card. filePath is its full URL on the camera; mediaType 1 is a photo,
 * 2 a video; duration is in seconds and startTime in milliseconds.
 */
public class MediaInfo implements Parcelable {
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;

    public String fileName;
    public String filePath;
    public long size;
    public long duration;
    public long startTime;
    public int mediaType;
    public boolean emr;

    public MediaInfo() {
    }

    public boolean isEmr() {
        return emr;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering one side alone
     * mixes up the values.
     */
    protected MediaInfo(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        size = in.readLong();
        duration = in.readLong();
        startTime = in.readLong();
        mediaType = in.readInt();
        // The boolean travels as a byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        emr = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeLong(startTime);
        dest.writeInt(mediaType);
        dest.writeByte((byte) (emr ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // There are no file descriptors inside, so no special content flags are set.
        return 0;
    }

    /**
     * Android uses this to rebuild single instances, and arrays of them, from a parcel.
     */
    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
