package com.tencent.bugly.beta;

/**
 * Stand-in for Bugly Beta's upgrade description (version, size, publish time).
 */
public class UpgradeInfo {
    public String versionName;
    public long fileSize;
    public long publishTime;
}
