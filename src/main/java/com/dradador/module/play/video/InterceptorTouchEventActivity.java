/*
 * Activity base that reports every touch event to the shared study-tracking helper before normal
 * touch dispatch.
 */
package com.dradador.module.play.video;

import android.os.Bundle;
import android.view.MotionEvent;

import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;

public class InterceptorTouchEventActivity extends BaseActivity {
	private MonitorTouchListener listener;
	public interface MonitorTouchListener{
		public void monitorTouchScreenEvent(boolean touch);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		/**监听用户是否在屏幕上有动作*/
		if(listener != null){
			// This runs for each dispatched event, including move and up events, and always passes
			// true.
			listener.monitorTouchScreenEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listener  = PointSystemStudyTrackHelper.getHelper();
	}

}
