/*
 * VuDroid's codec reads each page's own box, but here every page reports the size of the first
 * MediaBox in the file (612 by 792 points when there is none), and getPage ignores pageIndex.
 */
package org.vudroid.pdfdroid.codec;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dralaren.document.codec.CodecContext;
import com.dralaren.document.codec.CodecDocument;
import com.dralaren.document.codec.CodecPage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for VuDroid's PDF codec (org.vudroid.pdfdroid.codec.PdfContext), whose native MuPDF
 * library no registry serves. Plain renderer: it checks the file is a PDF, reads the page count
 * (the page objects) and the page size (the first MediaBox) from the file, and renders every page
 * as a blank white bitmap of the asked size.
 */
public class PdfContext implements CodecContext {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern MEDIABOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");

    @Override
    public CodecDocument openDocument(String path) {
        final String text;
        try {
            text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + path, e);
        }
        if (!text.startsWith("%PDF")) {
            throw new IllegalArgumentException("not a PDF: " + path);
        }
        int count = 0;
        Matcher m = PAGE.matcher(text);
        while (m.find()) {
            count++;
        }
        final int pageCount = count;
        int w = 612;
        int h = 792;
        Matcher box = MEDIABOX.matcher(text);
        if (box.find()) {
            w = (int) (Double.parseDouble(box.group(3)) - Double.parseDouble(box.group(1)));
            h = (int) (Double.parseDouble(box.group(4)) - Double.parseDouble(box.group(2)));
        }
        final int width = w;
        final int height = h;
        return new CodecDocument() {
            @Override
            public int getPageCount() {
                return pageCount;
            }

            @Override
            public CodecPage getPage(int pageIndex) {
                return new CodecPage() {
                    @Override
                    public int getWidth() {
                        return width;
                    }

                    @Override
                    public int getHeight() {
                        return height;
                    }

                    @Override
                    public Bitmap renderBitmap(int w, int h) {
                        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        return bitmap;
                    }
                };
            }
        };
    }
}
