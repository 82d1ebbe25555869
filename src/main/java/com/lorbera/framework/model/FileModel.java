/*
 * Cloud-drive file entry that can pass between Android components as a Parcelable. Fields are
 * written and read in one fixed order, so the Parcel constructor and writeToParcel must always
 * change together.
 */
package com.lorbera.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 云盘文件：名称、地址、大小文本、字节数、类型（"1" 为图片）
 */
public class FileModel implements Parcelable {
    private String name;
    private String filePath;
    private String size;
    /**
     * Boxed so a missing byte count stays null rather than becoming zero.
     */
    private Long size_b;
    private String type;

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getSize() {
        return size;
    }

    public Long getSize_b() {
        return size_b;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(filePath);
        dest.writeString(size);
        // writeValue records the type before the value, which lets a null Long round-trip where
        // writeLong could not.
        dest.writeValue(size_b);
        dest.writeString(type);
    }

    protected FileModel(Parcel in) {
        name = in.readString();
        filePath = in.readString();
        size = in.readString();
        size_b = (Long) in.readValue(Long.class.getClassLoader());
        type = in.readString();
    }

    /**
     * Required by the Parcelable contract; the platform looks up this static field by name to
     * rebuild instances.
     */
    public static final Creator<FileModel> CREATOR = new Creator<FileModel>() {
        @Override
        public FileModel createFromParcel(Parcel source) {
            return new FileModel(source);
        }

        @Override
        public FileModel[] newArray(int size) {
            return new FileModel[size];
        }
    };
}
