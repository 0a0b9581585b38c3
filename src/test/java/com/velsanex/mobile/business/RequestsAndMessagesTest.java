/*
 * Drives the document-request and online-message screens end to end through real clicks, starting
 * each test from the main menu and logging in from the loan page. The helpers chain together:
 * openBusiness and tap start the next activity and wait for its loading dialog to close, row opens
 * one history entry, and rows, text and seed read back what the screens show and what the server's
 * "messages" data now holds. Each test checks a flow on screen and then the stored record. Several
 * tests put new field values into a seeded record partway through a flow, then expect a refusal
 * dialog.
 */
package com.velsanex.mobile.business;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velsanex.mobile.AppTestCase;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.loan.MyLoanPage;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.ui.MainMenuActivity;
import com.velsanex.mobile.util.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 发送资料申请（业务第5项）与在线留言（第6项），经主菜单、我的贷款、登录进入。 */
public class RequestsAndMessagesTest extends AppTestCase {

    /** 主菜单 → 我的贷款 → 业务项 → 登录 → 该业务的首页（合同切换完成后）。 */
    private static <T extends BaseActivity> T openBusiness(int item, Class<T> cls) {
        MainMenuActivity menu = launch(MainMenuActivity.class, null);
        menu.findViewById(R.id.main_icon_1).performClick();
        MyLoanPage page = next(menu, MyLoanPage.class);
        AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.business_gv);
        // The grid is clicked before logging in. Item 4 opens the document requests and 5 the
        // online messages, as the tests use them. The login started from the page then continues
        // on to cls.
        grid.performItemClick(null, item, item);
        login(page);
        T pre = next(page, cls);
        // Waiting here means callers read the first screen only after its contract data has
        // loaded.
        idle(pre);
        return pre;
    }

    /** 等加载框关闭。 */
    private static void idle(final BaseActivity a) {
        // Needs the activity's dialog field to be set. The condition turns true once the loading
        // dialog is hidden.
        waitFor(() -> !a.dialog.isShowing());
    }

    /**
     * Clicks id on from, takes the activity that click started and waits for its loading dialog,
     * so one call moves the flow one screen forward.
     */
    private static <T extends BaseActivity> T tap(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        T to = next(from, cls);
        idle(to);
        return to;
    }

    /** 点列表的第 i 行（行自己处理点击）。 */
    private static <T extends BaseActivity> T row(BaseActivity list, int listId, int i, Class<T> cls) {
        ListView lv = (ListView) list.findViewById(listId);
        // getView with a null convertView builds a fresh row that is not attached to the list.
        // Clicking its inner busi_item_history_main view fires the listener that the row sets on
        // itself.
        View v = lv.getAdapter().getView(i, null, lv);
        v.findViewById(R.id.busi_item_history_main).performClick();
        T to = next(list, cls);
        idle(to);
        return to;
    }

    /**
     * Joins the text of every adapter row, each followed by "| ". For example, two rows give
     * "2024-10-20 16:40:00 未处理 | 2024-09-02 10:15:00 已处理 | ". A list with no adapter yields an
     * empty string.
     */
    private static String rows(BaseActivity list, int listId) {
        ListView lv = (ListView) list.findViewById(listId);
        StringBuilder all = new StringBuilder();
        // The adapter is checked in the loop condition so that a list without one is read as empty
        // instead of throwing.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            all.append(texts(lv.getAdapter().getView(i, null, lv))).append("| ");
        }
        return all.toString();
    }

    /**
     * Scans the named table of the "messages" data for the first record whose seqKey field equals
     * seq. It returns that record, or null when none matches, and tests use the null to prove a
     * record was deleted. Calling seq.equals keeps a record without the key from throwing.
     */
    private static JSONObject seed(String table, String seqKey, String seq) {
        for (Object o : server.data("messages").getJSONArray(table)) {
            if (seq.equals(((JSONObject) o).getString(seqKey))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Only sets the selection, so code reacting to it may run later; asksForDocumentsToBeSent
     * waits after such a choice.
     */
    private static void choose(Activity a, int id, int position) {
        ((AdapterView<?>) a.findViewById(id)).setSelection(position);
    }

    @Test
    public void asksForDocumentsToBeSent() {
        SendFilePreActivity pre = openBusiness(4, SendFilePreActivity.class);
        // Position 1 switches to the second contract. The wait on constant.getPosition() and then
        // idle make sure both the switch and its reload are done before the count is read.
        choose(pre, R.id.busi_send_file_no_spinner, 1);
        waitFor(() -> pre.constant.getPosition() == 1);
        idle(pre);
        // 重新取回的合同列表替换旧的
        assertEquals(2, pre.constant.getApplyInfos().size());
        // The new form shows the contract chosen above, A2024062000037, not the first one.
        NewApplyActivity form = tap(pre, R.id.busi_new_apply, NewApplyActivity.class);
        assertEquals("A2024062000037", text(form, R.id.busi_contract_no_tv));
        // The hint text arrives after the form opens, so the test waits for it rather than reading
        // it at once.
        waitFor(() -> text(form, R.id.txt_tishi).contains("五个工作日"));
        choose(form, R.id.busi_file_type, 1);
        choose(form, R.id.busi_send_way, 2);
        choose(form, R.id.busi_stamp_or, 1);
        type(form, R.id.busi_content_eva, "请发到我的邮箱");
        form.findViewById(R.id.busi_conf_btn).performClick();
        dialogWith("提交成功");
        clickPositive();
        // Confirming the success dialog closes the form.
        assertTrue(form.isFinishing());

        // The new request is stored as 1005. With the positions chosen above (1, 2, 1) it holds
        // DataType 0, SendMethod 1 and SealFlag 0, and its SendFlag is 1.
        JSONObject kept = seed("applications", "DataSeq", "1005");
        assertEquals("A2024062000037", kept.getString("applyNo"));
        assertEquals("0|1|0|请发到我的邮箱|1", kept.getString("DataType") + "|" + kept.getString("SendMethod") + "|"
                + kept.getString("SealFlag") + "|" + kept.getString("Remarks") + "|" + kept.getString("SendFlag"));
    }

    @Test
    public void theRequestFormIsChecked() {
        SendFilePreActivity pre = openBusiness(4, SendFilePreActivity.class);
        NewApplyActivity form = tap(pre, R.id.busi_new_apply, NewApplyActivity.class);
        // Each submit is stopped by the first check that still fails, so the fields are filled one
        // at a time: type, send method, remarks, then remarks length.
        form.findViewById(R.id.busi_conf_btn).performClick();
        dialogWith("请选择资料类型").dismiss();
        choose(form, R.id.busi_file_type, 1);
        form.findViewById(R.id.busi_conf_btn).performClick();
        dialogWith("请选择发送方式").dismiss();
        choose(form, R.id.busi_send_way, 1);
        choose(form, R.id.busi_stamp_or, 2);
        form.findViewById(R.id.busi_conf_btn).performClick();
        dialogWith("备注不能为空").dismiss();
        // Builds 129 copies of one character, one past the 128 allowed, to reach the length check.
        type(form, R.id.busi_content_eva, new String(new char[129]).replace('\0', '字'));
        form.findViewById(R.id.busi_conf_btn).performClick();
        dialogWith("备注长度为1至128个汉字").dismiss();
        // The table still holds 4 records, so no rejected submit was stored.
        assertEquals(4, server.data("messages").getJSONArray("applications").size());
    }

    @Test
    public void reviewsChangesAndWithdrawsRequests() {
        SendFilePreActivity pre = openBusiness(4, SendFilePreActivity.class);
        // History lists the newest request first: the unprocessed one, then the processed one.
        ShowHistoryActivity history = tap(pre, R.id.busi_history_file, ShowHistoryActivity.class);
        assertEquals("2024-10-20 16:40:00 未处理 | 2024-09-02 10:15:00 已处理 | ",
                rows(history, R.id.busi_apply_history_listview));

        // Row 0 is the unprocessed request 1004.
        SendFileDetialShowActivity show = row(history, R.id.busi_apply_history_listview, 0, SendFileDetialShowActivity.class);
        assertEquals("1004 机动车登记证书复印件 传真 是 ", texts(show.findViewById(R.id.busi_send_file_detial_show_data_seq))
                + texts(show.findViewById(R.id.busi_send_file_detial_show_file_type))
                + texts(show.findViewById(R.id.busi_send_file_detial_show_send_method))
                + texts(show.findViewById(R.id.busi_send_file_detial_show_seal_flag)));
        // Opening the edit page finishes the detail page, so row must be used again later to reach
        // that request.
        SendFileDetialActivity edit = tap(show, R.id.busi_send_file_detial_show_update_btn, SendFileDetialActivity.class);
        assertTrue(show.isFinishing());
        assertEquals("请传真至010-88886666", text(edit, R.id.busi_send_file_detial_remarks_et));
        choose(edit, R.id.busi_send_file_detial_send_method, 1);
        type(edit, R.id.busi_send_file_detial_remarks_et, "改为发电子邮件");
        edit.findViewById(R.id.busi_send_file_detial_conf_btn).performClick();
        dialogWith("确认修改?");
        clickPositive();
        dialogWith("修改成功");
        // The saved record holds send method 1 and the new remarks.
        assertEquals("1改为发电子邮件", seed("applications", "DataSeq", "1004").getString("SendMethod")
                + seed("applications", "DataSeq", "1004").getString("Remarks"));

        // The detail page is reopened from history because the edit step finished the earlier one.
        show = row(history, R.id.busi_apply_history_listview, 0, SendFileDetialShowActivity.class);
        show.findViewById(R.id.busi_send_file_detial_show_del_btn).performClick();
        dialogWith("是否确认删除?");
        clickPositive();
        dialogWith("撤销成功");
        clickPositive();
        assertTrue(show.isFinishing());
        // Withdrawing finishes the detail page without starting another screen, so the history
        // page has to be resumed by hand before it refreshes.
        assertNull(shadowOf(show).getNextStartedActivity());
        // 回到下面的申请历史页
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(history);
        idle(history);
        // After resuming, history shows the contract number and only the processed row, and seed
        // finds no record 1004.
        assertEquals("A2023031500012", text(history, R.id.busi_show_his_no_tv));
        assertEquals("2024-09-02 10:15:00 已处理 | ", rows(history, R.id.busi_apply_history_listview));
        assertNull(seed("applications", "DataSeq", "1004"));
    }

    @Test
    public void aProcessedRequestCanNoLongerBeChanged() {
        // 柜台受理的申请带着本应用不认识的资料类型，按第一种显示
        seed("applications", "DataSeq", "1001").put("DataType", "3");
        SendFilePreActivity pre = openBusiness(4, SendFilePreActivity.class);
        ShowHistoryActivity history = tap(pre, R.id.busi_history_file, ShowHistoryActivity.class);
        assertEquals("2024-10-20 16:40:00 未处理 | 2024-09-02 10:15:00 已处理 | ",
                rows(history, R.id.busi_apply_history_listview));
        // Row 1 is the processed request 1001. Its stored DataType 3 is shown as the first type,
        // and both the change and withdraw buttons are hidden.
        SendFileDetialShowActivity done = row(history, R.id.busi_apply_history_listview, 1, SendFileDetialShowActivity.class);
        assertEquals("机动车登记证书复印件", text(done, R.id.busi_send_file_detial_show_file_type));
        assertEquals("已处理", text(done, R.id.busi_send_file_detial_show_deal_state));
        assertEquals(View.GONE, done.findViewById(R.id.busi_send_file_detial_show_update_btn).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.busi_send_file_detial_show_del_btn).getVisibility());

        // 打开修改页后，后台受理了该申请
        SendFileDetialShowActivity show = row(history, R.id.busi_apply_history_listview, 0, SendFileDetialShowActivity.class);
        SendFileDetialActivity edit = tap(show, R.id.busi_send_file_detial_show_update_btn, SendFileDetialActivity.class);
        // SendFlag 2 is put into 1004 only after the edit page has loaded. The page therefore
        // still allows saving, and the refusal has to come from the submit.
        seed("applications", "DataSeq", "1004").put("SendFlag", "2");
        edit.findViewById(R.id.busi_send_file_detial_conf_btn).performClick();
        dialogWith("确认修改?");
        clickPositive();
        dialogWith("该申请已受理，不能修改");
        // The remarks keep their seeded value, so the refused change was not stored.
        assertEquals("请传真至010-88886666", seed("applications", "DataSeq", "1004").getString("Remarks"));
    }

    /** 填写留言并从选图页带回 n 张图片。 */
    private static void fill(OnlineMsgNewActivity form, String title, int type, String content, int photos) throws Exception {
        type(form, R.id.busi_online_msg_new_title, title);
        choose(form, R.id.busi_online_msg_new_msg_type, type);
        type(form, R.id.busi_online_msg_new_msg_content, content);
        ArrayList<String> picked = new ArrayList<String>();
        for (int i = 0; i < photos; i++) {
            File f = new File(form.getFilesDir(), title.hashCode() + "_" + i + ".png");
            // try-with-resources closes each file before its path is passed on.
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(server.resource("/seed/splash.png"));
            }
            picked.add(f.getPath());
        }
        if (photos > 0) {
            shadowOf(form).callOnActivityResult(OnlineMsgNewActivity.SELECT_PIC_BY_PICK_PHOTO, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("List", picked));
        }
    }

    @Test
    public void leavesOnlineMessagesWithPhotos() throws Exception {
        // 上传任务在同一个线程上运行，如线程池复用线程时
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        OnlineMsgPreActivity pre = openBusiness(5, OnlineMsgPreActivity.class);
        OnlineMsgNewActivity form = tap(pre, R.id.busi_online_msg_new_text, OnlineMsgNewActivity.class);
        // The message form shows the first contract.
        assertEquals("A2023031500012", text(form, R.id.busi_online_msg_new_no_tv));
        fill(form, "扣款日咨询", 2, "本月扣款日是哪天？", 2);
        // The prompt counts the 2 picked files against a limit of 6.
        assertEquals("已选2张,共可选6张", text(form, R.id.tv_prompt));
        form.findViewById(R.id.busi_online_msg_new_btn).performClick();
        dialogWith("留言提交成功");
        clickPositive();
        assertTrue(form.isFinishing());
        // The note is stored as 2004, with NoteType 0 for type position 2, RetFlag 0 and both
        // attachments.
        JSONObject note = seed("notes", "NoteSeq", "2004");
        assertEquals("A2023031500012 0 扣款日咨询 本月扣款日是哪天？ 0 2", note.getString("applyNo") + " "
                + note.getString("NoteType") + " " + note.getString("NoteSubject") + " " + note.getString("NoteContent")
                + " " + note.getString("RetFlag") + " " + note.getJSONArray("Attachments").size());

        // 同一次运行中再留一条
        OnlineMsgNewActivity again = tap(pre, R.id.busi_online_msg_new_text, OnlineMsgNewActivity.class);
        // The second note is sent from a new form opened from the same pre page. It is stored as
        // 2005 with no attachments, so none of the first form's photos carry over.
        fill(again, "再问一次", 1, "无图片的留言", 0);
        again.findViewById(R.id.busi_online_msg_new_btn).performClick();
        dialogWith("留言提交成功");
        assertEquals(0, seed("notes", "NoteSeq", "2005").getJSONArray("Attachments").size());
    }

    @Test
    public void theMessageFormIsChecked() throws Exception {
        OnlineMsgPreActivity pre = openBusiness(5, OnlineMsgPreActivity.class);
        OnlineMsgNewActivity form = tap(pre, R.id.busi_online_msg_new_text, OnlineMsgNewActivity.class);
        // Checks fire in order: empty title, then type position 0, then a 17-character title, one
        // past the 16 allowed.
        form.findViewById(R.id.busi_online_msg_new_btn).performClick();
        dialogWith("标题不能为空").dismiss();
        fill(form, "扣款日咨询", 0, "本月扣款日是哪天？", 0);
        form.findViewById(R.id.busi_online_msg_new_btn).performClick();
        dialogWith("请选择留言类型").dismiss();
        fill(form, "一二三四五六七八九十一二三四五六七", 1, "本月扣款日是哪天？", 0);
        form.findViewById(R.id.busi_online_msg_new_btn).performClick();
        dialogWith("标题长度为1至16个汉字").dismiss();
        // The notes table still holds 3 records, so no rejected message was stored.
        assertEquals(3, server.data("messages").getJSONArray("notes").size());
    }

    @Test
    public void readsChangesAndDeletesMessages() {
        OnlineMsgPreActivity pre = openBusiness(5, OnlineMsgPreActivity.class);
        OnlineMsgHistoryActivity history = tap(pre, R.id.busi_online_msg_his_text, OnlineMsgHistoryActivity.class);
        assertEquals("2024-10-12 18:05:00 未处理 | 2024-09-10 09:20:00 已处理 | ",
                rows(history, R.id.busi_online_msg_history_listview));
        // Row 1 is the answered message. Its type, reply text and hidden buttons show that it can
        // no longer be changed.
        OnlineMsgShowActivity answered = row(history, R.id.busi_online_msg_history_listview, 1, OnlineMsgShowActivity.class);
        assertEquals("特殊情况咨询", text(answered, R.id.busi_online_msg_show_msg_type));
        assertTrue(text(answered, R.id.busi_online_msg_show_ref_msg_content).startsWith("您好，还款日需在合同约定的日期"));
        assertEquals(View.GONE, answered.findViewById(R.id.busi_online_msg_show_update_btn).getVisibility());
        assertEquals(View.GONE, answered.findViewById(R.id.busi_online_msg_show_del_btn).getVisibility());

        history = tap(pre, R.id.busi_online_msg_his_text, OnlineMsgHistoryActivity.class);
        // Row 0 is the unanswered message 2002.
        OnlineMsgShowActivity show = row(history, R.id.busi_online_msg_history_listview, 0, OnlineMsgShowActivity.class);
        assertEquals("2002 投诉 扣款短信未收到 ", texts(show.findViewById(R.id.busi_online_msg_show_seq))
                + texts(show.findViewById(R.id.busi_online_msg_show_msg_type))
                + texts(show.findViewById(R.id.busi_online_msg_show_title)));
        OnlineMsgUpdateActivity edit = tap(show, R.id.busi_online_msg_show_update_btn, OnlineMsgUpdateActivity.class);
        // The edit page preselects the stored type. Choosing position 0 below stores NoteType 1.
        assertEquals("投诉", ((AdapterView<?>) edit.findViewById(R.id.busi_online_msg_update_msg_type)).getSelectedItem().toString());
        type(edit, R.id.busi_online_msg_update_title, "扣款通知短信");
        choose(edit, R.id.busi_online_msg_update_msg_type, 0);
        edit.findViewById(R.id.busi_online_msg_update_ok_btn).performClick();
        dialogWith("确认修改?");
        clickPositive();
        dialogWith("修改成功");
        assertEquals("1扣款通知短信", seed("notes", "NoteSeq", "2002").getString("NoteType")
                + seed("notes", "NoteSeq", "2002").getString("NoteSubject"));

        // 修改页的留言没有查到（网络断了）：留言类型仍可选，填好后照样修改
        history = tap(pre, R.id.busi_online_msg_his_text, OnlineMsgHistoryActivity.class);
        show = row(history, R.id.busi_online_msg_history_listview, 0, OnlineMsgShowActivity.class);
        show.findViewById(R.id.busi_online_msg_show_update_btn).performClick();
        // The address is swapped after the click and restored only after the timeout dialog. That
        // way only the edit page's own load fails, and the later submit still reaches the server.
        String ip = Constant.Ip;
        Constant.Ip = "http://127.0.0.1:9/appweb/";
        edit = next(show, OnlineMsgUpdateActivity.class);
        dialogWith("连接服务器超时").dismiss();
        Constant.Ip = ip;
        type(edit, R.id.busi_online_msg_update_title, "扣款短信");
        type(edit, R.id.busi_online_msg_update_msg_content, "仍未收到扣款短信");
        edit.findViewById(R.id.busi_online_msg_update_ok_btn).performClick();
        dialogWith("确认修改?");
        clickPositive();
        dialogWith("修改成功");
        assertEquals("扣款短信", seed("notes", "NoteSeq", "2002").getString("NoteSubject"));

        history = tap(pre, R.id.busi_online_msg_his_text, OnlineMsgHistoryActivity.class);
        show = row(history, R.id.busi_online_msg_history_listview, 0, OnlineMsgShowActivity.class);
        // 后台已回复了这条留言：删除失败，仍停在本页
        seed("notes", "NoteSeq", "2002").put("RetFlag", "1");
        // With RetFlag 1 the delete is refused, and the page stays open with no screen started.
        // Resetting RetFlag to 0 lets the second attempt succeed.
        show.findViewById(R.id.busi_online_msg_show_del_btn).performClick();
        dialogWith("是否确认删除");
        clickPositive();
        dialogWith("该留言已回复，不能删除").dismiss();
        assertNull(shadowOf(show).getNextStartedActivity());
        assertTrue(!show.isFinishing());
        seed("notes", "NoteSeq", "2002").put("RetFlag", "0");
        show.findViewById(R.id.busi_online_msg_show_del_btn).performClick();
        dialogWith("是否确认删除");
        clickPositive();
        // A successful delete finishes the page and starts one fresh history page, which is waited
        // on before its single remaining row is read.
        waitFor(show::isFinishing);
        assertNull(seed("notes", "NoteSeq", "2002"));
        OnlineMsgHistoryActivity after = next(show, OnlineMsgHistoryActivity.class);
        assertNull(shadowOf(show).getNextStartedActivity());
        idle(after);
        assertEquals("2024-09-10 09:20:00 已处理 | ", rows(after, R.id.busi_online_msg_history_listview));
    }

    /** 点最近对话框的确定按钮。 */
    private static void clickPositive() {
        // Depends on the confirmation being the most recent dialog. An earlier dialog still open
        // would not be clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_submit).performClick();
    }
}
