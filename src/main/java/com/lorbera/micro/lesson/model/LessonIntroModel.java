/*
 * Holds the introduction data for one lesson: name, cover and introduction media, subject and
 * grade, teacher and deputy details, price values, grade counts and purchase flags. It also
 * carries a try-and-see system object and a learning record object from the ui.fragment package.
 * It is a plain mutable bean: every field is read and written through a getter and setter with no
 * checks or derived values. It shares the LessonDirItemType interface with the chapter and video
 * models and reports its own view type, 3.
 */
package com.lorbera.micro.lesson.model;

import com.lorbera.micro.lesson.ui.fragment.LessonLearningModel;
import com.lorbera.micro.lesson.ui.fragment.LessonTryAndSeeModel;

/**
 * Unlike the chapter and video models it is not Parcelable, so it cannot be put into a Bundle or
 * Intent as a Parcelable.
 */
public class LessonIntroModel implements LessonDirItemType {

    /**
     * Stored as a String, whereas the chapter model keeps its isNew flag as an Integer.
     */
    private String chapterNew;

    /**
     * Primitive int, so an unset rank level reads 0. Every other numeric field here is a boxed
     * Integer that reads null until set, so callers must check for null before unboxing.
     */
    private int deputyRankLevel;
    private String deputyRankName;
    private Integer questionsNumber;
    private String deputyImageUrl;
    private String deputyName;
    private Integer subjectId;
    private String id;
    private String name;
    private Integer structure;
    private String introduceText;
    private String coverPicture;
    private String grade;
    private String teacherImage;
    private Integer chapterPrice;
    private String subjectName;
    private String gradeName;
    private Integer goodGrade;
    private Integer mediumGrade;
    private Integer negativeGrade;
    private String introduceImage;
    private String teacherId;
    private String teacherName;
    private String teacherAchievement;
    /**
     * Both types come from the ui.fragment package; this model only stores and returns them.
     */
    private LessonTryAndSeeModel microlectureSystemVO;
    private LessonLearningModel microlectureLearningRecordVO;
    /**
     * Boxed count; unboxing it while still null throws NullPointerException.
     */
    private Integer updateChapterNumber;
    /**
     * A String here, whereas LessonDirChapterModel keeps its ifOnline as an Integer, so values
     * from the two classes cannot be compared directly.
     */
    private String ifOnline;


    /**
     * Boxed flags and counts; null means the value was never set, which is not the same as zero.
     */
    private Integer ifBuy;
    private Integer ifPackage;
    /**
     * Two price values held side by side, separate from chapterPrice; this class computes no
     * relation between them.
     */
    private Integer microOriginalPrice;
    private Integer microPresentPrice;
    private Integer commentNumber;
    private Integer studyNumber;

    public Integer getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(Integer commentNumber) {
        this.commentNumber = commentNumber;
    }

    public Integer getStudyNumber() {
        return studyNumber;
    }

    public void setStudyNumber(Integer studyNumber) {
        this.studyNumber = studyNumber;
    }

    public Integer getNoteNumber() {
        return noteNumber;
    }

    public void setNoteNumber(Integer noteNumber) {
        this.noteNumber = noteNumber;
    }

    /**
     * Declared after its accessors; field order has no effect here because the class does no
     * parcelling.
     */
    private Integer noteNumber;

    public String getChapterNew() {
        return chapterNew;
    }

    public void setChapterNew(String chapterNew) {
        this.chapterNew = chapterNew;
    }

    /**
     * Returns 0 rather than null when never set, since the field is a primitive.
     */
    public int getDeputyRankLevel() {
        return deputyRankLevel;
    }

    public void setDeputyRankLevel(int deputyRankLevel) {
        this.deputyRankLevel = deputyRankLevel;
    }

    public String getDeputyRankName() {
        return deputyRankName;
    }

    public void setDeputyRankName(String deputyRankName) {
        this.deputyRankName = deputyRankName;
    }

