/*
 * Robolectric tests, drawn with native graphics, for the loan business screens reached from
 * MyLoanPage: notice pictures, the prepayment trial, the mailing state of settlement documents,
 * and photo uploads for insurance policies and repayment-account changes with today's history.
 * open() logs a user in from a business grid item and returns the started screen once its loading
 * dialog closes. server.setNow fixes the server clock on which due dates and mailing state depend.
 * Photos come from folders of generated PNGs that MediaStoreStandIn serves to the camera and
 * gallery flows. The picker's two activities are built by hand from parcelled intents, and their
 * results are handed back image screen, then folders, then upload; uploads() counts what the
 * server recorded.
 */
package com.velsanex.mobile.business;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velsanex.mobile.AppTestCase;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.loan.MyLoanPage;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.ui.FAQuestionActivity;
import com.velsanex.mobile.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 业务办理：须知图片、提前还款试算、结清资料邮寄、保单与划款授权书上传及今日上传历史。 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessTest extends AppTestCase {

    /**
     * Each user is {ID card number, phone}, the two values passed to login(...).
     */
    private static final String[] LI_NA = {"310104199002152425", "13900139000"};
    private static final String[] ZHANG_WEI = {"110105198503071214", "13800138000"};

    @Test
    public void prepaymentTrialAndItsNoticePicture() {
        // The clock is fixed so the calculation date and the unpaid instalment are deterministic.
        server.setNow(LocalDateTime.of(2026, 12, 17, 10, 0));
        PayBackPreActivity pre = open(0, PayBackPreActivity.class, LI_NA);
        pre.findViewById(R.id.busi_pay_back_known_text).performClick();
        PayBackForeNoticeActivity notice = notice(pre, "提前还款须知");
        // the picture is scaled to the window's width
        Bitmap picture = ((BitmapDrawable) ((ImageView) notice.findViewById(R.id.busi_notice_image)).getDrawable()).getBitmap();
        assertEquals(notice.getWindowManager().getDefaultDisplay().getWidth(), picture.getWidth());
        // the zoom helper lays out the picture that arrived: centred in the view
        ImageView view = notice.findViewById(R.id.busi_notice_image);
        // Maps the bitmap's bounds through the view's image matrix; for a vertically centred
        // picture the top lands at half the spare height, within half a pixel.
        RectF shown = new RectF(0, 0, picture.getWidth(), picture.getHeight());
        view.getImageMatrix().mapRect(shown);
        assertEquals((view.getHeight() - picture.getHeight()) / 2f, shown.top, 0.5f);

        pre.findViewById(R.id.busi_pay_back_calcu_text).performClick();
        final PayBackCalcuActivity calcu = next(pre, PayBackCalcuActivity.class);
        // Figures are read only after the progress dialog has closed and the percentage field is
        // filled, which marks the trial reply as rendered.
        waitFor(() -> !calcu.dialog.isShowing() && text(calcu, R.id.busi_pay_back_calcu_DEDIT_PCT_text).length() > 0);
        // instalment 49 (due 12-08) unpaid: 3980.96 = 3667.60 + 245.63 + 9 days' interest on the rest (67.73)
        assertEquals("A2022110800005", text(calcu, R.id.busi_pay_back_calcu_no_tv));
        assertEquals("2026-12-17", text(calcu, R.id.busi_pay_back_calcu_cur_date_text));
        assertEquals("3,980.96元", text(calcu, R.id.busi_pay_back_calcu_cur_amount_text));
        assertEquals("41,678.73元", text(calcu, R.id.busi_pay_back_calcu_after_amount_text));
        assertEquals("1%", text(calcu, R.id.busi_pay_back_calcu_DEDIT_PCT_text));
        // 416.79 is 1% of the 41,678.73 remaining amount (416.7873) rounded to cents.
        assertEquals("416.79元", text(calcu, R.id.busi_pay_back_calcu_advance_text));
        assertEquals("67.61元", text(calcu, R.id.busi_pay_back_calcu_other_text));
        assertEquals("5,000.00元", text(calcu, R.id.busi_pay_back_calcu_deposit_text));
        // The asserted total is 3,980.96 + 41,678.73 + 416.79 + 67.61 − 5,000.00 = 41,144.09, so
        // the deposit is subtracted from the sum of the other items.
        assertEquals("截止2026-12-17中午12点，在抵押贷款合同项下借款人的提前还款应付总额为41,144.09元，其中包含:",
                text(calcu, R.id.tv_pay_total_amount));
    }

    @Test
    public void settlementDocumentsAreMailedOnlyForASettledContract() {
        // On 02-20 the contract is not settled yet, so asking for the documents shows the refusal
        // dialog and starts nothing.
        server.setNow(LocalDateTime.of(2026, 2, 20, 9, 0));
        ContractSettlePreActivity pre = open(1, ContractSettlePreActivity.class, ZHANG_WEI);
        pre.findViewById(R.id.busi_contract_settle_known_text).performClick();
        notice(pre, "结清办理流程");

        pre.findViewById(R.id.busi_contract_settle_file_text).performClick();
        dialogWith("非常抱歉，您的贷款尚未结清不能查询!").findViewById(R.id.dialog_hint_submit).performClick();

        server.setNow(LocalDateTime.of(2026, 3, 20, 9, 0)); // last instalment paid 03-15, sent 03-25
        pre.findViewById(R.id.busi_contract_settle_file_text).performClick();
        // Between the last instalment and dispatch, the documents screen opens with the state 未寄出.
        ContractSettleFileActivity file = started(pre, ContractSettleFileActivity.class);
        assertEquals("A2023031500012", text(file, R.id.busi_contract_settle_file_no_spinner));
        assertEquals("未寄出", text(file, R.id.busi_contract_settle_file_state_text));

        server.setNow(LocalDateTime.of(2026, 4, 1, 9, 0));
        // From 04-01 the same request shows 已寄出, with the dispatch date, courier name and tracking
        // number.
        pre.findViewById(R.id.busi_contract_settle_file_text).performClick();
        file = started(pre, ContractSettleFileActivity.class);
        assertEquals("已寄出", text(file, R.id.busi_contract_settle_file_state_text));
        assertEquals("2026-03-25", text(file, R.id.busi_contract_settle_file_send_date_text));
        assertEquals("顺丰速运", text(file, R.id.busi_contract_settle_file_company_name_text));
        assertEquals("SF1403258816320", text(file, R.id.busi_contract_settle_file_expressno_text));
    }

    @Test
    public void insurancePolicyFromCameraAndGalleryThenTodaysHistory() throws IOException {
        server.setNow(LocalDateTime.of(2026, 12, 17, 10, 0));
        InsuranceAddPreActivity pre = open(2, InsuranceAddPreActivity.class, ZHANG_WEI);
        pre.findViewById(R.id.busi_insurance_add_known_text).performClick();
        notice(pre, "保险续保须知");
        pre.findViewById(R.id.busi_faquestion_text).performClick();
        // getNextStartedActivity removes the FAQ intent from the queue, so the following next()
        // sees the upload screen instead.
        assertEquals(Constant.Ip + "FAQuestionForInsurance.do",
                shadowOf(pre).getNextStartedActivity().getExtras().getString("url"));

        pre.findViewById(R.id.busi_insurance_add_file_upload_text).performClick();
        InsuranceFileUploadActivity upload = next(pre, InsuranceFileUploadActivity.class);
        // Three PNGs, p0 to p2: p0 arrives through the camera, and p1 and p2 are ticked in the
        // gallery, which gives the 3-of-6 prompt below.
        File dir = pictures("DCIM/Camera", 3);
        camera(upload, new File(dir, "p0.png"));
        ImgPicker picker = gallery(upload, dir);
        picker.tick("p1.png");
        picker.tick("p2.png");
        // a tap on a picture previews it full-screen
        picker.cell(0).findViewById(R.id.id_item_image).performClick();
        // The preview is started by the image-choice activity and reuses the notice screen under
        // the 预览 title.
        PayBackForeNoticeActivity preview = next(picker.img, PayBackForeNoticeActivity.class);
        assertEquals("预览", text(preview, R.id.head_title));
        assertTrue(((ImageView) preview.findViewById(R.id.busi_notice_image)).getDrawable() != null);
        picker.confirm();
        assertEquals("已选3张,共可选6张", text(upload, R.id.tv_prompt));

        // Uploading all three pictures records three rows of type "1" for the contract, and
        // confirming the success dialog finishes the upload screen.
        upload.findViewById(R.id.busi_insurance_file_upload_conf_btn).performClick();
        dialogWith("上传成功").findViewById(R.id.dialog_hint_submit).performClick();
        assertTrue(upload.isFinishing());
        assertEquals(3, uploads("1", "A2023031500012"));

        pre.findViewById(R.id.busi_insurance_upload_hitstory_text).performClick();
        InsuranceFileUploadHistoryActivity history = started(pre, InsuranceFileUploadHistoryActivity.class);
        // The history lists the three pictures uploaded today.
        assertEquals(3, ((ListView) history.findViewById(R.id.listview)).getAdapter().getCount());

        // 换一个合同：重新取回的合同列表替换旧的
        ((AdapterView<?>) pre.findViewById(R.id.busi_insurance_add_no_spinner)).setSelection(1);
        // The wait ends when the screen's constant reports position 1 and the dialog is gone; by
        // then the contract list has been replaced with the two contracts just returned.
        waitFor(() -> pre.constant.getPosition() == 1 && !pre.dialog.isShowing());
        assertEquals(2, pre.constant.getApplyInfos().size());
    }

    @Test
    public void accountChangeUploadIsOfferedAgainAfterAFailure() throws IOException {
        server.setNow(LocalDateTime.of(2026, 12, 17, 10, 0));
        PayBackerChangePreActivity pre = open(3, PayBackerChangePreActivity.class, ZHANG_WEI);
        // Before anything has been uploaded today, history shows a dialog instead of opening the
        // list.
        pre.findViewById(R.id.busi_insurance_upload_hitstory_text).performClick();
        dialogWith("对不起,今天你还没有上传任何图片").findViewById(R.id.dialog_hint_submit).performClick();
        pre.findViewById(R.id.busi_pay_backer_change_known_text).performClick();
        notice(pre, "还款账户变更须知");
        pre.findViewById(R.id.busi_faquestion_text).performClick();
        FAQuestionActivity faq = next(pre, FAQuestionActivity.class);
        // This screen's FAQ page is also built from Constant.Ip and is read from the started
        // activity's own intent.
        assertEquals(Constant.Ip + "FAQuestionForRepayment.do", faq.getIntent().getExtras().getString("url"));

        pre.findViewById(R.id.busi_pay_backer_change_file_upload_text).performClick();
        PayBackerChangeFileUploadActivity upload = next(pre, PayBackerChangeFileUploadActivity.class);
        ImgPicker picker = gallery(upload, pictures("Pictures", 2));
        picker.tick("p0.png");
        picker.tick("p1.png");
        picker.confirm();

        // Constant.Ip is pointed at port 9 on the loopback address so the first upload attempt
        // fails; it is restored before the retry is tapped, so only that attempt fails.
        String ip = Constant.Ip;
        Constant.Ip = "http://127.0.0.1:9/appweb/"; // the network is down
        upload.findViewById(R.id.busi_insurance_file_upload_conf_btn).performClick();
        View again = dialogWith("有图片没有上传成功,是否继续上传?").findViewById(R.id.dialog_hint_submit);
        Constant.Ip = ip;
        // The retry resubmits the pictures, and exactly two type "2" rows exist afterwards, so the
        // failed attempt left no rows behind; the progress dialog is closed too.
        again.performClick();
        dialogWith("上传成功").findViewById(R.id.dialog_hint_submit).performClick();
        assertEquals(2, uploads("2", "A2023031500012"));
        assertFalse(upload.dialog.isShowing());

        pre.findViewById(R.id.busi_insurance_upload_hitstory_text).performClick();
        PayerBackFileUploadHistoryActivity history = started(pre, PayerBackFileUploadHistoryActivity.class);
        ListView list = history.findViewById(R.id.listview);
        // The repayment history lists the two rows.
        assertEquals(2, list.getAdapter().getCount());

        // 选好的照片在上传前被删了：算作没传成功，可以放弃
        pre.findViewById(R.id.busi_pay_backer_change_file_upload_text).performClick();
        PayBackerChangeFileUploadActivity gone = next(pre, PayBackerChangeFileUploadActivity.class);
        File dir = pictures("Pictures", 1);
        picker = gallery(gone, dir);
        picker.tick("p0.png");
        picker.confirm();
        // The file is deleted after the choice is confirmed, so its upload fails when the button
        // is pressed.
        assertTrue(new File(dir, "p0.png").delete());
        gone.findViewById(R.id.busi_insurance_file_upload_conf_btn).performClick();
        // Cancelling the retry dialog finishes the screen and leaves the server's count at 2.
        dialogWith("有图片没有上传成功,是否继续上传?").findViewById(R.id.dialog_hint_cancel).performClick();
        assertTrue(gone.isFinishing());
        assertEquals(2, uploads("2", "A2023031500012"));
    }

    @Test
    public void pickerLimitAndFilesThatAreNotPictures() throws IOException {
        // Seven PNGs go into a fresh upload screen, one more than the picker's limit of six.
        InsuranceFileUploadActivity upload = launch(InsuranceFileUploadActivity.class, null);
        File dir = pictures("DCIM/Camera", 7);
        // a camera shot saved under another format is refused
        File pdf = new File(dir, "scan.pdf");
        // The file is left empty; the camera result names it as the shot, and the screen answers
        // with the 格式不对 toast.
        new FileOutputStream(pdf).close();
        camera(upload, pdf);
        assertEquals("格式不对", ShadowToast.getTextOfLatestToast());
        // a ".jpg" that holds no picture is listed but not taken
        try (FileOutputStream out = new FileOutputStream(new File(dir, "fake.jpg"))) {
            out.write("not a picture".getBytes());
        }
        ImgPicker picker = gallery(upload, dir);
        // Six ticks reach the limit; the seventh opens the limit dialog and is not taken.
        for (int i = 0; i < 6; i++) {
            picker.tick("p" + i + ".png");
        }
        picker.tick("p6.png");
        dialogWith("已达到限制张数").findViewById(R.id.dialog_hint_submit).performClick();
        picker.tick("p0.png"); // untick one, then take the fake one
        picker.tick("fake.jpg");
        // With p0 unticked, five remain and fake.jpg adds none, so the prompt reads 5 of 6.
        picker.confirm();
        assertEquals("已选5张,共可选6张", text(upload, R.id.tv_prompt));
    }

    /** MyLoanPage's business item, logged in as the given user, opens the given screen once its contract is set. */
    private static <T extends BaseActivity> T open(int item, Class<T> cls, String[] user) {
        // The grid item is tapped before login; after login the chosen screen is started, and the
        // helper returns once that screen's loading dialog has closed.
        MyLoanPage page = launch(MyLoanPage.class, null);
        ((AdapterView<?>) page.findViewById(R.id.business_gv)).performItemClick(null, item, item);
        login(page, user[0], user[1]);
        final T screen = started(page, cls);
        // Runs queued main-thread work so the wait below sees the dialog state left by the
        // screen's start-up work.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !screen.dialog.isShowing());
        return screen;
    }

    private static <T extends Activity> T started(final Activity from, Class<T> cls) {
        // Waits for the start to be queued, since some screens start their successor only after a
        // network reply.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, cls);
    }

    private static PayBackForeNoticeActivity notice(Activity from, String title) {
        // The notice must already have been started by the preceding click; its title is checked
        // and its picture awaited.
        final PayBackForeNoticeActivity notice = next(from, PayBackForeNoticeActivity.class);
        assertEquals(title, text(notice, R.id.head_title));
        waitFor(() -> ((ImageView) notice.findViewById(R.id.busi_notice_image)).getDrawable() != null);
        return notice;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The stand-in's uploads of a kind for a contract. */
    private static int uploads(String tranType, String applyNo) {
        // Counts rows under business.uploads that match both the transaction type and the contract
        // number; an empty array gives 0.
        int n = 0;
        for (Object o : server.data("business").getJSONArray("uploads")) {
            JSONObject row = (JSONObject) o;
            n += tranType.equals(row.getString("tranType")) && applyNo.equals(row.getString("applyNo")) ? 1 : 0;
        }
        return n;
    }

    /** A folder of n small PNG photos p0.png ... on the device. */
    private static File pictures(String name, int n) throws IOException {
        // Lives under the app's external files dir; mkdirs keeps an existing folder and its
        // earlier files, so a second call only adds or overwrites p0 to pn-1.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            // Widths 60, 61, … and a colour stepped by 0x1010 per index make each photo distinct;
            // for example, p2 is 62 by 40.
            Bitmap photo = Bitmap.createBitmap(60 + i, 40, Bitmap.Config.ARGB_8888);
            photo.eraseColor(0xFF336699 + i * 0x1010);
            try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + i + ".png"))) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return dir;
    }

    /** The add cell, then the popup's button. */
    private static void addPhoto(Activity upload, int button) {
        AdapterView<?> grid = upload.findViewById(R.id.gridview);
        // The add cell is the grid's last item, at position count − 1, and the popup it opens is
        // read as the application's latest PopupWindow.
        grid.performItemClick(null, grid.getCount() - 1, grid.getCount() - 1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(button).performClick();
    }

    /** Takes a photo with the camera app, which saves it as the given file. */
    private static void camera(Activity upload, File shot) {
        // Storage is marked mounted and the provider is registered under the media authority
        // before the camera button is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreStandIn.install();
        addPhoto(upload, R.id.take_photo_btn);
        // The button must start ACTION_IMAGE_CAPTURE; the result comes back with RESULT_OK and no
        // data intent, so the app's query for the photo is answered with shot.
        Intent camera = shadowOf(upload).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        MediaStoreStandIn.shot = shot.getPath();
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Opens the gallery picker on the folder: CommonDirsChoice, then its first folder in CommonImgChoice. */
    private static ImgPicker gallery(Activity upload, File dir) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreStandIn.install();
        // pictures is static and shared by every call, so it is cleared and refilled with only
        // this folder's .png and .jpg files; other files, such as scan.pdf, never reach the
        // picker.
        MediaStoreStandIn.pictures.clear();
        for (String name : dir.list()) {
            if (name.endsWith(".png") || name.endsWith(".jpg")) {
                MediaStoreStandIn.pictures.add(new File(dir, name).getPath());
            }
        }
        addPhoto(upload, R.id.select_pic_btn);
        ImgPicker picker = new ImgPicker();
        picker.upload = upload;
        waitFor(() -> shadowOf(upload).peekNextStartedActivity() != null);
        picker.dirsIntent = shadowOf(upload).getNextStartedActivity();
        // The folder activity is built from a parcelled copy of the started intent; its first
        // folder is tapped, and the image activity is built the same way from what that folder
        // activity started.
        picker.dirs = Robolectric.buildActivity(CommonDirsChoice.class, parceled(picker.dirsIntent)).setup().get();
        ((AdapterView<?>) picker.dirs.findViewById(R.id.id_list_dir)).performItemClick(null, 0, 0);
        picker.imgIntent = shadowOf(picker.dirs).getNextStartedActivity();
        picker.img = Robolectric.buildActivity(CommonImgChoice.class, parceled(picker.imgIntent)).setup().get();
        return picker;
    }

    /** The intent as another activity gets it on a device: its extras copied through a Parcel. */
    private static Intent parceled(Intent intent) {
        // Writes the intent into a Parcel and rewinds to position 0 so CREATOR reads from the
        // start; the Parcel is recycled once the copy exists.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The open picker: folder list over the folder's pictures. */
    private static class ImgPicker {
        /**
         * upload receives the result for dirsIntent and dirs the result for imgIntent; both
         * intents are kept so confirm() can answer the request that started each screen.
         */
        Activity upload;
        CommonDirsChoice dirs;
        CommonImgChoice img;
        Intent dirsIntent;
        Intent imgIntent;

        View cell(int position) {
            AdapterView<?> grid = img.findViewById(R.id.id_gridView);
            // getChildAt counts only laid-out children, so the adapter position is offset by the
            // first visible position.
            return grid.getChildAt(position - grid.getFirstVisiblePosition());
        }

        void tick(String name) {
            AdapterView<?> grid = img.findViewById(R.id.id_gridView);
            for (int i = 0; i < grid.getCount(); i++) {
                // Matches the item whose adapter value equals the file name; if no item matches,
                // the test fails with that name.
                if (name.equals(grid.getItemAtPosition(i))) {
                    tick(i);
                    return;
                }
            }
            throw new AssertionError(name);
        }

        void tick(int position) {
            // The select control toggles, so ticking a name that is already chosen unticks it.
            cell(position).findViewById(R.id.id_item_select).performClick();
        }

        /** 确定: the choice goes back through the folder list to the upload screen. */
        void confirm() {
            img.findViewById(R.id.head_confirm).performClick();
            // Results travel outward: the image screen's code and intent go to the folder screen,
            // whose own result then goes to the upload screen.
            shadowOf(dirs).receiveResult(imgIntent, shadowOf(img).getResultCode(), shadowOf(img).getResultIntent());
            shadowOf(upload).receiveResult(dirsIntent, shadowOf(dirs).getResultCode(), shadowOf(dirs).getResultIntent());
        }
    }

    /** The device's media store: the pictures the gallery scan finds, and the camera's last shot. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static, so the test helpers and the provider instance that Robolectric creates see the
         * same values.
         */
        static final List<String> pictures = new ArrayList<String>();
        static String shot;

        static void install() {
            // Each call registers a new provider instance under MediaStore.AUTHORITY.
            Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has only the DATA column: the external images URI lists every path in
            // pictures, and any other URI gets a single row holding shot.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (String path : pictures) {
                    cursor.addRow(new Object[] {path});
                }
            } else {
                cursor.addRow(new Object[] {shot});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored; the given URI with "1" appended is returned, and a later query on
            // it is answered with shot.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
