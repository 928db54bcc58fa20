/*
 * Logs through android.util.Log under a changeable tag from one shared instance, and drops all
 * output while isShow is false.
 */
package com.dradador.common.util;

import android.util.Log;

public class Mylog {

    private static Mylog ins;
    private String TAG = "DAHA";
    private boolean isShow = true;

    private Mylog() {

    }

    public static synchronized Mylog getIns() {
        if (ins == null) {
            ins = new Mylog();
        }
        return ins;
    }


    /**
     * Returns the shared instance so setup can chain, for example
     * getIns().setTag(t).setShow(false).
     */
    public Mylog setShow(boolean show) {
        isShow = show;
        return  getIns();
    }

    public Mylog setTag(String tag) {
        this.TAG = tag;
        return  getIns();
    }

    public void go() {

    }



    public void i(String msg) {
        if (isShow) {
            Log.i(TAG, msg);
        }
    }

    public void e(String msg) {
        if (isShow) {
            Log.e(TAG, msg);
        }
    }


}
