package cn.sharesdk.framework;

import cn.sharesdk.framework.loopshare.LoopShareResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for ShareSDK. Nothing leaves this machine: each share is recorded in {@link #sent}
 * (platform name plus the fields that were set) and reported back as complete.
 */
public class ShareSDK {
    public static final List<HashMap<String, Object>> sent = new ArrayList<>();
    public static LoopShareResultListener loopShareListener;

    public static void prepareLoopShare(LoopShareResultListener listener) {
        // No scene is ever restored from a link here, so the listener is only kept.
        loopShareListener = listener;
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
