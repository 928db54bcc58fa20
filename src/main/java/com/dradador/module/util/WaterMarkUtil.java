/*
 * Lays a full-screen overlay with the logged-in user's name and account over an activity's content
 * view. Nothing is added when no one is logged in, when both texts are empty, or when the overlay
 * is already there.
 */
package com.dradador.module.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradador.module.App;
import com.dradador.module.account.AccountModule;

/**
 * 页面水印：登录后在界面最上层铺一层不接收点击的 WaterMarkBg（姓名 + 账号），防止截屏外传
 */
public class WaterMarkUtil {

	private static final String TAG_WATERMARK = "watermark";

	public static void showWatermarkView(Activity activity) {
		AccountModule accountModule = App.getAccountModule();
		if (accountModule == null || !accountModule.isLogin()) {
			return;
		}
		String name = accountModule.getCnName();
		String account = accountModule.getUserName();
		// With both texts present, the name goes on one line and the account on the next; if
		// either is empty, the other stands alone.
		String text = TextUtils.isEmpty(name) ? account : (TextUtils.isEmpty(account) ? name : name + "\n" + account);
		if (TextUtils.isEmpty(text)) {
			return;
		}
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		// The tag marks the overlay, so calling this again on the same activity doesn't stack a
		// second one.
		if (root == null || root.findViewWithTag(TAG_WATERMARK) != null) {
			return;
		}
		View mark = new View(activity);
		mark.setTag(TAG_WATERMARK);
		mark.setBackground(new WaterMarkBg(text));
		// The overlay is not clickable, so it draws on top while touches go on to the views
		// beneath it.
		mark.setClickable(false);
		mark.setFocusable(false);
		root.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
