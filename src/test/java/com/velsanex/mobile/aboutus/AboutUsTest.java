/*
 * Robolectric tests of the about-us screen, reached from the main menu. They check that sections
 * toggle open and closed, that a bundled MP4 plays and stops with screen-off and surface changes,
 * that hotline taps ask before starting a call, and that sharing sends the app's download link.
 * They use the base class's launch, next and dialogWith helpers and the test server it starts.
 */
package com.velsanex.mobile.aboutus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsanex.mobile.AppTestCase;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.MainMenuActivity;
import com.velsanex.mobile.util.ShareUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 关于我们：各栏展开收起、宣传视频、拨打热线、分享客户端。 */
public class AboutUsTest extends AppTestCase {

    /**
     * Goes the way a user does: the menu entry first, then the screen that entry started.
     */
    private static AboutUsActivity open() {
        MainMenuActivity menu = launch(MainMenuActivity.class, null);
        menu.findViewById(R.id.main_icon_5).performClick();
        return next(menu, AboutUsActivity.class);
    }

    private static void tap(Dialog dialog, int id) {
        dialog.getWindow().getDecorView().findViewById(id).performClick();
    }

    /**
     * Idling first lets the share dialog the caller just opened finish showing; the grid cell
     * whose name label equals platform is clicked, and a missing one fails the test.
     */
    private static void share(String platform) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewGroup grid = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.gridView_share_platform);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.textView_platform_name)).getText().toString().equals(platform)) {
                grid.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no platform " + platform);
    }

    @Test
    public void sectionsOpenAndCloseAndTheVideoPlaysAndPausesWithTheScreen() throws Exception {
        AboutUsActivity about = open();
        View content1 = about.findViewById(R.id.au_content_1);
        about.findViewById(R.id.ll_item_1).performClick();
        assertEquals(View.VISIBLE, content1.getVisibility());
        about.findViewById(R.id.ll_item_1).performClick();
        assertEquals(View.GONE, content1.getVisibility());

        // 宣传视频是一个真实的 mp4
        try (InputStream raw = about.getResources().openRawResource(R.raw.initial)) {
            byte[] head = new byte[8];
            raw.read(head);
            assertEquals("ftyp", new String(head, 4, 4, StandardCharsets.US_ASCII));
        }
        Uri video = Uri.parse("android.resource://" + about.getPackageName() + "/" + R.raw.initial);
        // Registers a 1000 ms duration with no preparation delay for the resource URI, so
        // ShadowMediaPlayer can prepare the player the screen creates for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(about, video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        about.findViewById(R.id.ll_item_3).performClick();
        assertEquals(View.VISIBLE, about.findViewById(R.id.au_content_3).getVisibility());
        SurfaceView surface = (SurfaceView) about.findViewById(R.id.surface);
        // Robolectric creates no real surface, so the screen's holder callbacks are driven by
        // hand.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        // start1 is read from the activity's field; a click starts playback and hides the button.
        about.start1.performClick();
        assertTrue(about.player.isPlaying());
        assertEquals(View.GONE, about.start1.getVisibility());

        // Idling delivers the broadcast to the screen's receiver; playback must pause and the
        // start button must come back.
        about.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(about.player.isPlaying());
        assertEquals(View.VISIBLE, about.start1.getVisibility());

        // 转入后台时表面销毁，回来时重建：旧的播放器已释放
        MediaPlayer first = about.player;
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceDestroyed(surface.getHolder());
            cb.surfaceCreated(surface.getHolder());
        }
        // END means the old player was released; the replacement is prepared again.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(about.player).getState());
    }

    @Test
    public void theHotlinesAskBeforeDialling() {
        AboutUsActivity about = open();
        about.findViewById(R.id.ll_item_2).performClick();
        about.findViewById(R.id.txt_homephone).performClick();
        // Cancelling the confirmation dialog must start nothing; confirming starts an ACTION_CALL
        // with a tel: URI.
        tap(dialogWith("是否拨号？"), R.id.dialog_hint_cancel);
        assertEquals(null, shadowOf(about).getNextStartedActivity());

        about.findViewById(R.id.txt_homephone).performClick();
        tap(dialogWith("是否拨号？"), R.id.dialog_hint_submit);
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-1234", call.getDataString());
        // Coming back from the dialler, the video's start button is visible.
        shadowOf(about).receiveResult(call, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, about.start1.getVisibility());

        about.findViewById(R.id.txt_telephone).performClick();
        tap(dialogWith("是否拨号？"), R.id.dialog_hint_submit);
        assertEquals("tel:021-00001234", shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void theAppIsSharedWithItsDownloadLink() throws Exception {
        AboutUsActivity about = open();
        TextView shareButton = (TextView) about.findViewById(R.id.head_confirm);
        assertEquals("分享", shareButton.getText().toString());
        shareButton.performClick();
        share("短信");
        String link = server.baseUrl() + "AppDownloadPage.do?PRODUCT_TYPE=2&CLIENT_TYPE=Android";
        // The share dialog closes once a platform is chosen, and the content handed to the share
        // controller ends with the download link.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("我正在使用示例应用客户端,快来下载吧.下载地址:" + link, ShareUtil.mController.getShareContent());

        shareButton.performClick();
        share("腾讯微博");
        dialogWith("分享成功！");

        // 收到链接的人打开的是客户端下载页
        try (InputStream page = new URL(link).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("车贷通 Android 客户端"));
        }
    }
}
