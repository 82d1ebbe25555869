/*
 * Holds one chapter's content in a micro lesson: ids, attached files, video lists, knowledge
 * entries and a time value, filled through setters and carried between Android components as a
 * Parcelable. writeToParcel and both reading paths must handle the twelve fields in the same order
 * and with matching read and write calls, or later fields would read the wrong bytes. The reading
 * paths are the protected constructor used by CREATOR and readFromParcel for an existing instance.
 * getKnowledgeList builds a display list by splitting two of the knowledge strings on the ||
 * separator.
 */
package com.lorbera.micro.lesson.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lorbera.micro.manager.model.ContentKnowledgeVOList;

import java.util.ArrayList;
import java.util.List;

public class LessonDirChapterContentModel implements Parcelable, LessonCoursewareModel.FileSetModel {

    private String chapterId;
    private List<LessonCoursewareModel> fileList;
    private String id;
    private String knowledgeContent;//微课课程知识点
    /**
     * getKnowledgeList does not read this field; it uses knowledgeContent and knowledgePointsStr
     * instead.
     */
    private String knowledgePoints;//课程知识点
    private String knowledgePointsStr;//课程知识点
    private String microlectureId;
    /**
     * This is a boxed Long, so it can be null; the parcel code uses writeValue and readValue so
     * that a null is kept.
     */
    private Long time;
    private String videoUrl;
    /**
     * 视频列表
     */
    private List<LessonDirVideoModel> microlectureContentChildList;

    private List<LessonDirVideoModel> microlectureContentPreviewChildList;

    private List<ContentKnowledgeVOList> contentKnowledgeVOList;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public List<LessonCoursewareModel> getFileList() {
        return fileList;
    }

