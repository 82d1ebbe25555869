/*
 * Holds one playable video of a lesson chapter as a Parcelable list row. It carries media details
 * and position fields, plus the chapter data that LessonDirChapterModel copies onto it when
 * building a chapter's video list. The type field records preview or formal mode, and
 * isPrepareLesson reduces it to a yes or no answer. Parcelling pairs writeToParcel with the Parcel
 * constructor or readFromParcel, in one shared field order.
 */
package com.lorbera.micro.lesson.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LessonDirVideoModel implements Parcelable,LessonDirItemType {

    /**
     * Per-row playing flag, parcelled as a single byte.
     */
    private boolean playing;

    /**
     * 课时模式 正式学习
     */
    public static final int TYPE_FORMAL = 1;
    /**
     * 课时模式 预习
     */
    public static final int TYPE_PREPARE= 2;

    /**
     * Boxed so it can stay unset; chapter building sets it to TYPE_FORMAL or TYPE_PREPARE, and
     * while it is null isPrepareLesson returns false.
     */
    private Integer type;


    /**
     * Set from the owning chapter's name, together with chapterId and knowledgeContent, when the
     * chapter builds its video list.
     */
    private String chaperName;
    /**
     * Comma-joined knowledge text of the owning chapter, for example "A,B"; every video of that
     * chapter gets the same string.
     */
    private String knowledgeContent;
    private String videoNumber;
    private String chapterId;
    private String id;
    private String order;
    private String contentId;

    public String getKnowledgeContent() {
        return knowledgeContent;
    }

    public void setKnowledgeContent(String knowledgeContent) {
        this.knowledgeContent = knowledgeContent;
    }

    public String getChaperName() {
        return chaperName;
    }

    public void setChaperName(String chaperName) {
        this.chaperName = chaperName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getVideoNumber() {
        return videoNumber;
    }

    public void setVideoNumber(String videoNumber) {
        this.videoNumber = videoNumber;
    }

    public Integer getVideoListId() {
        return videoListId;
    }

    public void setVideoListId(Integer videoListId) {
        this.videoListId = videoListId;
    }

    private String name;
    private String videoImage;
    /**
     * Boxed Long, parcelled with writeValue so a null duration is kept.
     */
    private Long videoTime;
    private String videoUrl;
    private Integer videoListId;


    public LessonDirVideoModel() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public Long getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(Long videoTime) {
        this.videoTime = videoTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
    /**
     * Any non-null type other than TYPE_FORMAL counts as preview: 2 gives true, 1 gives false and
     * null gives false. The comparison unboxes type to an int, so the null test must come first or
     * an unset type would throw.
     */
    public boolean isPrepareLesson() {
        return null != type && type != TYPE_FORMAL;
    }

    /**
     * Rebuilds videos through the protected constructor; LessonDirChapterModel also passes this to
     * createTypedArrayList when reading its videoList.
     */
    public static final Creator<LessonDirVideoModel> CREATOR = new Creator<LessonDirVideoModel>() {
        @Override
        public LessonDirVideoModel createFromParcel(Parcel in) {
            return new LessonDirVideoModel(in);
        }

        @Override
        public LessonDirVideoModel[] newArray(int size) {
            return new LessonDirVideoModel[size];
        }
    };


    /**
     * Literal 2 rather than a named constant; LessonIntroModel returns 3 and LessonDirChapterModel
     * returns TYPE_TOP.
     */
    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout. readFromParcel and the Parcel constructor mirror it
        // field for field, so any change must be made in all three.
        dest.writeByte(this.playing ? (byte) 1 : (byte) 0);
        dest.writeValue(this.type);
        dest.writeString(this.chaperName);
        dest.writeString(this.knowledgeContent);
        dest.writeString(this.videoNumber);
        dest.writeString(this.chapterId);
        dest.writeString(this.id);
        dest.writeString(this.order);
        dest.writeString(this.contentId);
        dest.writeString(this.name);
        dest.writeString(this.videoImage);
        dest.writeValue(this.videoTime);
        dest.writeString(this.videoUrl);
        dest.writeValue(this.videoListId);
    }

    /**
     * Refills an existing instance; its body matches the Parcel constructor and must change along
     * with it.
     */
    public void readFromParcel(Parcel source) {
        this.playing = source.readByte() != 0;
        this.type = (Integer) source.readValue(Integer.class.getClassLoader());
        this.chaperName = source.readString();
        this.knowledgeContent = source.readString();
        this.videoNumber = source.readString();
        this.chapterId = source.readString();
        this.id = source.readString();
        this.order = source.readString();
        this.contentId = source.readString();
        this.name = source.readString();
        this.videoImage = source.readString();
        this.videoTime = (Long) source.readValue(Long.class.getClassLoader());
        this.videoUrl = source.readString();
        this.videoListId = (Integer) source.readValue(Integer.class.getClassLoader());
    }

    protected LessonDirVideoModel(Parcel in) {
        this.playing = in.readByte() != 0;
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.chaperName = in.readString();
        this.knowledgeContent = in.readString();
        this.videoNumber = in.readString();
        this.chapterId = in.readString();
        this.id = in.readString();
        this.order = in.readString();
        this.contentId = in.readString();
        this.name = in.readString();
        this.videoImage = in.readString();
        this.videoTime = (Long) in.readValue(Long.class.getClassLoader());
        this.videoUrl = in.readString();
        this.videoListId = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
