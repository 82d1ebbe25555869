/*
 * Authorization reply for direct form uploads: a nested object whose fields ApiOther.uploadFile
 * copies into the upload form.
 */
package com.lorbera.framework.model;

/**
 * 阿里云 OSS 表单直传的授权：上传地址 host、目录 dir、accessid、policy、signature
 */
public class AliyunOssAuthModel {
    /**
     * Must be non-null when ApiOther.uploadFile is called, which reads it without a check.
     */
    private AuthDetail authorization;

    public AuthDetail getAuthorization() {
        return authorization;
    }

    public static class AuthDetail {
        private String accessid;
        private String policy;
        private String signature;
        private String host;
        /**
         * Object-key prefix; uploadFile prepends it to the file name unchanged (null as empty), so
         * any separator must already be part of it.
         */
        private String dir;

        public String getAccessid() {
            return accessid;
        }

        public String getPolicy() {
            return policy;
        }

        public String getSignature() {
            return signature;
        }

        public String getHost() {
            return host;
        }

        public String getDir() {
            return dir;
        }
    }
}
