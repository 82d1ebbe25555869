/*
 * Describes one courseware file by its name, path and size, all kept as strings, and carries it
 * across Android Parcel boundaries. FileSetModel lets any content type expose its list of such
 * files.
 */
package com.lorbera.micro.lesson.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 课程章节的课件文件，随章节内容以 Parcelable 传递
 */
public class LessonCoursewareModel implements Parcelable {

    private String file_name;
    private String file_path;
    private String file_size;

    public String getFile_name() {
        return file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getFile_size() {
        return file_size;
    }

    /**
     * 带课件文件列表的内容
     */
    public interface FileSetModel {
        List<LessonCoursewareModel> getFileList();
    }

    public LessonCoursewareModel() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them: name, path, size. Changing
     * one order without the other would swap the fields.
     */
    protected LessonCoursewareModel(Parcel in) {
        this.file_name = in.readString();
        this.file_path = in.readString();
        this.file_size = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.file_name);
        dest.writeString(this.file_path);
        dest.writeString(this.file_size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<LessonCoursewareModel> CREATOR = new Creator<LessonCoursewareModel>() {
        @Override
        public LessonCoursewareModel createFromParcel(Parcel in) {
            return new LessonCoursewareModel(in);
        }

        @Override
        public LessonCoursewareModel[] newArray(int size) {
            return new LessonCoursewareModel[size];
        }
    };
}
