/*
 * Detects the soft keyboard from height changes on a RelativeLayout. After the first layout, a
 * height loss larger than 100 dp (converted to pixels at construction) is reported as
 * onKeyboardShow, and a gain that large as onKeyBoardClose.
 */
package com.zalterix.sdk.live.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.zalterix.sdk.live.lib.ui.listener.OnKeyboardChangeListener;
import com.zalterix.sdk.live.lib.utils.DisplayUtils;

/**
 * description：软键盘弹起收起监听
 */

public class KeyBoardRelativeLayout extends RelativeLayout {

	private OnKeyboardChangeListener keyboardChangeListener;
	private int minKeyboardHeight;

	public KeyBoardRelativeLayout(Context context) {
		this(context, null);
	}

	public KeyBoardRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KeyBoardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		minKeyboardHeight = DisplayUtils.dip2px(context, 100);
	}

	public void setKeyboardChangeListener(OnKeyboardChangeListener keyboardChangeListener) {
		this.keyboardChangeListener = keyboardChangeListener;
	}

	/**
	 * Every call first logs all four sizes. The 0-by-0 old size of the first layout is then
	 * ignored, and changes no larger than the threshold, in either direction, fire no callback.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		//高度变化超过阈值时视为软键盘弹起或收起
		Log.d("test",String.format("w:%d,h:%d,oldw:%d,oldh:%d",w,h,oldw,oldh));
		if(0==oldw&&0==oldh){
			//视图初始化
			Log.d("test","view init");
		} else if(h-oldh>minKeyboardHeight){
			//键盘关闭
			Log.d("test","keyboard hide");
			if(null!=keyboardChangeListener){
				keyboardChangeListener.onKeyBoardClose();
			}
		}else if(oldh-h>minKeyboardHeight){
			//键盘弹出
			Log.d("test","keyboard show");
			if(null!=keyboardChangeListener){
				keyboardChangeListener.onKeyboardShow();
			}
		}
	}


}
