/*
 * Read-only details of the source recording behind a clip: class and subject names, creation time,
 * weekday label, begin and end times, a cover address and a duration.
 */
package com.lorbera.micro.model;

import java.io.Serializable;

/**
 * 剪辑素材的原始文件
 */
public class RecordClipOrigenFileModel implements Serializable {

    private String name;
    private String clazzName;
    private String subjectName;
    private String createdTime;
    private String weekName;
    private String beginTime;
    private String endTime;
    /**
     * The only numeric field; the times above are held as strings and returned as stored.
     */
    private long duration;
    private String coverAddress;

    public String getName() {
        return name;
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

    public String getWeekName() {
        return weekName;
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

    public String getCoverAddress() {
        return coverAddress;
    }
}
