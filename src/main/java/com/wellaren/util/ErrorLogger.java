/*
 * Writes an exception's summary and stack trace to logcat at error level under one fixed tag.
 */
package com.wellaren.util;

import android.util.Log;

public final class ErrorLogger {
    public static void log(Exception ex) {
        Log.e("ErrorLogger", ex.toString(), ex);
    }
}
