/*
 * Stand-in for JPush's shaded Gson JsonReader (com.google.gson.jpush.b.a; not served by any
 * registry), with only the members ReaderSkipper uses, over the served Gson JsonReader:
 * i = the peeked kind (13 a quoted name, 9 a quoted string, 10 an unquoted one...),
 * f() = peek(), q() = path, u() = the text position, access$6800 = doPeek, access$7000 = line.
 */
package com.google.gson.jpush.b;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;

public class a {
    protected final JsonReader in;
    public int i;

    public a(Reader reader) {
        in = new JsonReader(reader);
    }

    public static int access$6800(a reader) {
        try {
            JsonToken t = reader.in.peek();
            reader.i = t == JsonToken.NAME ? 13 : t == JsonToken.STRING ? 9 : t == JsonToken.NUMBER ? 15 : 7;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return reader.i;
    }

    /** The line of the reader's position, from the served reader's description of it. */
    public static int access$7000(a reader) {
        String s = reader.u();
        int at = s.indexOf("line ");
        return at < 0 ? 0 : Integer.parseInt(s.substring(at + 5).split(" ")[0]);
    }

    public Object f() {
        if (i >= 8 && i <= 10) {
            return JsonToken.STRING;
        }
        try {
            return in.peek();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String q() {
        return in.getPath();
    }

    public String u() {
        return in.toString();
    }
}
