package cn.sharesdk.framework.loopshare;

/**
 * Stand-in for ShareSDK's loop-share (scene restore) result callback.
 */
public interface LoopShareResultListener {
    void onResult(Object result);

    void onError(Throwable throwable);
}
