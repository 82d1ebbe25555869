/*
 * Read-only unread counts, with notices and messages kept apart; both are ints and default to 0
 * when unset.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 未读消息数
 */
public class MessageCountUnread implements Serializable {

    private int noticeCount;
    private int messageCount;

    public int getNoticeCount() {
        return noticeCount;
    }

    public int getMessageCount() {
        return messageCount;
    }
}
