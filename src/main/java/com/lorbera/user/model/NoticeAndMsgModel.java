/*
 * One notice or message. The content fields are read-only, and the read flag is the only field
 * with a setter, so it can be flipped locally without rebuilding the object.
 */
package com.lorbera.user.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 通知或消息详情
 */
public class NoticeAndMsgModel implements Serializable {

    private String id;
    private String title;
    private String content;
    private String createdOn;
    /**
     * 1 已读，0 未读
     */
    private int ifRead;
    /**
     * 消息点开后的去向，按 MessageActionUtil 的参数：类型、页面地址、参数
     */
    private String ecdpMessageType;
    /**
     * Kept as a raw string; together with ecdpMessageType and the params map, it describes where
     * the item leads.
     */
    private String ecdpMessageOther;
    private Map<String, String> params;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public int getIfRead() {
        return ifRead;
    }

    /**
     * Changes only this object's ifRead value; nothing is sent anywhere.
     */
    public void setIfRead(int ifRead) {
        this.ifRead = ifRead;
    }

    public String getEcdpMessageType() {
        return ecdpMessageType;
    }

    public String getEcdpMessageOther() {
        return ecdpMessageOther;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