    public Integer getQuestionsNumber() {
        return questionsNumber;
    }

    public void setQuestionsNumber(Integer questionsNumber) {
        this.questionsNumber = questionsNumber;
    }

    public String getDeputyImageUrl() {
        return deputyImageUrl;
    }

    public void setDeputyImageUrl(String deputyImageUrl) {
        this.deputyImageUrl = deputyImageUrl;
    }

    public String getDeputyName() {
        return deputyName;
    }

    public void setDeputyName(String deputyName) {
        this.deputyName = deputyName;
    }

    public Integer getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStructure() {
        return structure;
    }

    public void setStructure(Integer structure) {
        this.structure = structure;
    }

    public String getIntroduceText() {
        return introduceText;
    }

    public void setIntroduceText(String introduceText) {
        this.introduceText = introduceText;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getTeacherImage() {
        return teacherImage;
    }

    public void setTeacherImage(String teacherImage) {
        this.teacherImage = teacherImage;
    }

    public Integer getChapterPrice() {
        return chapterPrice;
    }

    public void setChapterPrice(Integer chapterPrice) {
        this.chapterPrice = chapterPrice;
    }

    public Integer getMicroOriginalPrice() {
        return microOriginalPrice;
    }

    public void setMicroOriginalPrice(Integer microOriginalPrice) {
        this.microOriginalPrice = microOriginalPrice;
    }

    public Integer getMicroPresentPrice() {
        return microPresentPrice;
    }

    public void setMicroPresentPrice(Integer microPresentPrice) {
        this.microPresentPrice = microPresentPrice;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public Integer getGoodGrade() {
        return goodGrade;
    }

    public void setGoodGrade(Integer goodGrade) {
        this.goodGrade = goodGrade;
    }

    public Integer getMediumGrade() {
        return mediumGrade;
    }

    public void setMediumGrade(Integer mediumGrade) {
        this.mediumGrade = mediumGrade;
    }

    public Integer getNegativeGrade() {
        return negativeGrade;
    }

    public void setNegativeGrade(Integer negativeGrade) {
        this.negativeGrade = negativeGrade;
    }

    public String getIntroduceImage() {
        return introduceImage;
    }

    public void setIntroduceImage(String introduceImage) {
        this.introduceImage = introduceImage;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherAchievement() {
        return teacherAchievement;
    }

    public void setTeacherAchievement(String teacherAchievement) {
        this.teacherAchievement = teacherAchievement;
    }

    public LessonTryAndSeeModel getMicrolectureSystemVO() {
        return microlectureSystemVO;
    }

    public void setMicrolectureSystemVO(LessonTryAndSeeModel microlectureSystemVO) {
        this.microlectureSystemVO = microlectureSystemVO;
    }

    public LessonLearningModel getMicrolectureLearningRecordVO() {
        return microlectureLearningRecordVO;
    }

    public void setMicrolectureLearningRecordVO(LessonLearningModel microlectureLearningRecordVO) {
        this.microlectureLearningRecordVO = microlectureLearningRecordVO;
    }

    public Integer getIfBuy() {
        return ifBuy;
    }

    public void setIfBuy(Integer ifBuy) {
        this.ifBuy = ifBuy;
    }

    public Integer getIfPackage() {
        return ifPackage;
    }

    public void setIfPackage(Integer ifPackage) {
        this.ifPackage = ifPackage;
    }

    public Integer getUpdateChapterNumber() {
        return updateChapterNumber;
    }

    public void setUpdateChapterNumber(Integer updateChapterNumber) {
        this.updateChapterNumber = updateChapterNumber;
    }

    public String getIfOnline() {
        return ifOnline;
    }

    public void setIfOnline(String ifOnline) {
        this.ifOnline = ifOnline;
    }

    /**
     * Literal 3, distinct from the chapter row's TYPE_TOP value of 1 and the video row's 2.
     */
    @Override
    public int getViewType() {
        return 3;
    }
}
