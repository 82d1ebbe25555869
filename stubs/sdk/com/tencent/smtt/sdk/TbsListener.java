package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 (TBS) web core's install/download listener.
 */
public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int progress);
}
