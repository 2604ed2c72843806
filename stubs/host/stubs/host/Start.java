/*
 * The start: does the host's part for the app, whose host here is Robolectric (Android would load it
 * through its manifest). It starts the loopback stand-ins, puts the account on the device, lets
 * Robolectric create PGLApplication and launch the manifest's launcher activity (or the screen named
 * by the property start.screen, with the plain Intent the app's routing sends), and prints what the
 * screen shows. Run by ./start; it is no test and holds no assertion.
 */
package stubs.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;


public final class Start {
    public static void main(String[] args) throws Exception {
        Result result = new JUnitCore().run(Request.method(Screen.class, "show"));
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs inside Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    public static class Screen {
        /** In the sandbox (the servers' state is per class loader), before PGLApplication is created. */
        @BeforeClass
        public static void startStandIns() throws Exception {
            StandInServers.start();
        }

        @Test
        public void show() throws Exception {
            AccountStandIn.addAccount(AccountStandIn.email);
            String name = System.getProperty("start.screen", "");
            Intent intent = name.isEmpty()
                    ? RuntimeEnvironment.getApplication().getPackageManager()
                            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                    : new Intent(RuntimeEnvironment.getApplication(), screenClass(name));
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            for (int i = 0; i < 5; i++) {
                Thread.sleep(300);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
            System.out.println("== " + type.getSimpleName());
            print(activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("== toast\n" + ShadowToast.getTextOfLatestToast());
            }
        }

        private static Class<?> screenClass(String name) throws ClassNotFoundException {
            String pkg = "com.sec.android.app.playgalaxy.link";
            for (String prefix : new String[] {"", pkg + ".", pkg + ".ui.", pkg + ".ui.settings."}) {
                try {
                    return Class.forName(prefix + name);
                } catch (ClassNotFoundException e) {
                    // try the next package
                }
            }
            throw new ClassNotFoundException(name);
        }

        private static void print(View view) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
