/*
 * Robolectric tests of the exclusive loan plan form and the screens around it. A complete
 * application is filled in field by field as a user would, submitted, and checked both on the
 * result screen and in what the test server recorded. Wrong entries are then submitted one at a
 * time, and each must stop at its own prompt without opening a result screen. The static helpers
 * select, selectAndLoad and text are shared with DealerTest; spinners whose choice triggers a
 * server request go through selectAndLoad.
 */
package com.velsanex.mobile.agency;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velsanex.mobile.AppTestCase;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.loan.MyExclusivePlan;
import com.velsanex.mobile.loan.MyExclusivePlanApply;
import com.velsanex.mobile.loan.calculator.LoanCalculatorActivity;
import com.velsanex.mobile.ui.MainMenuActivity;
import com.velsanex.mobile.util.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExclusivePlanTest extends AppTestCase {

    @Test
    public void appliesForAPlanAndSeesOneSectionPerGroup() {
        ExclusiveCasePre pre = openForm();
        fillForm(pre);
        // Amount fields reformat when they lose focus: 20000 becomes 20,000.00, and the car price
        // shows with its unit suffix.
        assertEquals("20,000.00", text(pre, R.id.et_income_month));
        assertEquals("299,000.00元", text(pre, R.id.et_car_price));
        assertEquals("杭州市西湖区文三西路568号", text(pre, R.id.tv_addr));
        pre.findViewById(R.id.btn_apply).performClick();
        // Submitting sends the application, and the result screen opens after the reply.
        waitFor(() -> shadowOf(pre).peekNextStartedActivity() != null);
        ExclusiveCaseRes res = next(pre, ExclusiveCaseRes.class);

        LinearLayout container = (LinearLayout) res.findViewById(R.id.ll_container);
        // One section for the chosen car and one for a recommended car.
        assertEquals(2, container.getChildCount());
        TextView title = (TextView) container.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("您选择车型云岫 1.5T,适合您的金融方案为:", title.getText().toString());
        Spanned spanned = (Spanned) title.getText();
        // The highlight starts right after the five-character prefix, so a lookup over 5 to 6
        // finds it; it covers exactly the car name.
        ForegroundColorSpan highlight = spanned.getSpans(5, 6, ForegroundColorSpan.class)[0];
        assertEquals(0xFFD59862, highlight.getForegroundColor());
        assertEquals("云岫 1.5T", spanned.subSequence(spanned.getSpanStart(highlight), spanned.getSpanEnd(highlight)).toString());
        ExpandableListView plans = (ExpandableListView) container.getChildAt(0).findViewById(R.id.exp_plan);
        // The chosen car has three plan groups, each with its summary as child text.
        assertEquals(3, plans.getExpandableListAdapter().getGroupCount());
        assertEquals("首付为100,000,月供5,963,还款期为36个月,尾款为0", plans.getExpandableListAdapter().getChild(0, 0));
        assertEquals("首付为149,500,月供248,还款期为12个月,尾款为149,500", plans.getExpandableListAdapter().getChild(2, 0));
        // 月供上限 5,001-8,000 与可支配收入 15,000 中取 8,000：等额本息月供不超过它的最贵车型
        assertTrue(contains(container.getChildAt(1), "为您推荐车型澄岚 2.0T,适合您的金融方案为:"));

        // The server recorded exactly one application, holding what the form sent.
        JSONArray applications = server.data("plans").getJSONArray("applications");
        assertEquals(1, applications.size());
        JSONObject application = applications.getJSONObject(0);
        assertEquals("女", application.getString("Sex"));
        // DatePicker months count from zero, so the month 4 given to updateDate shows up as 05
        // here.
        assertEquals("1990-05-12", application.getString("Birthday"));
        // Income is sent without grouping commas, unlike the field's displayed text.
        assertEquals("20000.00", application.getString("Income"));
        // The vendor code comes from the dealer chosen in the last spinner.
        assertEquals("D0301", application.getString("VendorCode"));
        res.findViewById(R.id.ll_link).performClick();
        Intent link = shadowOf(res).getNextStartedActivity();
        assertEquals(NewCouponActivity.class.getName(), link.getComponent().getClassName());
    }

    @Test
    public void theFormStopsAtTheFirstWrongEntry() {
        ExclusiveCasePre pre = openForm();
        // On an empty form, the name is the first check to fail.
        pre.findViewById(R.id.btn_apply).performClick();
        dialogWith("姓名不能为空").dismiss();
        fillForm(pre);

        refused(pre, R.id.et_name, "王先生", "姓名不能为空，不能含女士/先生/小姐/叠字/数字", "王芳");
        // 20000.01 is one cent above the 20000 monthly income.
        refused(pre, R.id.et_inout_month, "20000.01", "月固定支出不能大于月净收入", "5000");
        // 20% of the 299,000 price is 59,800, so 59799 is one short.
        refused(pre, R.id.et_loan_amount_first_pay, "59799", "首付不小于20%", "100000");
        // One cent above the car price.
        refused(pre, R.id.et_loan_amount_first_pay, "299000.01", "期望贷款首付金额不能大于车型参考价格", "100000");
        refused(pre, R.id.et_phone, "12812345678", "请输入正确格式的手机号码", "13612345678");

        // Choosing a co-applicant reveals the co-applicant income row, which submit then requires.
        select(pre, R.id.sp_isother_applyer, "有");
        assertEquals(View.VISIBLE, pre.findViewById(R.id.ll_other_applyer_income_month).getVisibility());
        pre.findViewById(R.id.btn_apply).performClick();
        dialogWith("请输入共同申请人月净收入").dismiss();
        assertNull(shadowOf(pre).peekNextStartedActivity());

        // 整数位已满时，键盘送来的小数点带着样式也能输入
        EditText income = (EditText) pre.findViewById(R.id.et_income_month);
        income.setText("123456789012");
        income.getText().append(new SpannableString("."));
        income.getText().append("5");
        assertEquals("123456789012.5", income.getText().toString());

        // 经销商列表头一次就没取到（网络断了）：提交时要求选经销商
        ExclusiveCasePre offline = openForm();
        fillForm(offline, false);
        offline.findViewById(R.id.btn_apply).performClick();
        dialogWith("请选择经销商");
        assertNull(shadowOf(offline).peekNextStartedActivity());
    }

    @Test
    public void theScreensNothingOpensShowWhatTheirCodeSets() {
        // Screens launched directly: the calculator loads its car names, selects the first one and
        // shows the price of that car's first configuration.
        LoanCalculatorActivity calculator = launch(LoanCalculatorActivity.class, null);
        Spinner cars = (Spinner) calculator.findViewById(R.id.loan_calcu_car_name);
        waitFor(() -> cars.getAdapter() != null && cars.getAdapter().getCount() == 3);
        assertEquals("云岫", cars.getSelectedItem());
        Spinner configs = (Spinner) calculator.findViewById(R.id.loan_calcu_car_type);
        waitFor(() -> "299000.00".equals(text(calculator, R.id.loan_calcu_car_price)));
        // Switching the car reloads the configurations; selecting one updates the price field at
        // once.
        selectAndLoad(calculator, R.id.loan_calcu_car_name, "澄岚");
        waitFor(() -> "澄岚 2.0T 锋尚版".equals(configs.getSelectedItem()));
        select(calculator, R.id.loan_calcu_car_type, "澄岚 混动 创悦版");
        assertEquals("409000.00", text(calculator, R.id.loan_calcu_car_price));

        MyExclusivePlan plan = launch(MyExclusivePlan.class, null);
        assertEquals("您选择车型威驰,适合您的金融方案为:", text(plan, R.id.txt_plan1));
        assertEquals(4, ((ExpandableListView) plan.findViewById(R.id.exp_plan1)).getExpandableListAdapter().getGroupCount());
        assertEquals(3, ((ExpandableListView) plan.findViewById(R.id.exp_plan2)).getExpandableListAdapter().getGroupCount());

        MyExclusivePlanApply apply = launch(MyExclusivePlanApply.class, null);
        assertEquals("专属方案", text(apply, R.id.head_title));
    }

    private static ExclusiveCasePre openForm() {
        MainMenuActivity menu = launch(MainMenuActivity.class, null);
        menu.findViewById(R.id.main_icon_2).performClick();
        ExclusiveCasePre pre = next(menu, ExclusiveCasePre.class);
        Spinner cars = (Spinner) pre.findViewById(R.id.sp_car_type);
        // Six car types means the server's first reply has been applied.
        waitFor(() -> cars.getAdapter().getCount() == 6);
        return pre;
    }

    /** 按表单顺序填一份都对的申请：王芳，云岫 1.5T，首付 100,000，36 期，杭州的经销商。 */
    private static void fillForm(ExclusiveCasePre pre) {
        fillForm(pre, true);
    }

    /** dealers 为 false 时，选市引起的经销商请求连不上服务器。 */
    private static void fillForm(ExclusiveCasePre pre, boolean dealers) {
        type(pre, R.id.et_name, "王芳");
        select(pre, R.id.sp_male, "女");
        // A touch-down on the birth field opens the date picker, and its positive button applies
        // the picked date.
        pre.findViewById(R.id.et_birth).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        select(pre, R.id.sp_idcard_type, "本地");
        select(pre, R.id.sp_marry_type, "已婚");
        select(pre, R.id.sp_edu_type, "本科以上");
        select(pre, R.id.sp_work_year, "3-5年");
        type(pre, R.id.et_income_month, "20000");
        type(pre, R.id.et_inout_month, "5000");
        select(pre, R.id.sp_frame_type, "租赁");
        select(pre, R.id.sp_isother_applyer, "无");
        // Choosing a car loads the provinces; five entries means that reply has been applied.
        selectAndLoad(pre, R.id.sp_car_type, "云岫 1.5T");
        Spinner provinces = (Spinner) pre.findViewById(R.id.sp_province);
        waitFor(() -> provinces.getAdapter().getCount() == 5);
        type(pre, R.id.et_loan_amount_first_pay, "100000");
        select(pre, R.id.sp_pay_month_time, "36");
        select(pre, R.id.sp_pay_month_amount, "5,001-8,000");
        type(pre, R.id.et_phone, "13612345678");
        selectAndLoad(pre, R.id.sp_province, "浙江");
        Spinner cities = (Spinner) pre.findViewById(R.id.sp_city);
        waitFor(() -> cities.getAdapter().getCount() == 4);
        // When dealers is false, Constant.Ip points at a local address where the dealer request
        // fails with the timeout dialog; the real address is put back before returning.
        String ip = Constant.Ip;
        if (!dealers) {
            Constant.Ip = "http://127.0.0.1:9/appweb/";
        }
        selectAndLoad(pre, R.id.sp_city, "杭州");
        if (!dealers) {
            dialogWith("连接服务器超时").dismiss();
            Constant.Ip = ip;
            return;
        }
        Spinner agencies = (Spinner) pre.findViewById(R.id.sp_agency);
        // The reply replaces the dealer list, so the test waits for its three entries first.
        waitFor(() -> agencies.getAdapter() != null && agencies.getAdapter().getCount() == 3);
        select(pre, R.id.sp_agency, "杭州凌锐西湖店");
    }

    /** 改一项后提交：停在它的提示上、不发请求；再改回。 */
    private static void refused(ExclusiveCasePre pre, int id, String wrong, String prompt, String right) {
        type(pre, id, wrong);
        pre.findViewById(R.id.btn_apply).performClick();
        dialogWith(prompt).dismiss();
        // A refused submit must not open the result screen.
        assertNull(shadowOf(pre).peekNextStartedActivity());
        type(pre, id, right);
    }

    /** 像用户那样输入：获得焦点、输入、离开（金额框离开时重新格式化）。 */
    private static void type(android.app.Activity activity, int id, String value) {
        EditText edit = (EditText) activity.findViewById(id);
        // Focus is given and then taken away, so focus-change listeners such as the amount
        // reformatting run as they would for a user.
        edit.requestFocus();
        edit.setText(value);
        edit.clearFocus();
    }

    /**
     * 像用户那样选一项：先让界面处理完已排队的选中通知（新适配器的第 0 项），选中后再让它的通知到达。
     */
    static void select(android.app.Activity activity, int id, String item) {
        Spinner spinner = (Spinner) activity.findViewById(id);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Items are compared by their String.valueOf text, so items that are not strings can
            // be matched too.
            if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                // Idling first lets selection events already queued for a newly set adapter (item
                // 0) arrive before this choice, so they cannot overwrite it; idling afterwards
                // delivers the event for the chosen item.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
        }
        // Fails with the spinner's resource name when the item is missing.
        throw new AssertionError(item + " not in " + activity.getResources().getResourceEntryName(id));
    }

    /** 选一项并等它引起的请求都答完：选中通知偶尔到达两次，第二个答复会再换一次下一级列表。 */
    static void selectAndLoad(android.app.Activity activity, int id, String item) {
        select(activity, id, item);
        // waitFor keeps running the main looper until 300 ms of wall time have passed, so every
        // reply to the selection, including one to a duplicate event, is applied before the caller
        // goes on.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
