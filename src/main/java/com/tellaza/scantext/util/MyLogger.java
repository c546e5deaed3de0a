/*
 * Sends info and error messages to the Android log and, when a Handler has been set, also posts
 * each one to it as a Message whose obj is the formatted line. The one-argument calls use the
 * fixed tag "MyLogger".
 */
package com.tellaza.scantext.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class MyLogger {
    private static final String INFO = "INFO";
    private static final String ERROR = "ERROR";
    private static final String TAG = "MyLogger";
    /**
     * A compile-time switch that every public entry point checks; false silences both logcat and
     * the Handler.
     */
    private static final boolean ENABLE = true;
    private static Handler handler;

    public static void info(String msg) {
        if (ENABLE)
            info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (ENABLE)
            log(INFO, tag, msg);
    }

    public static void error(String msg) {
        if (ENABLE)
            error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (ENABLE)
            log(ERROR, tag, msg);
    }

    public static void setHandler(Handler handler) {
        MyLogger.handler = handler;
    }

    private static void log(String level, String tag, String msg) {
        if (level.equals(INFO)) {
            Log.i(tag, msg);
        } else if (level.equals(ERROR)) {
            Log.e(tag, msg);
        }

        // Read once, so a setHandler(null) from another thread can't come between check and use.
        Handler target = handler;
        if (target != null) {
            Message message = Message.obtain();
            // Example: info("hi") posts the string "[INFO]hi\n" to the Handler.
            message.obj = "[" + level + "]" + msg + "\n";
            target.sendMessage(message);
        }
    }

}
