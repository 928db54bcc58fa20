/*
 * Error body wrapper; getError returns null when the body has no error object.
 */
package com.zalterix.sdk.live.pull.bean.jsonBean;

/**
 * 接口错误：{"error": {"key": "...", "message": "..."}}
 */
public class ApiErrorMessage {
    private Error error;

    public Error getError() {
        return error;
    }

    /**
     * Static, so Error can be created without an outer instance.
     */
    public static class Error {
        private String key;
        private String message;

        public String getKey() {
            return key;
        }

        public String getMessage() {
            return message;
        }
    }
}