    public void setFileList(List<LessonCoursewareModel> fileList) {
        this.fileList = fileList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKnowledgeContent() {
        return knowledgeContent;
    }

    public void setKnowledgeContent(String knowledgeContent) {
        this.knowledgeContent = knowledgeContent;
    }

    public String getKnowledgePoints() {
        return knowledgePoints;
    }

    public void setKnowledgePoints(String knowledgePoints) {
        this.knowledgePoints = knowledgePoints;
    }

    public String getKnowledgePointsStr() {
        return knowledgePointsStr;
    }

    public void setKnowledgePointsStr(String knowledgePointsStr) {
        this.knowledgePointsStr = knowledgePointsStr;
    }

    public String getMicrolectureId() {
        return microlectureId;
    }

    public void setMicrolectureId(String microlectureId) {
        this.microlectureId = microlectureId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public List<LessonDirVideoModel> getMicrolectureContentChildList() {
        return microlectureContentChildList;
    }

    public void setMicrolectureContentChildList(List<LessonDirVideoModel> microlectureContentChildList) {
        this.microlectureContentChildList = microlectureContentChildList;
    }

    public List<LessonDirVideoModel> getMicrolectureContentPreviewChildList() {
        return microlectureContentPreviewChildList;
    }

    public void setMicrolectureContentPreviewChildList(List<LessonDirVideoModel> microlectureContentPreviewChildList) {
        this.microlectureContentPreviewChildList = microlectureContentPreviewChildList;
    }

    public List<ContentKnowledgeVOList> getContentKnowledgeVOList() {
        return contentKnowledgeVOList;
    }

    public void setContentKnowledgeVOList(List<ContentKnowledgeVOList> contentKnowledgeVOList) {
        this.contentKnowledgeVOList = contentKnowledgeVOList;
    }

    /**
     * Returns null only when both knowledgeContent and knowledgePointsStr are null or empty.
     * Otherwise the entries from knowledgeContent come first, followed by those from
     * knowledgePointsStr. The result can still be an empty list, for example when knowledgeContent
     * is "||" and knowledgePointsStr is null, because that split yields no pieces.
     */
    public List<String> getKnowledgeList() {
        if (TextUtils.isEmpty(knowledgeContent) && TextUtils.isEmpty(knowledgePointsStr)) {
            return null;
        }

        List<String> list = new ArrayList<>();

        List<String> list1 = getKnowledge(knowledgeContent);
        if (list1 != null && list1.size() > 0) {
            list.addAll(list1);
        }

        list1 = getKnowledge(knowledgePointsStr);
        if (list1 != null && list1.size() > 0) {
            list.addAll(list1);
        }

        return list;
    }

    /**
     * Returns null for empty input. A string with no || is kept whole, so "a|b" gives one entry.
     * Otherwise the string is split on the literal || and blank pieces are dropped, so "a||||b"
     * gives "a" and "b".
     */
    private List<String> getKnowledge(String source) {
        if(TextUtils.isEmpty(source)) {
            return null;
        }

        List<String> list = new ArrayList<>();

        if(!source.contains("||")){
            list.add(source);
        }else{
            // The pipes are escaped because split takes a regular expression, in which a bare |
            // means alternation.
            String[] ls = source.split("\\|\\|");
            for(String s : ls) {
                if(!TextUtils.isEmpty(s)){
                    list.add(s);
                }
            }
        }

        return list;
    }

    /**
     * Refills this instance in the same order that writeToParcel writes; keep it in step with that
     * method and with the Parcel constructor.
     */
    public void readFromParcel(Parcel in) {

        chapterId = in.readString();
        fileList = in.createTypedArrayList(LessonCoursewareModel.CREATOR);
        id = in.readString();
        knowledgeContent = in.readString();
        knowledgePoints = in.readString();
        knowledgePointsStr = in.readString();
        microlectureId = in.readString();
        // readValue pairs with writeValue(time) and can return null.
        time = (Long) in.readValue(Long.class.getClassLoader());
        videoUrl = in.readString();
        microlectureContentChildList = in.createTypedArrayList(LessonDirVideoModel.CREATOR);
        microlectureContentPreviewChildList = in.createTypedArrayList(LessonDirVideoModel.CREATOR);
        contentKnowledgeVOList = in.createTypedArrayList(ContentKnowledgeVOList.CREATOR);
    }

    public LessonDirChapterContentModel() {
    }

    /**
     * Each model is rebuilt through the protected Parcel constructor, and newArray only allocates
     * an empty array of the requested size.
     */
    public static final Parcelable.Creator<LessonDirChapterContentModel> CREATOR = new Parcelable.Creator<LessonDirChapterContentModel>() {
        @Override
        public LessonDirChapterContentModel createFromParcel(Parcel source) {
            LessonDirChapterContentModel model = new LessonDirChapterContentModel(source);
            return model;
        }

        @Override
        public LessonDirChapterContentModel[] newArray(int size) {
            return new LessonDirChapterContentModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chapterId);
        // A null list is written as a marker that createTypedArrayList turns back into null, so
        // absent lists stay absent after a round trip.
        dest.writeTypedList(fileList);
        dest.writeString(id);
        dest.writeString(knowledgeContent);
        dest.writeString(knowledgePoints);
        dest.writeString(knowledgePointsStr);
        dest.writeString(microlectureId);
        // writeValue is used rather than writeLong so that a null time survives parceling.
        dest.writeValue(time);
        dest.writeString(videoUrl);
        dest.writeTypedList(microlectureContentChildList);
        dest.writeTypedList(microlectureContentPreviewChildList);
        dest.writeTypedList(contentKnowledgeVOList);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; this is the same sequence
     * readFromParcel uses.
     */
    protected LessonDirChapterContentModel(Parcel in) {
        this.chapterId = in.readString();
        this.fileList = in.createTypedArrayList(LessonCoursewareModel.CREATOR);
        this.id = in.readString();
        this.knowledgeContent = in.readString();
        this.knowledgePoints = in.readString();
        this.knowledgePointsStr = in.readString();
        this.microlectureId = in.readString();
        this.time = (Long) in.readValue(Long.class.getClassLoader());
        this.videoUrl = in.readString();
        this.microlectureContentChildList = in.createTypedArrayList(LessonDirVideoModel.CREATOR);
        this.microlectureContentPreviewChildList = in.createTypedArrayList(LessonDirVideoModel.CREATOR);
        this.contentKnowledgeVOList = in.createTypedArrayList(ContentKnowledgeVOList.CREATOR);
    }
}
