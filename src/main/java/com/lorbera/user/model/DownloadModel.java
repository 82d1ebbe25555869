/*
 * Immutable download record: the constructor sets all three values and there are no setters, so
 * changing a record means building a new one.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 一条下载记录
 */
public class DownloadModel implements Serializable {

    private String url;
    private String path;
    private boolean showInMyDownload;

    public DownloadModel(String url, String path, boolean showInMyDownload) {
        this.url = url;
        this.path = path;
        this.showInMyDownload = showInMyDownload;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public boolean isShowInMyDownload() {
        return showInMyDownload;
    }
}
