/*
 * Single-line TextView that scrolls its text from a given x position until the text has fully left
 * on the left. The scroll repeats forever at a constant speed.
 */
package com.dradador.module.play.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 视频上滚动的水印文字：从屏幕右边滚到左边，循环
 */
public class MarqueeText extends TextView {

	/** 每像素滚动的毫秒数 */
	private static final int MILLIS_PER_PIXEL = 10;

	public MarqueeText(Context context) {
		super(context);
		setSingleLine(true);
	}

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}

	/**
	 * 设置文字并开始从screenWidth处向左滚动，直到整段文字移出左边
	 */
	public void setText(String text, int screenWidth) {
		setText(text);
		clearAnimation();
		float textWidth = getPaint().measureText(text);
		TranslateAnimation animation = new TranslateAnimation(screenWidth, -textWidth, 0, 0);
		// The duration grows with the distance, so the speed stays at 10 ms per pixel. For
		// example, a 1080-pixel screen and 200-pixel text travel 1280 pixels in 12800 ms.
		animation.setDuration((long) ((screenWidth + textWidth) * MILLIS_PER_PIXEL));
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		startAnimation(animation);
	}
}
