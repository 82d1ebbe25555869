package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 消息类型列表结果
 */
public class MsgTypeResultModel implements Serializable {


}
