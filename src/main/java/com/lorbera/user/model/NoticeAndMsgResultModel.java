package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 通知与消息分页结果
 */
public class NoticeAndMsgResultModel implements Serializable {


}
