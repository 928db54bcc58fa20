package com.dradador.module.download;

import java.util.Comparator;

/**
 * Orders download records newest first (by time, set when added and when finished).
 */
public class DownloadTimeComparator implements Comparator<DownloadItem> {

	@Override
	public int compare(DownloadItem lhs, DownloadItem rhs) {
		return Long.compare(rhs.time, lhs.time);
	}
}
