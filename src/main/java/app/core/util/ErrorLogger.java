/*
 * Logs an exception with its stack trace under one tag; String.valueOf turns a null message into
 * the text "null".
 */
package app.core.util;

import android.util.Log;

public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(Exception e) {
        Log.e("ErrorLogger", String.valueOf(e.getMessage()), e);
    }
}
