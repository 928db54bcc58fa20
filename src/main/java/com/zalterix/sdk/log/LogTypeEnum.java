package com.zalterix.sdk.log;

/**
 * Log kinds; value is the type sent as logapi/v1/log?type=...
 */
public enum LogTypeEnum {
    YXTLogTypeAction(2),
    YXTLogTypeError(3);

    public final int value;

    LogTypeEnum(int value) {
        this.value = value;
    }
}
