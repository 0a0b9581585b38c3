/*
 * Robolectric tests that drive the app's promotion screens against the test server's JSON data.
 * They cover the splash and advertisement screens leading to the main menu's banner pager, the
 * latest-offers list, the detail screen both of these open, and the share panel on that detail
 * screen. Each test follows activities with peekNextStartedActivity and next(...), then polls with
 * waitFor, because pictures and data arrive asynchronously. Some steps edit server.data(...)
 * first, so the next request returns a changed record. The two helpers read the bitmap an
 * ImageView shows and tap a platform in the latest share dialog.
 */
package com.velsanex.mobile.agency;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsanex.mobile.AppTestCase;
import com.velsanex.mobile.business.PayBackForeNoticeActivity;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.MainMenuActivity;
import com.velsanex.mobile.ui.SplashActivity;
import com.velsanex.mobile.util.ShareUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 首页广告、最新优惠、分享活动。 */
public class PromotionTest extends AppTestCase {

    /**
     * Returns the bitmap behind the view's drawable, or null while no BitmapDrawable is set, so
     * waitFor conditions can poll it until a downloaded picture lands.
     */
    private static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** 在分享面板上点平台名。 */
    private static void share(String platform) {
        // Runs pending main-looper work first, so the dialog opened by the preceding click exists
        // before getLatestDialog reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        ViewGroup grid = (ViewGroup) panel.findViewById(R.id.gridView_share_platform);
        // Finds the cell by its label text rather than its position, so the order of platforms in
        // the panel does not matter; the first match is clicked.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (((TextView) cell.findViewById(R.id.textView_platform_name)).getText().toString().equals(platform)) {
                cell.findViewById(R.id.ll_platform).performClick();
                return;
            }
        }
        // Reached only when no laid-out cell carries the label, failing the test with the
        // requested name.
        throw new AssertionError("no platform " + platform);
    }

    @Test
    public void aBannerShowsItsPictureAndOpensThePromotion() {
        // 启动广告没有秒数时直接进入主界面
        server.data("start").getJSONArray("splashAds").getJSONObject(0).put("showTime", "");
        // Splash leads to the advertisement screen, which then leads to the main menu; each hop
        // waits until the next activity has been started before next() takes it.
        final SplashActivity splash = launch(SplashActivity.class, null);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        final AdvertisementActivity ad = next(splash, AdvertisementActivity.class);
        waitFor(() -> shadowOf(ad).peekNextStartedActivity() != null);
        final MainMenuActivity menu = next(ad, MainMenuActivity.class);

        final ViewPager pager = (ViewPager) menu.findViewById(R.id.menu_viewpager);
        // The pager counts as ready once its adapter is set, a page exists and that page's
        // background has become a bitmap, which is when the banner picture has arrived.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0
                && pager.getChildAt(0).getBackground() instanceof BitmapDrawable);
        assertEquals(2, pager.getAdapter().getCount());
        Bitmap banner = ((BitmapDrawable) pager.getChildAt(0).getBackground()).getBitmap();
        // The banner bitmap matches the pager's size exactly, and the downloaded picture is also
        // kept as MK2024001.png in the private lkss directory.
        assertEquals(pager.getWidth(), banner.getWidth());
        assertEquals(pager.getHeight(), banner.getHeight());
        assertTrue(new File(menu.getDir("lkss", Context.MODE_PRIVATE), "MK2024001.png").exists());

        // Tapping the first banner opens the detail screen; its share_imageUrl extra is the server
        // base URL plus the ADLink path URL-encoded, so act/2024/newcar becomes
        // act%2F2024%2Fnewcar.
        pager.getChildAt(0).performClick();
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        final PayBackForeNoticeActivity promo = next(menu, PayBackForeNoticeActivity.class);
        assertEquals("最新优惠", ((TextView) promo.findViewById(R.id.head_title)).getText().toString());
        assertEquals("act/2024/newcar", promo.getIntent().getStringExtra("ADLink"));
        assertEquals(server.baseUrl() + "AdvertImageDetail.do?ActivityPath=act%2F2024%2Fnewcar",
                promo.getIntent().getStringExtra("share_imageUrl"));
        final ImageView image = (ImageView) promo.findViewById(R.id.busi_notice_image);
        waitFor(() -> shown(image) != null);
        // The detail picture is scaled to the display's width.
        assertEquals(promo.getWindowManager().getDefaultDisplay().getWidth(), shown(image).getWidth());
    }

    @Test
    public void theLatestOffersListOpensAnOfferAndAMissingOneSaysSo() {
        MainMenuActivity menu = launch(MainMenuActivity.class, null);
        // main_icon_4 is the menu entry that opens NewCouponActivity.
        menu.findViewById(R.id.main_icon_4).performClick();
        final NewCouponActivity offers = next(menu, NewCouponActivity.class);
        final ListView list = (ListView) offers.findViewById(R.id.listview);
        // Waits until both offers are laid out and the second row's picture is 640 pixels wide;
        // the first row's picture carries the offer's text as its content description.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2
                && shown((ImageView) list.getChildAt(1).findViewById(R.id.courpon_info)).getWidth() == 640);
        assertEquals("老友推荐购车，双方各得加油卡", list.getChildAt(0).findViewById(R.id.courpon_info).getContentDescription());

        list.performItemClick(list.getChildAt(1), 1, 1);
        waitFor(() -> shadowOf(offers).peekNextStartedActivity() != null);
        final PayBackForeNoticeActivity offer = next(offers, PayBackForeNoticeActivity.class);
        assertEquals("act/2024/insurance", offer.getIntent().getStringExtra("ADLink"));
        waitFor(() -> shown((ImageView) offer.findViewById(R.id.busi_notice_image)) != null);

        // 活动已不存在：预下载报错，仍打开，详情图取不到时提示
        server.data("promo").getJSONArray("coupons").getJSONObject(0).put("activityPath", "act/2024/gone");
        // The same row is clicked again after the server record was edited: the intent now carries
        // an empty share_imageUrl, and the detail picture's failed fetch ends in an HTTP 404
        // toast.
        list.performItemClick(list.getChildAt(1), 1, 1);
        waitFor(() -> shadowOf(offers).peekNextStartedActivity() != null);
        PayBackForeNoticeActivity gone = next(offers, PayBackForeNoticeActivity.class);
        assertEquals("", gone.getIntent().getStringExtra("share_imageUrl"));
        waitFor(() -> "网络请求失败(HTTP 404)".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anOfferIsSharedAndWeChatNeedsItsApp() {
        MainMenuActivity menu = launch(MainMenuActivity.class, null);
        menu.findViewById(R.id.main_icon_4).performClick();
        final NewCouponActivity offers = next(menu, NewCouponActivity.class);
        final ListView list = (ListView) offers.findViewById(R.id.listview);
        waitFor(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> shadowOf(offers).peekNextStartedActivity() != null);
        PayBackForeNoticeActivity offer = next(offers, PayBackForeNoticeActivity.class);
        TextView shareButton = (TextView) offer.findViewById(R.id.head_confirm);
        // On the offer's detail screen, head_confirm serves as the share button.
        assertEquals("分享", shareButton.getText().toString());

        // With no package installed under the name the app checks for, choosing this platform only
        // shows a toast.
        shareButton.performClick();
        share("朋友圈");
        waitFor(() -> "您还未安装微信，请先安装微信！".equals(ShadowToast.getTextOfLatestToast()));

        // Registering a PackageInfo under that package name in the shadow package manager lets the
        // check pass; the share then succeeds with the offer's title as content.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(offer.getPackageManager()).installPackage(weChat);
        share("朋友圈");
        dialogWith("分享成功！");
        assertEquals("老友推荐购车，双方各得加油卡", ShareUtil.mController.getShareContent());

        // 平台返回失败码时给出对应提示：同一内容再次分享到同一平台
        shareButton.performClick();
        // For the other platform, the shared content ends with the Android client's app download
        // page URL.
        share("微博");
        dialogWith("分享成功！");
        assertTrue(ShareUtil.mController.getShareContent().endsWith(server.baseUrl()
                + "AppDownloadPage.do?PRODUCT_TYPE=2&CLIENT_TYPE=Android"));
        // Sharing the same content to the same platform a second time produces the
        // duplicate-content dialog instead of success.
        shareButton.performClick();
        share("微博");
        dialogWith("分享信息重复");
    }
}
