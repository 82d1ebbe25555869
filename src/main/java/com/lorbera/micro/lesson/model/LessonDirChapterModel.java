/*
 * Holds one chapter of a lesson directory as a Parcelable record that a multi-type list adapter
 * can show as a header row. It also turns the chapter's preview and formal content into one flat
 * list of videos. getVideoListByLessonDirContent reads microlecturePreviewContentVO and
 * microlectureContent and stamps each child video with this chapter's id, name, joined knowledge
 * text and a preview or formal mode. parseVideoList then stores that result in videoList.
 * Parcelling pairs writeToParcel with either the Parcel constructor or readFromParcel, and all
 * three must handle the fields in one identical order. The remaining members are plain accessors
 * with no checks, so unset object fields read as null.
 */
package com.lorbera.micro.lesson.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays three roles: Parcelable for passing chapters between components, LessonDirItemType whose
 * getViewType names the row kind, and MultiItemEntity whose getItemType the
 * BaseRecyclerViewAdapterHelper multi-item adapter uses to pick a layout. Both type methods return
 * TYPE_TOP.
 */
public class LessonDirChapterModel implements Parcelable ,LessonDirItemType,MultiItemEntity{



    /**
     * Row's expanded state; as a primitive it starts false and is parcelled as a single byte, 1
     * for true and 0 for false.
     */
    private boolean expanding;

    /**
     * Video chosen within this chapter; it may be null, which writeParcelable and readParcelable
     * both carry through the parcel.
     */
    private LessonDirVideoModel currentVideo;
    private String chapterNumStr;

    private String chapterStatus;
    private String tryAndSeeInfo;
    private List<String> knowledgeList;
    /**
     * Boxed so it can be absent; getType maps null to 0 instead of returning it.
     */
    private Integer type;
    private String catalogueId;

    private Integer ifOnline;

    /**
     * Written with writeList and read back into a new ArrayList, so after unparcelling it is an
     * empty list rather than null, even if it was null when written.
     */
    private List<MicroInfoStatisticsModel> microInfoStatisticsVOList;

    public List<MicroInfoStatisticsModel> getMicroInfoStatisticsVOList() {
        return microInfoStatisticsVOList;
    }

    public void setMicroInfoStatisticsVOList(List<MicroInfoStatisticsModel> microInfoStatisticsVOList) {
        this.microInfoStatisticsVOList = microInfoStatisticsVOList;
    }


    public Integer getIfOnline() {
        return ifOnline;
    }

    public void setIfOnline(Integer ifOnline) {
        this.ifOnline = ifOnline;
    }

    /**
     * Example: a chapter whose type was never set returns 0, and one set to 2 returns 2; the
     * setter still stores null as given.
     */
    public Integer getType() {
        return type==null?0:type;
    }

    public void setType(Integer type) {
        this.type = type;
    }



    private String id;
    private Integer ifBuy;
    private Integer ifGrade;
    private Integer isNew;
    /**
     * Sources for getVideoListByLessonDirContent: the preview content yields TYPE_PREPARE videos,
     * while microlectureContent yields TYPE_FORMAL videos and the knowledge text for both kinds.
     */
    private LessonDirChapterContentModel microlectureContent;
    private LessonDirChapterContentModel microlecturePreviewContentVO;
    private String name;
    private Integer sort;
    /**
     * Replaced wholesale by parseVideoList; the getter and setter hand over the list object
     * itself, not a copy.
     */
    private List<LessonDirVideoModel> videoList;

