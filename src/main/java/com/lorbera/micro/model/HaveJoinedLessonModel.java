/*
 * Feeds a multi-type list: getItemType returns 1 for this lesson, 2 for each
 * TeacherRecordedMaterialChapterVOS and 3 for Empty, so one adapter can choose a row layout per
 * item. The chapters are nested inside the lesson. For them to appear as rows of their own, the
 * lesson, each chapter and an Empty must be placed in the list as separate items.
 */
package com.lorbera.micro.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/**
 * 素材已用于的微课（类型1），下含章节（类型2），每组后接空行（类型3）
 */
public class HaveJoinedLessonModel implements MultiItemEntity {

    private String microId;
    private String name;
    private String coverPicture;
    private String classIds;
    private String className;
    private String termName;
    private String subjectName;
    private String grade;
    private List<TeacherRecordedMaterialChapterVOS> teacherRecordedMaterialChapterVOS;

    public String getMicroId() {
        return microId;
    }

    public String getName() {
        return name;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public String getClassIds() {
        return classIds;
    }

    public String getClassName() {
        return className;
    }

    public String getTermName() {
        return termName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getGrade() {
        return grade;
    }

    public List<TeacherRecordedMaterialChapterVOS> getTeacherRecordedMaterialChapterVOS() {
        return teacherRecordedMaterialChapterVOS;
    }
    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * A chapter row. Only classIds, className and microId have setters, so these three can be set
     * after the object exists while name stays as received.
     */
    public static class TeacherRecordedMaterialChapterVOS implements MultiItemEntity {

        private String name;
        private String classIds;
        private String className;
        private String microId;

        public String getName() {
            return name;
        }

        public String getClassIds() {
            return classIds;
        }

        public void setClassIds(String classIds) {
            this.classIds = classIds;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getMicroId() {
            return microId;
        }

        public void setMicroId(String microId) {
            this.microId = microId;
        }
        @Override
        public int getItemType() {
            return 2;
        }
    }

    /**
     * Carries no data, so any instance serves as a spacer row.
     */
    public static class Empty implements MultiItemEntity {



        @Override
        public int getItemType() {
            return 3;
        }
    }
}
