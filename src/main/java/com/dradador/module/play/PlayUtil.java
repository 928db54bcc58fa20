/*
 * Saves and reads a playback position in milliseconds for each account and item pair, in a private
 * preferences file; a missing entry reads as 0.
 */
package com.dradador.module.play;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradador.module.App;

/**
 * 记录每个用户每个播放项的播放位置（毫秒），保存在SharedPreferences中
 */
public class PlayUtil {

	private static final String PREF_NAME = "playposition";

	private SharedPreferences pref;

	public PlayUtil() {
		pref = App.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有记录时返回0，从头播放
	 */
	public long getcurrentPosition(String accountID, String itemId) {
		return pref.getLong(key(accountID, itemId), 0L);
	}

	public void setcurrentPosition(String accountID, String itemId, long pos) {
		pref.edit().putLong(key(accountID, itemId), pos).apply();
	}

	private String key(String accountID, String itemId) {
		// The key joins the ids with "_", so account "a1" and item "k9" give "a1_k9"; apply()
		// writes in the background.
		return accountID + "_" + itemId;
	}
}
