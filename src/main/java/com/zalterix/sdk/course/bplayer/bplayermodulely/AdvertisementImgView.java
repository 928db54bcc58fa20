/*
 * A square image whose side is set from the orientation: 48 dp in portrait and 72 dp in landscape.
 */
package com.zalterix.sdk.course.bplayer.bplayermodulely;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The advertisement's logo over the video: larger in landscape than in portrait.
 */
public class AdvertisementImgView extends ImageView {
    private static final int PORTRAIT_DP = 48;
    private static final int LANDSCAPE_DP = 72;

    public AdvertisementImgView(Context context) {
        super(context);
    }

    public AdvertisementImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onViewConfigChanged(Configuration config) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Without layout params (the view is not yet added to a parent), nothing is changed.
        if (lp == null) {
            return;
        }
        int dp = config.orientation == Configuration.ORIENTATION_LANDSCAPE ? LANDSCAPE_DP : PORTRAIT_DP;
        // Converts dp to pixels, rounded to nearest: 72 dp at density 2.0 gives 144.5, truncated
        // to 144, used for both width and height.
        lp.width = lp.height = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        setLayoutParams(lp);
    }
}
