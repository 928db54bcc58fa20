/*
 * Immutable set of picker title-bar colours and resource ids, made only through Builder since the
 * constructor is private. Builder starts from fixed defaults, each setter replaces one value and
 * returns the Builder for chaining, and build copies all eight values into final fields. The
 * fields are package-visible so photoviewer classes can read them directly; public getters cover
 * the background, the text colour and the select text.
 */
package com.zalterix.sdk.photoviewer;

import android.graphics.Color;

/**
 * Colours and texts of the photo picker's title bar.
 */
public class ThemeConfig {
    final int titleBarBgColor;
    final int titleBarTextColor;
    final int titleBarIconColor;
    final int cropControlColor;
    final int titleBarIconConfirmTextColor;
    final int titleBarIconConfirmBg;
    final int titleBarRightPhotoSelectText;
    final int titleBarRightPhotoEditeText;

    public int getTitleBarBgColor() {
        return titleBarBgColor;
    }

    public int getTitleBarTextColor() {
        return titleBarTextColor;
    }

    /**
     * 0 means no string resource was set, and the picker then leaves its title text empty.
     */
    public int getTitleBarRightPhotoSelectText() {
        return titleBarRightPhotoSelectText;
    }

    private ThemeConfig(Builder b) {
        titleBarBgColor = b.titleBarBgColor;
        titleBarTextColor = b.titleBarTextColor;
        titleBarIconColor = b.titleBarIconColor;
        cropControlColor = b.cropControlColor;
        titleBarIconConfirmTextColor = b.titleBarIconConfirmTextColor;
        titleBarIconConfirmBg = b.titleBarIconConfirmBg;
        titleBarRightPhotoSelectText = b.titleBarRightPhotoSelectText;
        titleBarRightPhotoEditeText = b.titleBarRightPhotoEditeText;
    }

    public static class Builder {
        /**
         * These defaults apply to any value whose setter is not called; the three resource-id
         * fields start at 0.
         */
        int titleBarBgColor = Color.rgb(0x39, 0x3A, 0x3F);
        int titleBarTextColor = Color.WHITE;
        int titleBarIconColor = Color.WHITE;
        int cropControlColor = Color.rgb(0x41, 0xAA, 0x92);
        int titleBarIconConfirmTextColor = Color.WHITE;
        int titleBarIconConfirmBg;
        int titleBarRightPhotoSelectText;
        int titleBarRightPhotoEditeText;

        public Builder setTitleBarBgColor(int color) {
            titleBarBgColor = color;
            return this;
        }

        public Builder setTitleBarTextColor(int color) {
            titleBarTextColor = color;
            return this;
        }

        public Builder setTitleBarIconColor(int color) {
            titleBarIconColor = color;
            return this;
        }

        public Builder setCropControlColor(int color) {
            cropControlColor = color;
            return this;
        }

        public Builder setTitleBarTitleBarIconConfirmTextColor(int color) {
            titleBarIconConfirmTextColor = color;
            return this;
        }

        /**
         * Takes a drawable resource id, not a colour.
         */
        public Builder setTitleBarIconConfirmBg(int drawableRes) {
            titleBarIconConfirmBg = drawableRes;
            return this;
        }

        /**
         * Takes a string resource id, not the text itself; setTitleBarRightPhotoEditeText takes
         * the same kind.
         */
        public Builder setTitleBarRightPhotoSelectText(int stringRes) {
            titleBarRightPhotoSelectText = stringRes;
            return this;
        }

        public Builder setTitleBarRightPhotoEditeText(int stringRes) {
            titleBarRightPhotoEditeText = stringRes;
            return this;
        }

        /**
         * Each call makes a new ThemeConfig; later setter calls do not change ones already built.
         */
        public ThemeConfig build() {
            return new ThemeConfig(this);
        }
    }
}
