// Stand-in for the device that starts the app: launches it under Robolectric against the backend stand-in.
package com.velsanex.stub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsanex.mobile.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in, points Constant.Ip at it, launches the activity the manifest marks as
 * launcher, and prints each screen (and each dialog) it reaches until the main menu.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        Constant.Ip = server.baseUrl();
        System.out.println("后台替身: " + Constant.Ip);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Intent intent = new Intent().setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity current = show(intent);
        Dialog shown = null;
        long end = System.currentTimeMillis() + 30000;
        // Unlike a device, where the app keeps running, this loop stops at the first
        // MainMenuActivity or after 30 s, idling the main looper in 10 ms steps so that backend
        // replies get handled.
        while (!current.getClass().getSimpleName().equals("MainMenuActivity") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                System.out.println("  对话框: " + texts(dialog.getWindow().getDecorView()));
            }
            // Only activities started by the newest screen are followed; when that screen
            // finishes, the one below is not resumed and gets no result, unlike Android's back
            // stack.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                current = show(next);
            }
        }
        server.stop();
    }

    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("画面: " + cls.getSimpleName() + "  " + texts(activity.getWindow().getDecorView()));
        return activity;
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : "[" + text + "] ";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
