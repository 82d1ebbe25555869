package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 发布通知时的图片；isLocal 为 true 时 path 是本地路径
 */
public class NoticeImageModel implements Serializable {

    public String path;
    public boolean isLocal;
}
