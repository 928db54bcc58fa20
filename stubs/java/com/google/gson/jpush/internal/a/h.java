/* Stand-in for JPush's shaded Gson JsonTreeReader (com.google.gson.jpush.internal.a.h; not served by any registry), with the one member ReaderSkipper calls: o() = promoteNameToValue. */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.b.a;

import java.io.Reader;

public class h extends a {

    public h(Reader reader) {
        super(reader);
    }

    public void o() {
        if (access$6800(this) == 13) {
            i = 9;
        }
    }
}
