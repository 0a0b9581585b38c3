package com.velsanex.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.LoginActivity;
import com.velsanex.mobile.util.Constant;
import com.velsanex.stub.BackendServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the backend stand-in on 127.0.0.1 with fresh seed data, Constant.Ip
 * pointing at it, and helpers that let the main looper run until the stand-in's answer is handled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static BackendServer server;

    @Before
    public void startStandIn() {
        if (server == null) {
            server = BackendServer.start();
        }
        server.reset();
        Constant.Ip = server.baseUrl();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Dialog d = ShadowDialog.getLatestDialog();
        fail("timed out" + (d != null && d.isShowing() ? "; dialog shows: " + texts(d.getWindow().getDecorView()) : ""));
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity the given one has just started, and returns it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Logs in on the LoginActivity that the caller has just started, with the code the stand-in
     * "sent" by SMS, and hands the login's result back to the caller.
     */
    protected static void login(Activity caller, String idCardNo, final String phone) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull("login not started", intent);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((TextView) login.findViewById(R.id.mes_login_et_card)).setText(idCardNo);
        ((TextView) login.findViewById(R.id.mes_login_et_phone)).setText(phone);
        login.findViewById(R.id.mes_verify).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !login.findViewById(R.id.mes_verify).isEnabled();
            }
        });
        ((TextView) login.findViewById(R.id.mes_login_et_verify)).setText(server.lastSmsCode(phone));
        login.findViewById(R.id.mes_login_submit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        shadowOf(caller).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /** Logs in as the seed's first user (two contracts). */
    protected static void login(Activity caller) {
        login(caller, "110105198503071214", "13800138000");
    }

    /** Waits for a dialog with the given text and returns it. */
    protected static Dialog dialogWith(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && contains(d.getWindow().getDecorView(), text);
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    protected static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** True when some TextView under the view shows the text. */
    protected static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
