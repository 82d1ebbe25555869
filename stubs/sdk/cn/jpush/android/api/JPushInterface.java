package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the JPush SDK's JPushInterface. The push core does not run here and nothing is
 * sent anywhere: init and the alias/tag calls only record what was asked, so the current alias
 * and tags can be read back.
 */
public class JPushInterface {
    public static boolean debugMode;
    public static boolean initialized;
    public static String alias;
    public static final Set<String> tags = new LinkedHashSet<>();
    public static int lastSequence;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setAlias(Context context, int sequence, String value) {
        lastSequence = sequence;
        alias = value;
    }

    public static void setTags(Context context, int sequence, Set<String> values) {
        lastSequence = sequence;
        tags.clear();
        tags.addAll(values);
    }

    public static void cleanTags(Context context, int sequence) {
        lastSequence = sequence;
        tags.clear();
    }

    public static void deleteAlias(Context context, int sequence) {
        lastSequence = sequence;
        alias = null;
    }
}
