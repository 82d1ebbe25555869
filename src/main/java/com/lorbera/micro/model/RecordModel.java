/*
 * One recorded file, serializable, that also serves as a row in a list. Most fields are read-only.
 * Only createdTimeYMD, weekName, viewType and loadStatus have setters, so these four are the only
 * ones that can change after the object is created.
 */
package com.lorbera.micro.model;

import java.io.Serializable;

/**
 * 录课文件；viewType 1 为文件行，2 为日期标题行
 */
public class RecordModel implements Serializable {

    private String id;
    private String name;
    private String fileUrl;
    private String coverAddress;
    private String clazzId;
    private String clazzName;
    private String subjectName;
    private String createdTime;
    private String createdTimeYMD;
    private String weekName;
    private String beginTime;
    private String endTime;
    /**
     * duration is a long while suspendTime is an int; their units are not given in this class.
     */
    private long duration;
    private int suspendTime;
    private int status;
    private int useNumber;
    private String recordedMaterialId;
    /**
     * An unset int is 0, which is neither 1 nor 2, so an object whose viewType was never set is
     * neither kind of row.
     */
    private int viewType;
    /**
     * Like viewType it starts at 0 and can be changed, so a row's load state can be updated in
     * place.
     */
    private int loadStatus;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getCoverAddress() {
        return coverAddress;
    }

    public String getClazzId() {
        return clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getCreatedTimeYMD() {
        return createdTimeYMD;
    }

    public void setCreatedTimeYMD(String createdTimeYMD) {
        this.createdTimeYMD = createdTimeYMD;
    }

    public String getWeekName() {
        return weekName;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public long getDuration() {
        return duration;
    }

    public int getSuspendTime() {
        return suspendTime;
    }

    public int getStatus() {
        return status;
    }

    public int getUseNumber() {
        return useNumber;
    }

    public String getRecordedMaterialId() {
        return recordedMaterialId;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }
}
