/*
 * Holds a knowledge point's id and text. It can be passed between components as a Parcelable,
 * which writes and reads the two fields in a fixed order.
 */
package com.lorbera.micro.manager.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程内容的一个知识点，随章节内容以 Parcelable 传递
 */
public class ContentKnowledgeVOList implements Parcelable {

    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ContentKnowledgeVOList() {
    }

    /**
     * The arguments come content first, then id, the reverse of the field order.
     */
    public ContentKnowledgeVOList(String content, String id) {
        this.content = content;
        this.id = id;
    }

    /**
     * Must read in the same order that writeToParcel writes, id then content; swapping either side
     * would mix up the two strings.
     */
    protected ContentKnowledgeVOList(Parcel in) {
        this.id = in.readString();
        this.content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.content);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    public static final Creator<ContentKnowledgeVOList> CREATOR = new Creator<ContentKnowledgeVOList>() {
        @Override
        public ContentKnowledgeVOList createFromParcel(Parcel in) {
            return new ContentKnowledgeVOList(in);
        }

        @Override
        public ContentKnowledgeVOList[] newArray(int size) {
            return new ContentKnowledgeVOList[size];
        }
    };
}
