package com.dradador.module.setting;

import android.view.View;

/**
 * A row of the More tab's lists: icon, title, optional subtext, and either the screen it opens
 * or the action it runs; showSwitch shows an on/off switch instead of the arrow.
 */
public class MoreDomain {
	public int iconid;
	public String title;
	public String subtext;
	public Class<?> c;
	public View.OnClickListener clickListener;
	public boolean showSwitch;

	public MoreDomain(int iconid, String title, Class<?> c) {
		this.iconid = iconid;
		this.title = title;
		this.c = c;
	}

	public MoreDomain(int iconid, String title, String subtext, View.OnClickListener clickListener) {
		this.iconid = iconid;
		this.title = title;
		this.subtext = subtext;
		this.clickListener = clickListener;
	}
}
