/*
 * Implements the single method of u. A reader of type h is handled by calling its o(). Any other
 * reader has its int field i rewritten from 12, 13 or 14 to 8, 9 or 10, with a.access$6800
 * supplying the value when i is zero. Any other value throws an IllegalStateException whose
 * message joins the messages strings with details read from the reader.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

final class ReaderSkipper extends u {
    @Override
    public final void a(a reader) {
        int i;
        if (reader instanceof h) {
            ((h) reader).o();
        } else {
            i = reader.i;
            // A zero i is replaced by the value a.access$6800 returns before the switch tests it.
            if (i == 0) {
                i = a.access$6800(reader);
            }
            switch (i) {
                case 12:
                    reader.i = 8;
                    return;
                case 13:
                    reader.i = 9;
                    return;
                case 14:
                    reader.i = 10;
                    return;
                default:
                    // The message joins messages[2], reader.f(), messages[1],
                    // a.access$7000(reader), messages[0], reader.u(), messages[3] and reader.q()
                    // in that order.
                    throw new IllegalStateException(new StringBuilder(messages[2]).append(reader.f()).append(messages[1]).append(a.access$7000(reader)).append(messages[0]).append(reader.u()).append(messages[3]).append(reader.q()).toString());
            }
        }
    }

    private static final String[] messages;

    static {
        // Runs once at class load and fills messages at the same positions as encoded.
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            // XOR every character with a repeating five-value key; the first character is always processed
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 110;
                        break;
                    case 1:
                        key = 83;
                        break;
                    case 2:
                        key = 97;
                        break;
                    case 3:
                        key = 76;
                        break;
                    default:
                        key = 115;
                        break;
                }
                chars[index] = (char) (key ^ chars[index]);
                index++;
            } while (index < chars.length);
            // intern returns the pooled instance, so equal decoded strings share one object.
            decoded[n] = new String(chars).intern();
        }
        messages = decoded;
    }
}
