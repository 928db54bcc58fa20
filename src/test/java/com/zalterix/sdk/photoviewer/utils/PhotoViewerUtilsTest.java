/*
 * Exercises the single-pick photo popup end to end under Robolectric. The test writes one PNG into
 * the public Pictures directory and initialises GalleryFinal with an ImageLoader that records
 * every path it is asked to show. It then opens the popup through PhotoViewerUtils and finds the
 * dialog's GridView. Binding the grid's only cell makes the loader run, and clicking that cell
 * should return a PhotoInfo pointing to a cropped file of the requested size. findGrid walks the
 * dialog's view tree to reach the grid without knowing its id.
 */
package com.zalterix.sdk.photoviewer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalterix.sdk.photoviewer.GalleryFinal;
import com.zalterix.sdk.photoviewer.ImageLoader;
import com.zalterix.sdk.photoviewer.PhotoLoadingListener;
import com.zalterix.sdk.photoviewer.ThemeConfig;
import com.zalterix.sdk.photoviewer.model.PhotoInfo;

import com.zalterix.sdk.SdkTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerUtilsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkTestSupport.server(); // App, created for each test, reaches the server at start
    }

    /** As the profile screen does: the picker shows the device's photo through the loader, and picking it returns a square crop. */
    @Test
    public void loadsAndPicksImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A 300 by 200 image is placed here so the picker has exactly one photo to list, and it is
        // not square so the crop shows in the result size.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File photo = new File(dir, "avatar.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final List<String> loaded = new ArrayList<>();
        // The loader both records the path and decodes the file into the cell, so the test can
        // tell which paths the grid asked for.
        GalleryFinal.getInstance().init(activity, new ThemeConfig.Builder().build(), new ImageLoader() {
            public void displayImage(Activity a, String path, ImageView iv, Drawable d, int w, int h, PhotoLoadingListener l) {
                loaded.add(path);
                iv.setImageBitmap(BitmapFactory.decodeFile(path));
            }
            // Network loads are only recorded, so any call here would add an extra path and fail
            // the check on loaded.
            public void displayImageNet(Activity a, String path, ImageView iv, Drawable d, int w, int h, PhotoLoadingListener l) {
                loaded.add(path);
            }
            public void clearMemoryCache() {
            }
        });
        final List<PhotoInfo> picked = new ArrayList<>();
        // The 120 and 120 passed here are the size the crop must have, as the assertions on the
        // cropped bitmap check.
        Dialog dialog = PhotoViewerUtils.openSingleSelectPopupWindow(activity, true, true, true, 120, 120, new GalleryFinal.OnHanlderResultCallback() {
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) { picked.addAll(resultList); }
            public void onHanlderFailure(int requestCode, String errorMsg) { }
        });
        GridView grid = findGrid(dialog.getWindow().getDecorView());
        assertEquals(1, grid.getAdapter().getCount());
        // Binding position 0 by hand makes the adapter request the image, which is what fills
        // loaded.
        grid.getAdapter().getView(0, null, grid);
        assertEquals(List.of(photo.getAbsolutePath()), loaded);

        // Clicking the first cell picks the photo; the 300 by 200 image should come back as a 120
        // by 120 file, with the dialog closed.
        grid.performItemClick(null, 0, 0);
        assertEquals(1, picked.size());
        Bitmap cropped = BitmapFactory.decodeFile(picked.get(0).getPhotoPath());
        assertEquals(120, cropped.getWidth());
        assertEquals(120, cropped.getHeight());
        assertTrue(!dialog.isShowing());
    }

    /**
     * Depth-first search that returns the first GridView met, or null when the tree holds none.
     */
    private static GridView findGrid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }
}
