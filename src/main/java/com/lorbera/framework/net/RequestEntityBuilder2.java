/*
 * Separate parameter store with its own static map, so entries added here are not seen by
 * RequestEntityBuilder; ApiOther uses this one.
 */
package com.lorbera.framework.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数构造：每个请求都带上公共参数
 */
public class RequestEntityBuilder2 {
    private static final Map<String, Object> commonParams = new HashMap<String, Object>();

    public static void addCommonParams(String key, Object value) {
        commonParams.put(key, value);
    }

    public static void removeCommonParams(String key) {
        commonParams.remove(key);
    }

    public static Map build(Map<String, Object> params) {
        // Request keys win over shared keys of the same name; a null params map returns a copy of
        // just the shared entries.
        Map<String, Object> result = new HashMap<String, Object>(commonParams);
        if (params != null) {
            result.putAll(params);
        }
        return result;
    }
}
