package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 课代表推送详情
 */
public class SubjectRepresentativeDetailModel implements Serializable {


}
