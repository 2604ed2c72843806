package com.sec.android.app.playgalaxy.link.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Every public method calls getCallerLocation and buildCallerTag directly, because both read stack
 * frame 4. Routing a call through one more Logger method shifts them to the wrong frame. A call
 * looks like "Foo:12[load<run(Bar:30)] hello".
 */
public class Logger {

    private static final String TAG = "Play-Galaxy-Link-App";

    /**
     * Sends a DEBUG level message useful for debugging (includes caller trace and lineno).
     *
     * @param message Message to send
     */
    public static void logDebug(String message) {
        android.util.Log.d(TAG, getCallerLocation() + buildCallerTag() + message);
    }

    /**
     * Sends an ERROR level message to logcat (includes caller trace and lineno).
     *
     * @param message Message to send
     * @param ex      Exception object
     */
    public static void logError(String message, Exception ex) {
        // ex is joined with string concatenation, so a null ex prints as "null".
        android.util.Log.e(TAG, getCallerLocation() + buildCallerTag() + message + " " + ex);
    }

    /**
     * Sends a DEBUG level message to logcat (includes caller trace and lineno).
     *
     * @param tag     TAG for the log event
     * @param message Message to send
     */
    public static void logDebugMessage(String tag, String message) {
        android.util.Log.d(TAG, getCallerLocation() + buildCallerTag() + tag + " " + message);
    }

    /**
     * Sends a WARNING level message to logcat (includes caller trace and lineno).
     *
     * @param message Message to send
     * @param ex      Exception object
     */
    public static void logWarning(String message, Exception ex) {
        android.util.Log.w(TAG, getCallerLocation() + buildCallerTag() + message + " " + ex);
    }

