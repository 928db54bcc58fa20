// Stand-in for the bither image compressor net.bither.util.NativeUtil (native libjpeg, not served by
// any registry): hands on to Bitmap.compress, lowering the JPEG quality until the file fits.
package net.bither.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

    public static void compressBitmap(Bitmap bitmap, String path, int maxSizeKb) {
        if (bitmap == null) return;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > maxSizeKb * 1024 && quality > 10);
        try (FileOutputStream f = new FileOutputStream(path)) {
            out.writeTo(f);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
