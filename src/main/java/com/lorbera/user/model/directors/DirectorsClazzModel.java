package com.lorbera.user.model.directors;

import java.io.Serializable;

/**
 * 园长可选班级
 */
public class DirectorsClazzModel implements Serializable {


}
