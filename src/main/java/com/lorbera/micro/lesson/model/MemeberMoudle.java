package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 任务成员
 */
public class MemeberMoudle implements Serializable {


}