    public List<LessonDirVideoModel> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<LessonDirVideoModel> videoList) {
        this.videoList = videoList;
    }


    public String getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(String catalogueId) {
        this.catalogueId = catalogueId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getIfBuy() {
        return ifBuy;
    }

    public void setIfBuy(Integer ifBuy) {
        this.ifBuy = ifBuy;
    }

    public Integer getIfGrade() {
        return ifGrade;
    }

    public void setIfGrade(Integer ifGrade) {
        this.ifGrade = ifGrade;
    }

    public LessonDirChapterContentModel getMicrolectureContent() {
        return microlectureContent;
    }

    public void setMicrolectureContent(LessonDirChapterContentModel microlectureContent) {
        this.microlectureContent = microlectureContent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }


    public String getChapterNumStr() {
        return chapterNumStr;
    }

    public void setChapterNumStr(String chapterNumStr) {
        this.chapterNumStr = chapterNumStr;
    }

    public String getChapterStatus() {
        return chapterStatus;
    }

    public void setChapterStatus(String chapterStatus) {
        this.chapterStatus = chapterStatus;
    }

    public String getTryAndSeeInfo() {
        return tryAndSeeInfo;
    }

    public void setTryAndSeeInfo(String tryAndSeeInfo) {
        this.tryAndSeeInfo = tryAndSeeInfo;
    }

    public List<String> getKnowledgeList() {
        return knowledgeList;
    }

    public void setKnowledgeList(List<String> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }


    public LessonDirChapterContentModel getMicrolecturePreviewContentVO() {
        return microlecturePreviewContentVO;
    }

    public void setMicrolecturePreviewContentVO(LessonDirChapterContentModel microlecturePreviewContentVO) {
        this.microlecturePreviewContentVO = microlecturePreviewContentVO;
    }

    public boolean isExpanding() {
        return expanding;
    }

    public void setExpanding(boolean expanding) {
        this.expanding = expanding;
    }
    /**
     * Row kind constants; within this class only TYPE_TOP is returned, by getViewType and
     * getItemType.
     */
    public static final int TYPE_SUBCHAPTER = 0;
    public static final int TYPE_TOP = 1;
    public static final int TYPE_CHAPTER = 2;

    /**
     * Lets Android rebuild chapters, and arrays of them, from a Parcel through the protected
     * constructor.
     */
    public static final Creator<LessonDirChapterModel> CREATOR = new Creator<LessonDirChapterModel>() {
        @Override
        public LessonDirChapterModel createFromParcel(Parcel in) {
            return new LessonDirChapterModel(in);
        }

        @Override
        public LessonDirChapterModel[] newArray(int size) {
            return new LessonDirChapterModel[size];
        }
    };

    public Integer getIsNew() {
        return isNew;
    }

    public void setIsNew(Integer isNew) {
        this.isNew = isNew;
    }

    public LessonDirVideoModel getCurrentVideo() {
        return currentVideo;
    }

    public void setCurrentVideo(LessonDirVideoModel currentVideo) {
        this.currentVideo = currentVideo;
    }

    /**
     * Overwrites videoList with a freshly built list and drops any list set earlier; when both
     * content objects are null the result is an empty list, not null.
     */
    public void parseVideoList(){
        this.videoList = getVideoListByLessonDirContent();
    }

    /**
     * Builds the chapter's play order: every preview child video comes first, then every formal
     * child video, each in its source list's order. Each element returned by the content getters
     * is changed in place and added as is.
     */
    public List<LessonDirVideoModel> getVideoListByLessonDirContent(){
        List<LessonDirVideoModel> videoList = new ArrayList<>();
        if (null != microlecturePreviewContentVO){
            List<LessonDirVideoModel> microlectureContentPreviewChildList = microlecturePreviewContentVO.getMicrolectureContentPreviewChildList();
            // Knowledge text for preview videos comes from microlectureContent, not the preview
            // content; if microlectureContent is null the loop guard stops at once and the text
            // stays empty.
            StringBuffer buffer = new StringBuffer();
            // Joins each knowledge item's content with commas and no trailing comma: items A, B, C
            // give "A,B,C", a single item A gives "A", and an empty list gives an empty string.
            for (int j = 0; null != microlectureContent && j < microlectureContent.getContentKnowledgeVOList().size(); j++) {
                buffer.append(microlectureContent.getContentKnowledgeVOList().get(j).getContent());
                buffer.append(j==microlectureContent.getContentKnowledgeVOList().size()-1?"":",");
            }
            if (null != microlectureContentPreviewChildList && microlectureContentPreviewChildList.size() > 0){
                for (LessonDirVideoModel moduleVideo : microlectureContentPreviewChildList) {
                    moduleVideo.setChapterId(id);
                    moduleVideo.setChaperName(name);
                    moduleVideo.setKnowledgeContent(buffer.toString());
                    // Preview mode, for which LessonDirVideoModel.isPrepareLesson returns true.
                    moduleVideo.setType(LessonDirVideoModel.TYPE_PREPARE);
                    videoList.add(moduleVideo);
                }
            }
        }
        if (null != microlectureContent){
            List<LessonDirVideoModel> microlectureContentChildList = microlectureContent.getMicrolectureContentChildList();
            // Rebuilt by the same rule as in the preview block, so preview and formal videos of
            // one chapter carry identical knowledge text.
            StringBuffer buffer = new StringBuffer();
            for (int j = 0; j < microlectureContent.getContentKnowledgeVOList().size(); j++) {
                buffer.append(microlectureContent.getContentKnowledgeVOList().get(j).getContent());
                buffer.append(j==microlectureContent.getContentKnowledgeVOList().size()-1?"":",");
            }
            if (null != microlectureContentChildList && microlectureContentChildList.size() > 0){
                for (LessonDirVideoModel moduleVideo : microlectureContentChildList) {
                    moduleVideo.setChapterId(id);
                    moduleVideo.setChaperName(name);
                    moduleVideo.setKnowledgeContent(buffer.toString());
                    // Formal mode, for which isPrepareLesson returns false.
                    moduleVideo.setType(LessonDirVideoModel.TYPE_FORMAL);
                    videoList.add(moduleVideo);
                }
            }
        }
        return videoList;
    }


    public LessonDirChapterModel() {}

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public int getViewType() {
        return TYPE_TOP;
    }

    @Override
    public int getItemType() {
        return TYPE_TOP;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout. readFromParcel and the Parcel
        // constructor read the fields in exactly this sequence. Any field added, removed or moved
        // must change in all three places, or every later field is read from the wrong bytes.
        dest.writeByte(this.expanding ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.currentVideo, flags);
        dest.writeString(this.chapterNumStr);
        dest.writeString(this.chapterStatus);
        dest.writeString(this.tryAndSeeInfo);
        dest.writeStringList(this.knowledgeList);
        // Boxed Integer fields go through writeValue, which records a type tag so null survives
        // the round trip; readValue then returns null for them.
        dest.writeValue(this.type);
        dest.writeString(this.catalogueId);
        dest.writeString(this.id);
        dest.writeValue(this.ifBuy);
        dest.writeValue(this.ifGrade);
        dest.writeValue(this.isNew);
        dest.writeParcelable(this.microlectureContent, flags);
        dest.writeParcelable(this.microlecturePreviewContentVO, flags);
        dest.writeString(this.name);
        dest.writeValue(this.sort);
        // writeTypedList stores each video through its own writeToParcel without a class name, so
        // the reading side must use LessonDirVideoModel.CREATOR.
        dest.writeTypedList(this.videoList);
        dest.writeList(this.microInfoStatisticsVOList);
    }

    /**
     * Refills an existing instance with the same steps as the Parcel constructor; the two bodies
     * are duplicates and both must stay in step with writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.expanding = source.readByte() != 0;
        this.currentVideo = source.readParcelable(LessonDirVideoModel.class.getClassLoader());
        this.chapterNumStr = source.readString();
        this.chapterStatus = source.readString();
        this.tryAndSeeInfo = source.readString();
        this.knowledgeList = source.createStringArrayList();
        this.type = (Integer) source.readValue(Integer.class.getClassLoader());
        this.catalogueId = source.readString();
        this.id = source.readString();
        this.ifBuy = (Integer) source.readValue(Integer.class.getClassLoader());
        this.ifGrade = (Integer) source.readValue(Integer.class.getClassLoader());
        this.isNew = (Integer) source.readValue(Integer.class.getClassLoader());
        this.microlectureContent = source.readParcelable(LessonDirChapterContentModel.class.getClassLoader());
        this.microlecturePreviewContentVO = source.readParcelable(LessonDirChapterContentModel.class.getClassLoader());
        this.name = source.readString();
        this.sort = (Integer) source.readValue(Integer.class.getClassLoader());
        this.videoList = source.createTypedArrayList(LessonDirVideoModel.CREATOR);
        this.microInfoStatisticsVOList = new ArrayList<MicroInfoStatisticsModel>();
        source.readList(this.microInfoStatisticsVOList, MicroInfoStatisticsModel.class.getClassLoader());
    }

    /**
     * Called by CREATOR; reads the fields in the order writeToParcel wrote them.
     */
    protected LessonDirChapterModel(Parcel in) {
        this.expanding = in.readByte() != 0;
        this.currentVideo = in.readParcelable(LessonDirVideoModel.class.getClassLoader());
        this.chapterNumStr = in.readString();
        this.chapterStatus = in.readString();
        this.tryAndSeeInfo = in.readString();
        this.knowledgeList = in.createStringArrayList();
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.catalogueId = in.readString();
        this.id = in.readString();
        this.ifBuy = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ifGrade = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isNew = (Integer) in.readValue(Integer.class.getClassLoader());
        this.microlectureContent = in.readParcelable(LessonDirChapterContentModel.class.getClassLoader());
        this.microlecturePreviewContentVO = in.readParcelable(LessonDirChapterContentModel.class.getClassLoader());
        this.name = in.readString();
        this.sort = (Integer) in.readValue(Integer.class.getClassLoader());
        this.videoList = in.createTypedArrayList(LessonDirVideoModel.CREATOR);
        this.microInfoStatisticsVOList = new ArrayList<MicroInfoStatisticsModel>();
        in.readList(this.microInfoStatisticsVOList, MicroInfoStatisticsModel.class.getClassLoader());
    }

}
