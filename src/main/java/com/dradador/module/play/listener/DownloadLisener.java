/*
 * Callback interface whose only method, download(), takes no arguments.
 */
package com.dradador.module.play.listener;

public interface DownloadLisener {
	void download();
}
