/*
 * Reports whether the device has a connected network and whether it is mobile or Wi‑Fi. Each query
 * asks the connectivity service, fetched once in init(), for the active network at call time, so
 * nothing is cached between calls.
 */
package com.dradador.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradador.module.ContextModule;
import com.dradador.module.Module;

/**
 * 网络状态：是否可用、移动网络还是 WIFI
 */
public class NetModule implements Module {

	private ConnectivityManager connectivity;

	@Override
	public void init() {
		// Needs ContextModule's application context, which must already be set when init() runs.
		connectivity = (ConnectivityManager) ContextModule.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private NetworkInfo activeNetwork() {
		// connectivity stays null until init() runs, so before that every query sees no network
		// and returns false.
		return connectivity == null ? null : connectivity.getActiveNetworkInfo();
	}

	public boolean isAvailable() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	public boolean isMobileType() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public boolean isWifiType() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	@Override
	public void destroy() {
	}
}
