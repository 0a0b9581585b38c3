/*
 * Follows the launcher path from splash through the ad to the main menu under Robolectric, waiting
 * at each screen until it starts the next. It then checks that the menu holds the seeded Android
 * banners in their order.
 */
package com.velsanex.mobile.ui;

import android.app.Activity;

import com.velsanex.mobile.AppTestCase;
import com.velsanex.mobile.agency.AdvertisementActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    @Test
    public void launcherReachesTheMainMenuWithTheServersBanners() {
        SplashActivity splash = launch(SplashActivity.class, null);
        waitForStart(splash);
        AdvertisementActivity ad = next(splash, AdvertisementActivity.class);
        waitForStart(ad);
        MainMenuActivity menu = next(ad, MainMenuActivity.class);
        // the Android banners of the seed, in their order
        assertEquals(2, menu.constant.getADImages().size());
        assertEquals("MK2024001", menu.constant.getADImages().get(0).getImageName());
    }

    /**
     * Peeks rather than gets, so the queued intent stays for next to take. The anonymous Callable
     * waits for the same condition as a lambda would.
     */
    private static void waitForStart(final Activity from) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
    }
}
