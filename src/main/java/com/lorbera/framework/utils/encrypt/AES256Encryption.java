/*
 * Encrypts UTF-8 text with AES/ECB/PKCS5Padding using the static APP_KEY and returns the result as
 * Base64 without line breaks.
 */
package com.lorbera.framework.utils.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 加密（AES/ECB/PKCS5Padding，结果 Base64 不换行）
 * 密钥由应用在启动时设置：APP_KEY 为 32 字节的文本
 */
public class AES256Encryption {
    public static String APP_KEY;

    public static String appEncrypt(String content) {
        try {
            // The key is the UTF-8 bytes of APP_KEY, so 32 bytes select AES-256, while 16 or 24
            // would select AES-128 or AES-192. A null APP_KEY, null content or a bad key length
            // throws, and the error is rethrown as IllegalStateException.
            SecretKeySpec key = new SecretKeySpec(APP_KEY.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] result = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("AES256 encrypt failed", e);
        }
    }
}
