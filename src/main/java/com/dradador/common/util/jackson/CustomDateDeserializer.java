/*
 * Reads a Date from whatever shape the current token has. Integers are used directly as epoch
 * milliseconds. Strings are trimmed, tried against the wrapper regex and then against each pattern
 * in FORMATS in order, and anything left goes to Jackson's weird-string handler.
 */
package com.dradador.common.util.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务端日期：毫秒数、"/Date(毫秒+0800)/"，或 yyyy/MM/dd、yyyy-MM-dd（可带时间、可带 T）文本；空值为 null
 */
public class CustomDateDeserializer extends JsonDeserializer<Date> {

    private static final Pattern WCF_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");
    private static final String[] FORMATS = {"yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy/MM/dd", "yyyy-MM-dd"};

    @Override
    public Date deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        if (p.getCurrentToken() == JsonToken.VALUE_NUMBER_INT) {
            return new Date(p.getLongValue());
        }
        String text = p.getValueAsString();
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        text = text.trim();
        Matcher m = WCF_DATE.matcher(text);
        if (m.matches()) {
            // Only the millisecond count is used: the offset, e.g. +0800 in
            // /Date(1500000000000+0800)/, is matched but ignored, since the count is already
            // absolute.
            return new Date(Long.parseLong(m.group(1)));
        }
        for (String format : FORMATS) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(format, Locale.CHINA);
                // Non-lenient, so out-of-range fields such as month 13 fail and the next pattern
                // is tried. parse(String) still accepts trailing text, e.g. 2017-07-14
                // 10:40:00.123 matches the second pattern. Text is read in the device time zone.
                f.setLenient(false);
                // For the T pattern, text over 19 characters is cut to the seconds, e.g.
                // 2017-07-14T10:40:00.123 becomes 2017-07-14T10:40:00.
                return f.parse(text.length() > 19 && format.contains("T") ? text.substring(0, 19) : text);
            } catch (ParseException e) {
                // 尝试下一种格式
            }
        }
        // By default Jackson throws here unless a registered problem handler supplies a value.
        return (Date) ctxt.handleWeirdStringValue(Date.class, text, "unknown date format");
    }
}
