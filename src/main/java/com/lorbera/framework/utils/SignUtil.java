/*
 * Builds a request signature: parameters sorted by key through a TreeMap, null values dropped,
 * joined as key=value with '&', then hashed with MD5 over the UTF-8 bytes and written as uppercase
 * hex. E.g. {b=2, a=1, c=null} is signed over "a=1&b=2".
 */
package com.lorbera.framework.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：按参数名排序的 key=value&... 的 MD5（大写十六进制）
 */
public class SignUtil {

    public static String getSign(Map<String, Object> params) {
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap needs non-null, mutually comparable keys; a null key throws.
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02X keeps leading zeros, so each byte adds exactly two characters and the
                // result is 32 long.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
