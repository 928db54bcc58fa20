/*
 * openSingleSelectPopupWindow reads the GalleryFinal config, scans the photo folders on the
 * calling thread, builds a full-screen dialog with an optional title bar over a three-column grid,
 * and returns the shown dialog. Each square cell is one third of the screen width and is filled
 * through the configured ImageLoader. A tap closes the dialog, crops if asked, and reports exactly
 * one PhotoInfo under REQUEST_CODE_SINGLE; a crop failure reports failure instead. Without a
 * config the callback fails at once and no dialog is made.
 */
package com.zalterix.sdk.photoviewer.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterix.sdk.photoviewer.CoreConfig;
import com.zalterix.sdk.photoviewer.GalleryFinal;
import com.zalterix.sdk.photoviewer.ThemeConfig;
import com.zalterix.sdk.photoviewer.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The single-photo picker: a window listing the photos in the device's picture folders (DCIM,
 * Pictures), newest first, each shown through the configured ImageLoader. A tap picks one; with
 * cropping it is centre-cropped to cropWidth x cropHeight into the cache and that copy is returned.
 */
public class PhotoViewerUtils {
    /**
     * Passed as the request code on every callback call this picker makes.
     */
    public static final int REQUEST_CODE_SINGLE = 1001;
    private static final int COLUMNS = 3;

    /**
     * @param enableCrop   crop the picked photo to cropWidth x cropHeight
     * @param cropSquare   crop to a square of the smaller of the two sizes
     * @param showTitleBar show the picker's title bar
     */
    public static Dialog openSingleSelectPopupWindow(final Activity activity, final boolean enableCrop, final boolean cropSquare,
                                                     boolean showTitleBar, final int cropWidth, final int cropHeight,
                                                     final GalleryFinal.OnHanlderResultCallback callback) {
        final CoreConfig config = GalleryFinal.getInstance().getCoreConfig();
        // init has not run, so the caller gets one failure call and a null dialog.
        if (config == null) {
            callback.onHanlderFailure(REQUEST_CODE_SINGLE, "GalleryFinal not initialised");
            return null;
        }
        // Listed once when opening, so photos saved later do not appear in this dialog.
        final List<File> photos = listPhotos();
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        ThemeConfig theme = config.getThemeConfig();
        if (showTitleBar) {
            TextView title = new TextView(activity);
            // 12 dp in pixels, for example 36 px at density 3.
            int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
            title.setPadding(pad, pad, pad, pad);
            title.setBackgroundColor(theme.getTitleBarBgColor());
            title.setTextColor(theme.getTitleBarTextColor());
            // 0 is the ThemeConfig default for no string resource, so the title is left without
            // text.
            if (theme.getTitleBarRightPhotoSelectText() != 0) {
                title.setText(theme.getTitleBarRightPhotoSelectText());
            }
            root.addView(title);
        }
        GridView grid = new GridView(activity);
        grid.setNumColumns(COLUMNS);
        // Side of each square cell, for example 360 px on a 1080 px wide screen.
        final int cell = activity.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled ImageView when the grid offers one; the loader is called again
                // for the new position each time.
                ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
                iv.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Requests a cell-sized image, with a placeholder drawable and no loading
                // listener.
                config.getImageLoader().displayImage(activity, photos.get(position).getAbsolutePath(), iv,
                        new ColorDrawable(0xFFCCCCCC), cell, cell, null);
                return iv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed first, so any crop runs after the window has closed, on the thread
                // that delivered the click.
                dialog.dismiss();
                String path = photos.get(position).getAbsolutePath();
                if (enableCrop) {
                    // cropSquare uses the smaller side for both: 800 x 600 becomes 600 x 600.
                    int w = cropSquare ? Math.min(cropWidth, cropHeight) : cropWidth;
                    int h = cropSquare ? w : cropHeight;
                    try {
                        path = crop(activity, path, w, h);
                    } catch (IOException e) {
                        callback.onHanlderFailure(REQUEST_CODE_SINGLE, e.getMessage());
                        return;
                    }
                }
                List<PhotoInfo> result = new ArrayList<>();
                result.add(new PhotoInfo(path));
                callback.onHanlderSuccess(REQUEST_CODE_SINGLE, result);
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }

    private static List<File> listPhotos() {
        List<File> out = new ArrayList<>();
        // Public DCIM and Pictures directories, each searched recursively.
        for (String dir : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
            collect(Environment.getExternalStoragePublicDirectory(dir), out);
        }
        Collections.sort(out, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Larger lastModified first, so the newest photo is at position 0.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return out;
    }

    private static void collect(File dir, List<File> out) {
        // listFiles gives null for a missing or unreadable directory, which is then skipped.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Lowercased so the extension checks match any case, for example IMG.JPG.
            String n = f.getName().toLowerCase();
            if (f.isDirectory()) {
                collect(f, out);
            } else if (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".webp")) {
                out.add(f);
            }
        }
    }

    /**
     * Scales the photo to cover w x h and cuts out its centre, saved as JPEG in the cache.
     */
    static String crop(Activity activity, String path, int w, int h) throws IOException {
        Bitmap src = BitmapFactory.decodeFile(path);
        // decodeFile returns null for a file it cannot decode; that and a non-positive target size
        // are both reported as IOException.
        if (src == null || w <= 0 || h <= 0) {
            throw new IOException("cannot read " + path);
        }
        // The larger ratio makes the scaled image cover the target in both directions: 4000 x 3000
        // to 600 x 600 gives ratios 0.15 and 0.2, scale 0.2, scaled size 800 x 600.
        float scale = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        Bitmap scaled = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        // Centre offsets; in the example x = (800 - 600) / 2 = 100 and y = 0.
        int x = Math.max(0, (scaled.getWidth() - w) / 2);
        int y = Math.max(0, (scaled.getHeight() - h) / 2);
        // Math.min here and Math.max above keep the cut inside the scaled bitmap should rounding
        // leave it a pixel short of the target.
        Bitmap out = Bitmap.createBitmap(scaled, x, y, Math.min(w, scaled.getWidth()), Math.min(h, scaled.getHeight()));
        // Timestamped name in the app's cache directory, so each crop writes a new file.
        File file = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fo = new FileOutputStream(file)) {
            // JPEG at quality 90; try-with-resources closes the stream even when writing throws.
            out.compress(Bitmap.CompressFormat.JPEG, 90, fo);
        }
        return file.getAbsolutePath();
    }
}
