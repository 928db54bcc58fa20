/*
 * Turns accelerometer readings into a screen angle and switches the attached activity between
 * full-screen landscape and portrait. OrientationSensorListener converts each reading to 0 to 359
 * degrees, or -1 when the device lies too flat, and posts it to mHandler, which stores it and
 * calls dealWithOrientation. isPortrait records the direction last acted on, so only a change of
 * direction triggers a switch, while the system auto-rotate setting and the lock flag in
 * PlaymoduleLogic decide whether the window really changes. start must supply the activity before
 * readings arrive, since dealWithOrientation uses it; stop unregisters both listeners.
 */
package com.zalterix.sdk.live.player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.zalterix.sdk.live.player.PlaymoduleLogic;

import java.util.Timer;
import java.util.TimerTask;

public class ScreenSwitchUtils {
    private static final String TAG = ScreenSwitchUtils.class.getSimpleName();
    private boolean isPortrait = true;     //屏幕方向默认是竖屏的
    private int orientation = 0;
    private SensorManager sm;
    private Sensor sensor;
    private OrientationSensorListener listener;
    private SensorManager sm1;
    private OrientationSensorListener1 listener1;
    private Activity mActivity;
    private Timer timer;
    private MyOrientationTimerTask timerTask;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * readings from the sensor callback are handed to that thread before the activity is changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Matches the message code sent by OrientationSensorListener; arg1 carries the
                // angle.
                case 888:
                    orientation = msg.arg1;
                    dealWithOrientation(orientation);
                    break;
            }
        }
    };

    public ScreenSwitchUtils(Context context) {
        Log.d(TAG, "init orientation listener.");
        sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new OrientationSensorListener(mHandler);

        sm1 = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        listener1 = new OrientationSensorListener1();
    }

    /**
     * Ranges use strict bounds, so an angle of exactly 0, 45, 135, 225 or 315, and the flat-device
     * value -1, matches no branch and changes nothing.
     */
    private void dealWithOrientation(int orientation) {
        if (orientation > 45 && orientation < 135) {
            if (isPortrait) {
            }
        } else if (orientation > 135 && orientation < 225) {
            // 反向横屏不处理
        } else if (orientation > 225 && orientation < 315) {
            //系统旋转有开启的，并且转到了横屏，则切到横屏
            boolean autoRotateOn = (Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
            // The landscape switch happens only while isPortrait is still true; isPortrait turns
            // false even when auto-rotate is off, so a later upright reading is treated as a
            // return from landscape. The lock flag is not consulted in this branch.
            if (isPortrait) {
                if (autoRotateOn) {
                    mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                isPortrait = false;
            }
        } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
            //系统旋转有开启的，并且转到了竖屏，则切回竖屏
            if (!isPortrait) {
                // While the screen is locked the switch back is skipped and isPortrait stays
                // false, so the first upright reading after unlocking restores portrait.
                if(!PlaymoduleLogic.getIns().getIsLock()){
                    boolean autoRotateOn = (Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
                    if (autoRotateOn) {
                        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    isPortrait = true;
                }
            }
        }
    }

    public void start(Activity activity) {
        Log.d(TAG, "start orientation listener.");
        mActivity = activity;
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);//给sm添加了事件监听类

    }

    public void stop() {
        Log.d(TAG, "stop orientation listener.");
        sm.unregisterListener(listener);    //注销事件监听类

        sm1.unregisterListener(listener1);
    }

    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new MyOrientationTimerTask();
        // First run after one second, then every 100 ms, but the task cancels itself on its first
        // run, so in effect the stored angle is re-evaluated once.
        timer.scheduleAtFixedRate(timerTask, 1000, 100);
    }

    private class MyOrientationTimerTask extends TimerTask {
        @Override
        public void run() {
            dealWithOrientation(orientation);
            // Cancelling the task stops its further fixed-rate runs; the Timer itself is left
            // alive.
            cancel();
        }
    }


    public class OrientationSensorListener1 implements SensorEventListener {
        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;
        public static final int ORIENTATION_UNKNOWN = -1;

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;

            int orient = ORIENTATION_UNKNOWN;
            double X = -values[_DATA_X];
            double Y = -values[_DATA_Y];
            double Z = -values[_DATA_Z];
            double magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= Z * Z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) (Math.atan2(-Y, X) * oneEightyOverPi);
                orient = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orient >= 360) {
                    orient -= 360;
                }
                while (orient < 0) {
                    orient += 360;
                }
            }

            // When the angle points to the direction already recorded in isPortrait, the main
            // listener is registered again and this one removes itself.
            if (orient > 225 && orient < 315) {
                if (!isPortrait) {
                    sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);//给sm添加了事件监听类
                    sm1.unregisterListener(listener1);
                }
            } else if ((orient > 315 && orient < 360) || (orient > 0 && orient < 45)) {
                //处于竖屏朝向时，切回主监听
                if (isPortrait) {
                    sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);//给sm添加了事件监听类
                    sm1.unregisterListener(listener1);
                }
            }
        }
    }


    public class OrientationSensorListener implements SensorEventListener {

        public static final int UNKNOWN_ORIENTATION = -1;

        private Handler rotateHandler;

        private static final int DATA_X = 0;
        private static final int DATA_Y = 1;
        private static final int DATA_Z = 2;

        public OrientationSensorListener(Handler handler) {
            this.rotateHandler = handler;
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent sensorEvent) {
            // Stays -1 when the tilt check below fails, for example when the device lies flat.
            int orientation = UNKNOWN_ORIENTATION;
            float[] values = sensorEvent.values;

            double x = -values[DATA_X];
            double y = -values[DATA_Y];
            double z = -values[DATA_Z];
            double magnitude = x * x + y * y;
            // The angle is trusted only when the horizontal component is at least half the
            // vertical one. Flat on a table, readings near (0, 0, 9.8) give magnitude 0, below z
            // squared, so the result stays -1. Held sideways with readings near (9.8, 0, 0), x is
            // -9.8 and y is 0, atan2 gives 180 degrees, 90 - 180 = -90, and normalising adds 360
            // to give 270, inside the landscape range.
            if (magnitude * 4 >= z * z) {
                // Degrees per radian, turning the atan2 result into degrees.
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) (Math.atan2(-y, x) * oneEightyOverPi);
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            if (rotateHandler != null) {
                rotateHandler.obtainMessage(888, orientation, 0).sendToTarget();
            }

        }
    }
}
