/*
 * Work unit for DataThreadPool: run on a pool thread, then onPostRun on the UI thread.
 */
package com.zalterix.sdk.live.lib.task;

public abstract class Job {
	protected abstract void run();
	protected void onPostRun() {
	}
}
