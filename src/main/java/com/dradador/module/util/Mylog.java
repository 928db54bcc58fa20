/*
 * Singleton logger that forwards info and error messages to android.util.Log under one shared tag,
 * and only after setShow(true). The flag starts false, so nothing prints by default. setShow and
 * setTag return the singleton so calls can be chained.
 */
package com.dradador.module.util;

import android.util.Log;

/**
 * 日志工具
 */

public class Mylog {

        private String TAG = "DAHA";//日志TAG
        private static Mylog ins;
        private boolean isShow;

        private Mylog() {
        }


        public static synchronized Mylog getIns() {
                if (ins == null) {
                        ins = new Mylog();
                }
                return ins;
        }

        /**
         * 记录日志是否显示的标志
         */
        public Mylog setShow(boolean isShow) {
                this.isShow = isShow;
                // Returns the singleton, which is this same object because the constructor is
                // private.
                return getIns();
        }

        /**
         * 设置TAG值
         */
        public Mylog setTag(String TAG) {
                this.TAG = TAG;
                return getIns();
        }

        public void go() {

        }


        /**
         * 日志显示
         */
        public void i(String message) {
                if (isShow) {
                        Log.i(TAG, message);
                }
        }

        /**
         * 日志显示
         */
        public void e(String message) {
                if (isShow) {
                        Log.e(TAG, message);
                }
        }

}
