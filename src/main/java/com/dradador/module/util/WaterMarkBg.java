/*
 * Drawable that tiles a text watermark, rotated by -45 degrees, across its bounds. The text is
 * split on newlines into labels; draw sets up the paint from the fields and then lays the labels
 * out in staggered rows. setAlpha and setColorFilter ignore their arguments, so alpha and colour
 * can only be set through the constructor.
 */
package com.dradador.module.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建水印Bg
 */

public class WaterMarkBg extends Drawable {
        private Paint paint = new Paint();

        private String text = "示例平台";//文本

        int textSize = 30;//字体大小

        int testColor = Color.parseColor("#555555");//文本颜色

        int verticalSpace = 80;//垂直排列两个文本之间的距离

        int horizontalSpace = 80;//水平排列两个文本之间的距离

        int alpha = 100;//文本透明度

        private List<String> labels = new ArrayList<String>();

        public WaterMarkBg(String text) {
                this.text = text;
                intLabels();
        }

        public WaterMarkBg(String text, int textSize, @ColorInt int testColor, int alpha, int verticalSpace, int horizontalSpace) {
                this.text = text;
                this.textSize = textSize;
                this.testColor = testColor;
                this.alpha = alpha;
                this.verticalSpace = verticalSpace;
                this.horizontalSpace = horizontalSpace;
                intLabels();

        }


        private void intLabels() {
                labels = new ArrayList<String>();
                // For example, "a\nb" gives two labels. Text made only of newlines splits to an
                // empty array, which leaves labels empty, and then labels.get(0) in draw throws.
                if (text.indexOf("\n") != -1) {
                        String[] arrays = text.split("\n");
                        if (arrays != null && arrays.length > 0) {
                                for (String array : arrays) {
                                        labels.add(array);
                                }
                        }

                } else {
                        labels.add(text);
                }

        }

        @Override
        public void draw(@NonNull Canvas canvas) {
                // Uses right and bottom as width and height, which matches the real size only when
                // the bounds start at 0,0.
                int mWidth = getBounds().right;
                int mHeight = getBounds().bottom;
                canvas.drawColor(Color.parseColor("#00000000"));

                paint.setColor(testColor);
                paint.setAntiAlias(true);
                paint.setAlpha(alpha);
                paint.setTextSize(textSize);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                canvas.save();

                // Rotates about the canvas origin. The loops therefore start x at -mWidth and run
                // y to 2*mHeight so the rotated rows still cover the visible area.
                canvas.rotate(-45);
                // Only the first two labels set the column width; any further labels are drawn but
                // do not affect spacing.
                float charLen = paint.measureText(labels.get(0));
                float charLen2 = 0;
                if (labels.size() >= 2) {
                        charLen2 = paint.measureText(labels.get(1));
                }
                float maxCharLen = Math.max(charLen, charLen2);
                int k = 0;

                // Rows run from mHeight/10 to 2*mHeight in steps of verticalSpace. With a height
                // of 1000 and spacing of 80, y goes 100, 180, ..., 1940, which is 24 rows.
                for (int positionY = mHeight / 10; positionY <= mHeight * 2;
                     positionY += verticalSpace){
                        // Each odd row is shifted right by one label width so that the columns are
                        // staggered.
                        float offsetX = -mWidth + (k++ % 2) * maxCharLen;
                        for (float positionX = offsetX;
                             positionX < mWidth;
                             positionX += maxCharLen + horizontalSpace) {
                                int toX = 0;
                                float spaceDiff = 0;
                                for (String label : labels) {
                                        canvas.drawText(label,
                                                positionX + spaceDiff,
                                                positionY + toX,
                                                paint);
                                        // Each further line is drawn a fixed 50 px lower, whatever
                                        // the text size. Lines after the first are shifted right
                                        // by half the width difference between the first two
                                        // labels, which centres a shorter second line under the
                                        // first.
                                        toX += 50;
                                        spaceDiff = (charLen - charLen2) / 2;
                                }

                        }

                }


                canvas.restore();

        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int i) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
                // 0 equals PixelFormat.UNKNOWN.
                return 0;
        }
}