    /**
     * Sends an ERROR level message containing the stack trace for an exception to logcat.
     *
     * @param ex Exception object
     */
    public static void logErrorStack(Exception ex) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(os);
        ex.printStackTrace(ps);
        // Closing first flushes everything the stack trace printed into os before toString reads
        // it. ex must not be null.
        ps.close();
        android.util.Log.e(TAG, getCallerLocation() + buildCallerTag() + os.toString());
    }

    /**
     * Sends an ERROR level message containing the stack trace for an throwable to logcat.
     *
     * @param ex Exception object
     */
    public static void logThrowableStack(Throwable ex) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(os);
        ex.printStackTrace(ps);
        ps.close();
        android.util.Log.e(TAG, getCallerLocation() + buildCallerTag() + os.toString());
    }

    /**
     * @param message  the message to send
     * @param throwable the throwable object
     */
    public static void logErrorWithStack(String message, Throwable throwable) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(os);
        throwable.printStackTrace(ps);
        ps.close();
        android.util.Log.e(TAG, getCallerLocation() + buildCallerTag() + message + " " + os.toString());
    }

    /**
     * Sends a DEBUG level message to logcat with the caller trace only.
     */
    public static void logDebugCall() {
        android.util.Log.d(TAG, getCallerLocation() + buildCallerTag());
    }

    /**
     * Sends a INFO level message useful for alerting users or providing basic messages.
     *
     * @param infoMessage The message to send
     */
    public static void logInfo(String infoMessage) {
        android.util.Log.i(TAG, getCallerLocation() + buildCallerTag() + infoMessage);
    }

    /**
     * Sends a VERBOSE level message useful for debugging (includes caller trace and lineno).
     *
     * @param message The message to send
     */
    public static void logVerbose(String message) {
        android.util.Log.v(TAG, getCallerLocation() + buildCallerTag() + message);
    }

    /**
     * Sends a VERBOSE level message to logcat with the caller trace only.
     */
    public static void logVerboseCall() {
        android.util.Log.v(TAG, getCallerLocation() + buildCallerTag());
    }

    /**
     * Sends a WARNING level message useful for debugging (includes caller trace and lineno).
     *
     * @param message The message to send
     */
    public static void logWarn(String message) {
        android.util.Log.w(TAG, getCallerLocation() + buildCallerTag() + message);
    }

    /**
     * Sends a WARNING level message to logcat with the caller trace only.
     */
    public static void logWarnCall() {
        android.util.Log.w(TAG, getCallerLocation() + buildCallerTag());
    }

    /**
     * Sends a WARNING level message useful for debugging (includes caller trace and lineno).
     *
     * @param tag     The tag of message to send
     * @param message The message to send
     */
    public static void logWarnMessage(String tag, String message) {
        android.util.Log.w(TAG, getCallerLocation() + buildCallerTag() + tag + " " + message);
    }

    /**
     * Sends an ERROR level message to logcat (includes caller trace and lineno).
     *
     * @param message Message to send
     */
    public static void logErrorMessage(String message) {
        android.util.Log.e(TAG, getCallerLocation() + buildCallerTag() + message);
    }

    /**
     * Sends an ERROR level message to logcat (includes caller trace and lineno).
     *
     * @param tag     TAG for the log event
     * @param message Message to send
     */
    public static void logErrorPair(String tag, String message) {
        android.util.Log.e(TAG, getCallerLocation() + buildCallerTag() + tag + " " + message);
    }

    /**
     * Sends a VERBOSE level message useful for debugging (includes caller trace and lineno).
     *
     * @param tag     The tag of message to send
     * @param message The message to send
     */
    public static void logVerboseMessage(String tag, String message) {
        android.util.Log.v(TAG, getCallerLocation() + buildCallerTag() + tag + " " + message);
    }

    /**
     * Gets a String indicating the caller trace and lineno in the source.
     *
     * @return String containing the caller trace and lineno
     */
    public static String getCallerTrace() {
        return getCallerLocation() + buildCallerTag();
    }

    /**
     * Gets method names, classes and line numbers for the call-hierarchy.
     * - [method<caller(Class:line)<caller'(Class:line)] etc
     *
     * @return String containing the call trace
     */
    private static String buildCallerTag() {
        // Frame 4 assumes exactly this stack: two runtime frames from getStackTrace, then this
        // helper, then one public Logger method, then the caller.
        final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        // Frame 4 is the method that called Logger. Frames 5 to 7 add up to three of its callers,
        // each only if it exists.
        StringBuilder buffer = new StringBuilder("[" + ste[4].getMethodName());
        if (ste.length > 5) {
            buffer.append("<");
            buffer.append(ste[5].getMethodName() + "(" + getSimpleClassName(ste[5].getClassName()) + ":" + ste[5].getLineNumber() + ")");
            if (ste.length > 6) {
                buffer.append("<");
                buffer.append(ste[6].getMethodName() + "(" + getSimpleClassName(ste[6].getClassName()) + ":" + ste[6].getLineNumber() + ")");
                if (ste.length > 7) {
                    buffer.append("<");
                    buffer.append(ste[7].getMethodName() + "(" + getSimpleClassName(ste[7].getClassName()) + ":" + ste[7].getLineNumber() + ")");
                }
            }
        }
        buffer.append("] ");
        return buffer.toString().replace(".java", "");
    }

    /**
     * Returns the line-number and class of the caller.
     *
     * @return classname:lineno
     */
    private static String getCallerLocation() {
        final StackTraceElement st = Thread.currentThread().getStackTrace()[4];
        return getSimpleClassName(st.getClassName()) + ":" + st.getLineNumber();
    }

    /**
     * Returns the simple (short) class name.
     *
     * @param classname The class name to parse.
     * @return The simple class name (ie just name of the class), or "~" if none.
     */
    private static String getSimpleClassName(String classname) {
        // For example, "com.x.Foo" gives "Foo" and "com.x.Outer$Inner" gives "Outer$Inner". A name
        // with no dot, a leading dot or a trailing dot gives "~", and so does null.
        if (classname != null) {
            int lastpos = classname.lastIndexOf(".");
            if (lastpos > 0 && lastpos < classname.length() - 1) {
                return classname.substring(lastpos + 1);
            }
        }
        return "~";
    }
}
