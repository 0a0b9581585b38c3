/*
 * Robolectric UI tests for startup: the splash's version and service-hours checks, the launch ad's
 * link, skip and countdown, leaving the main menu, the calculator web page's JavaScript bridge,
 * and the loading video. Each test first edits the seeded backend answers under
 * server.data("start") or ("dealers"), then launches a screen. It moves on by clicking views or
 * dialog buttons, then takes each intent the screen started and launches it as the next activity.
 */
package com.velsanex.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.velsanex.mobile.AppTestCase;
import com.velsanex.mobile.agency.AdWebViewActivity;
import com.velsanex.mobile.agency.AdvertisementActivity;
import com.velsanex.mobile.agency.NewCouponActivity;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.web.NormalWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 启动、启动广告、主界面返回键、计算器页、LoadingActivity。 */
public class StartMenuTest extends AppTestCase {

    /** 等 Splash 的动画和版本检查都完成，进入启动广告。 */
    private static AdvertisementActivity throughSplash(final SplashActivity splash) {
        // Peeks rather than gets, so the started intent stays queued for the following call to
        // take.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return next(splash, AdvertisementActivity.class);
    }

    /**
     * Looks at the two hint-dialog buttons, submit first, for a visible one whose text equals the
     * label exactly. A hidden button with that text is skipped, and when neither matches the test
     * fails with an AssertionError naming the label.
     */
    private static void click(android.app.Dialog dialog, String text) {
        View root = dialog.getWindow().getDecorView();
        for (int id : new int[] {R.id.dialog_hint_submit, R.id.dialog_hint_cancel}) {
            TextView b = (TextView) root.findViewById(id);
            if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals(text)) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void aNewerVersionIsOfferedAndLaterGoesOnToTheAdWithTheBanners() {
        // A latestVersionCode of "2" in the start data makes the splash show the update dialog
        // clicked next.
        server.data("start").getJSONObject("version").put("latestVersionCode", "2");
        SplashActivity splash = launch(SplashActivity.class, null);
        click(dialogWith("优化还款计划查询"), "以后再说");
        throughSplash(splash);
        assertEquals(2, splash.constant.getADImages().size());
        assertEquals("MK2024001", splash.constant.getADImages().get(0).getImageName());
        // The first banner's share URL is the server base URL plus the download page with its
        // product and client query.
        assertEquals(server.baseUrl() + "AppDownloadPage.do?PRODUCT_TYPE=2&CLIENT_TYPE=Android",
                splash.constant.getADImages().get(0).getShareUrl());
    }

    @Test
    public void outsideServiceHoursTheMessageIsShownAndTheAppExits() {
        server.data("start").getJSONObject("serviceHours").put("from", "08:00");
        server.data("start").getJSONObject("serviceHours").put("to", "20:00");
        // With service hours 08:00 to 20:00 and the server clock at 22:30, startup falls outside
        // the window. Confirming the dialog must then finish the splash, kill the process and
        // start no further screen.
        server.setNow(LocalDateTime.of(2024, 5, 6, 22, 30));
        SplashActivity splash = launch(SplashActivity.class, null);
        click(dialogWith("当前为非服务时间，服务时间为每日08:00至20:00"), "确定");
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void theAdLinkOpensAndBackResumesTheCountdownToTheMenu() {
        final AdvertisementActivity ad = throughSplash(launch(SplashActivity.class, null));
        waitFor(() -> ad.findViewById(R.id.ll_layout).getVisibility() == View.VISIBLE);
        ad.findViewById(R.id.rl_layout).performClick();
        // Robolectric only records started intents, so the link's intent is checked and then
        // launched by hand as the web screen.
        Intent link = shadowOf(ad).getNextStartedActivity();
        assertEquals(AdWebViewActivity.class.getName(), link.getComponent().getClassName());
        AdWebViewActivity web = launch(AdWebViewActivity.class, link);
        assertEquals(server.baseUrl() + "AppDownloadPage.do?PRODUCT_TYPE=2&CLIENT_TYPE=Android",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // 硬件返回键：结束时带回的结果让倒计时继续
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
        // Results are not delivered automatically here, so the web screen's result code goes back
        // to the ad under the same intent, as a real return from that screen would.
        shadowOf(ad).receiveResult(link, shadowOf(web).getResultCode(), null);
        waitFor(() -> shadowOf(ad).peekNextStartedActivity() != null);
        next(ad, MainMenuActivity.class);
        // A counter showing "0" once the menu starts means the countdown ran out rather than
        // stopping early.
        assertEquals("0", ((TextView) ad.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void skipStopsTheCountdownAndAnAdWithoutSecondsGoesStraightOn() throws Exception {
        // The first ad's showTime becomes "2", so the wait after skipping stays short.
        server.data("start").getJSONArray("splashAds").getJSONObject(0).put("showTime", "2");
        final AdvertisementActivity ad = throughSplash(launch(SplashActivity.class, null));
        waitFor(() -> ad.findViewById(R.id.ll_layout).getVisibility() == View.VISIBLE);
        ad.findViewById(R.id.tv_jump).performClick();
        next(ad, MainMenuActivity.class);
        // 倒计时本该走完的时间过后，不再打开第二个主界面
        long end = System.currentTimeMillis() + 2600;
        // 2600 ms is more than the two-second showTime. Idling the main looper every 20 ms lets
        // any pending countdown tick run, so a second menu start would be caught below.
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(shadowOf(ad).getNextStartedActivity());

        // An empty showTime means no countdown: the ad screen, launched directly, must go straight
        // to the menu and finish itself.
        server.data("start").getJSONArray("splashAds").getJSONObject(0).put("showTime", "");
        final AdvertisementActivity none = launch(AdvertisementActivity.class, null);
        waitFor(() -> shadowOf(none).peekNextStartedActivity() != null);
        next(none, MainMenuActivity.class);
        assertTrue(none.isFinishing());
    }

    @Test
    public void backOnTheMainMenuAsksBeforeLeaving() {
        MainMenuActivity menu = launch(MainMenuActivity.class, null);
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Cancel keeps the menu open. A second back press and then exit must finish it and kill
        // the process, which ShadowProcess records.
        click(dialogWith("确定要退出客户端吗？"), "取消");
        assertFalse(menu.isFinishing());
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(dialogWith("确定要退出客户端吗？"), "退出");
        assertTrue(menu.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theCalculatorPageAsksTheServerThroughTheBridge() throws Exception {
        MainMenuActivity menu = launch(MainMenuActivity.class, null);
        menu.findViewById(R.id.main_icon_3).performClick();
        NormalWebViewActivity calc = next(menu, NormalWebViewActivity.class);
        assertEquals("贷款计算器", ((TextView) calc.findViewById(R.id.head_title)).getText().toString());
        final WebView view = (WebView) calc.findViewById(R.id.normal_webView);
        assertEquals("file:///android_asset/static/lexus-android.html", shadowOf(view).getLastLoadedUrl());
        // The test also reads the bundled asset itself, checking that it names both transaction
        // codes and defines the CallBack function the replies are loaded into.
        try (InputStream page = calc.getAssets().open("static/lexus-android.html")) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("\"MotorCycleTypeQuery.do\"") && html.contains("\"AutoConfigQuery.do\"")
                    && html.contains("function CallBack(result, transName)"));
        }

        // 页面经 NativeCall 发出的请求，应答交回页面的 CallBack，两个参数都是带引号的字符串
        Object bridge = shadowOf(view).getJavascriptInterface("NativeCall");
        // nativeCall is found by reflection on the bridge's runtime class. setAccessible lets the
        // invoke go through even if that class is not public.
        Method call = bridge.getClass().getMethod("nativeCall", String.class, String.class, String.class);
        call.setAccessible(true);
        // The tests expect the bridge to answer only while the last page started is the bundled
        // asset. Reporting that page as started sets this up, and the external page further down
        // checks the opposite case.
        shadowOf(view).getWebViewClient().onPageStarted(view, "file:///android_asset/static/lexus-android.html", null);
        // 车名里有单引号
        server.data("dealers").getJSONArray("carTypes").getJSONObject(0).put("name", "云岫 'S'");
        call.invoke(bridge, "MotorCycleTypeQuery.do", "{\"MotorCycleType\":\"1\"}", "true");
        waitFor(() -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:CallBack("));
        String back = shadowOf(view).getLastLoadedUrl();
        assertTrue(back, back.endsWith(",\"MotorCycleTypeQuery.do\")"));
        // The first CallBack argument runs from after "javascript:CallBack(" to the last ",\" that
        // opens the transaction name. For CallBack("{...}","MotorCycleTypeQuery.do") fastjson
        // turns "{...}" into the JSON text {...}, which is parsed again to read List[0].
        String result = (String) com.alibaba.fastjson.JSON.parse(back.substring("javascript:CallBack(".length(), back.lastIndexOf(",\"")));
        com.alibaba.fastjson.JSONObject car = com.alibaba.fastjson.JSON.parseObject(result).getJSONArray("List").getJSONObject(0);
        assertEquals("M101 云岫 'S'", car.getString("MotorCycleId") + " " + car.getString("MotorCycleName"));
        call.invoke(bridge, "AutoConfigQuery.do", "{\"MotorCycleId\":\"M101\"}", "true");
        waitFor(() -> shadowOf(view).getLastLoadedUrl().endsWith(",\"AutoConfigQuery.do\")"));
        // The result sits in the URL as a quoted JSON string, so its keys carry escaped quotes, as
        // \"AutoConfigPrice\".
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("\\\"AutoConfigPrice\\\""));
        // The unknown id X9 is expected to produce an error dialog rather than a CallBack.
        call.invoke(bridge, "AutoConfigQuery.do", "{\"MotorCycleId\":\"X9\"}", "true");
        dialogWith("车型不存在").dismiss();

        // 转到外面的页面后，它的脚本不能经此桥发请求
        String last = shadowOf(view).getLastLoadedUrl();
        shadowOf(view).getWebViewClient().onPageStarted(view, "http://www.carfinance.example/", null);
        call.invoke(bridge, "MotorCycleTypeQuery.do", "{\"MotorCycleType\":\"1\"}", "true");
        // The looper is idled so any posted work would have run. The call must then have shown no
        // progress dialog and loaded no new URL.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(calc.dialog.isShowing());
        assertEquals(last, shadowOf(view).getLastLoadedUrl());

        Method navigation = bridge.getClass().getMethod("navigation", String.class);
        navigation.setAccessible(true);
        // navigation with an empty argument is expected to start the coupon screen.
        navigation.invoke(bridge, "");
        assertEquals(NewCouponActivity.class.getName(),
                shadowOf(calc).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadingShowsThePictureWhenTheVideoFailsThenCloses() {
        Activity loading = launch(LoadingActivity.class, null);
        VideoView video = (VideoView) loading.findViewById(R.id.VideoView);
        assertEquals("android.resource://" + loading.getPackageName() + "/" + R.raw.initial, shadowOf(video).getVideoURIString());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // The registered error listener is called directly to simulate a playback failure. The
        // screen must then show the picture, hide the video and finish.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.VISIBLE, loading.findViewById(R.id.loading_img).getVisibility());
        assertEquals(View.GONE, video.getVisibility());
        assertTrue(((ImageView) loading.findViewById(R.id.loading_img)).getDrawable() != null);
        assertTrue(loading.isFinishing());
    }
}
