package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 通知或消息详情
 */
public class NoticeAndMsgModel implements Serializable {


}
