/*
 * Test-side view of what the native stand-ins recorded (not part of the app). The methods are
 * implemented by the stand-in libraries of stubs/native, which the app loads (PGLApplication.initialize()).
 */
package stubs.host;

public final class NativeRecord {
    private NativeRecord() {
    }

    /**
     * Lines recorded by libparsec since the last call, one per event: connect, pin, replace, drop,
     * list, open, close, settings, disconnect and each input call (keyboard, mouse_button,
     * gamepad_button, gamepad_unplug, mouse_motion, mouse_wheel, gamepad_axis, dimensions, audio).
     */
    public static native String parsecLog();

    /** The last argument of CoreNativeInHome.initClient, recorded by libpglcore; null before any. */
    public static native String initClientArg();
}
