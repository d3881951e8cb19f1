package com.obdanex.cgatead;

import android.util.Log;

/**
 * Logging wrapper; nothing is written unless debugMode is true, and every method returns what
 * Log.println returns, or 0.
 */
public class ObdanexLog implements ObdanexConstants {
    static final String TAG = "obdanex_SDK";
    static public boolean debugMode = false;
    /**
     * send a {@link Log#VERBOSE} log message.
     *
     * @param msg The message you would like logged.
     */
    static int v(String msg) {
        return outputLog(Log.VERBOSE, TAG, msg, null);
    }

    /**
     * send a {@link Log#VERBOSE} log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    static int v(String msg, Throwable tr) {
        return outputLog(Log.VERBOSE, TAG, msg, tr);
    }

    /**
     * Send a {@link Log#VERBOSE} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    static int v(String tag, String msg) {
        return outputLog(Log.VERBOSE, tag, msg, null);
    }

    /**
     * Send a {@link Log#VERBOSE} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    static int v(String tag, String msg, Throwable tr) {
        return outputLog(Log.VERBOSE, tag, msg, tr);
    }

    /**
     * send a {@link Log#VERBOSE} log message.
     *
     * @param status The message you would like logged.
     */
    static int v(ObdanexStatus status) {
        // status must not be null, since getMsg is called on it.
        return outputLog(Log.VERBOSE, TAG, status.getMsg(), null);
    }

    /**
     * send a {@link Log#VERBOSE} log message.
     *
     * @param status The message you would like logged.
     * @param msg The message you would like logged.
     */
    static int v(ObdanexStatus status, String msg) {
        return outputLog(Log.VERBOSE, TAG, status.getMsg(msg), null);
    }

    /**
     * Send a {@link Log#VERBOSE} log message and log the exception.
     *
     * @param status The message you would like logged.
     * @param tr An exception to log
     */
    static int v(ObdanexStatus status, Throwable tr) {
        return outputLog(Log.VERBOSE, TAG, status.getMsg(), tr);
    }

    // DEBUG
    static int d(String msg) {
        return outputLog(Log.DEBUG, TAG, msg, null);
    }
    static int d(String msg, Throwable tr) {
        return outputLog(Log.DEBUG, TAG, msg, tr);
    }
    static int d(String tag, String msg) {
        return outputLog(Log.DEBUG, tag, msg, null);
    }
    static int d(String tag, String msg, Throwable tr) {
        return outputLog(Log.DEBUG, tag, msg, tr);
    }
    static int d(ObdanexStatus status) {
        return outputLog(Log.DEBUG, TAG, status.getMsg(), null);
    }
    static int d(ObdanexStatus status, String msg) {
        return outputLog(Log.DEBUG, TAG, status.getMsg(msg), null);
    }
    static int d(ObdanexStatus status, Throwable tr) {
        return outputLog(Log.DEBUG, TAG, status.getMsg(), tr);
    }

    // INFO
    static int i(String msg) {
        return outputLog(Log.INFO, TAG, msg, null);
    }
    static int i(String msg, Throwable tr) {
        return outputLog(Log.INFO, TAG, msg, tr);
    }
    static int i(String tag, String msg) {
        return outputLog(Log.INFO, tag, msg, null);
    }
    static int i(String tag, String msg, Throwable tr) {
        return outputLog(Log.INFO, tag, msg, tr);
    }
    static int i(ObdanexStatus status) {
        return outputLog(Log.INFO, TAG, status.getMsg(), null);
    }
    static int i(ObdanexStatus status, String msg) {
        return outputLog(Log.INFO, TAG, status.getMsg(msg), null);
    }
    static int i(ObdanexStatus status, Throwable tr) {
        return outputLog(Log.INFO, TAG, status.getMsg(), tr);
    }

    // WARN
    static int w(String msg) {
        return outputLog(Log.WARN, TAG, msg, null);
    }
    static int w(String msg, Throwable tr) {
        return outputLog(Log.WARN, TAG, msg, tr);
    }
    static int w(String tag, String msg) {
        return outputLog(Log.WARN, tag, msg, null);
    }
    static int w(String tag, String msg, Throwable tr) {
        return outputLog(Log.WARN, tag, msg, tr);
    }
    static int w(ObdanexStatus status) {
        return outputLog(Log.WARN, TAG, status.getMsg(), null);
    }
    static int w(ObdanexStatus status, String msg) {
        return outputLog(Log.WARN, TAG, status.getMsg(msg), null);
    }
    static int w(ObdanexStatus status, Throwable tr) {
        return outputLog(Log.WARN, TAG, status.getMsg(), tr);
    }

    // ERROR
    static int e(String msg) {
        return outputLog(Log.ERROR, TAG, msg, null);
    }
    static int e(String msg, Throwable tr) {
        return outputLog(Log.ERROR, TAG, msg, tr);
    }
    static int e(String tag, String msg) {
        return outputLog(Log.ERROR, tag, msg, null);
    }
    static int e(String tag, String msg, Throwable tr) {
        return outputLog(Log.ERROR, tag, msg, tr);
    }
    static int e(ObdanexStatus status) {
        return outputLog(Log.ERROR, TAG, status.getMsg(), null);
    }
    static int e(ObdanexStatus status, String msg) {
        return outputLog(Log.ERROR, TAG, status.getMsg(msg), null);
    }
    static int e(ObdanexStatus status, Throwable tr) {
        return outputLog(Log.ERROR, TAG, status.getMsg(), tr);
    }

    /**
     * Prefixes the message with the caller's class and method, plus the stack trace of tr when
     * given.
     */
    private static int outputLog(int priority, String tag, String msg, Throwable tr) {
        if (debugMode) {
            // Index 4 skips getStackTrace, getStackTrace, outputLog and the public v/d/i/w/e
            // method, landing on its caller; an extra wrapper layer would shift it.
            StackTraceElement s = Thread.currentThread().getStackTrace()[4];
            String caller = s.getClassName() + "." + s.getMethodName();
            msg = caller + ":\n" + msg;
            if (tr != null) {
                // Stack trace goes after the message on a new line.
                msg += '\n' + Log.getStackTraceString(tr);
            }
            return Log.println(priority, tag, msg);
        } else {
            return 0;
        }
    }

    /**
     * Requires both the platform level check and debugMode.
     */
    private static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level) && debugMode;
    }

    /**
     * ログ出力を有効にする
     */
    public static void setOutputLog() {
        // Cannot be turned off again through this class other than by writing debugMode directly.
        debugMode = true;
    }
}
