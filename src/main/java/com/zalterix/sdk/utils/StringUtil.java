package com.zalterix.sdk.utils;

import java.util.regex.Pattern;

/**
 * String checks shared by the SDK's forms.
 */
public class StringUtil {

    /** Mainland mobile number: 11 digits starting with 1 and 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }
}
