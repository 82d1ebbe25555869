package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 消息类型
 */
public class MsgTypeModel implements Serializable {


}
