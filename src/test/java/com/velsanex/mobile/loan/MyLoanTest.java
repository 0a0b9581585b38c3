/*
 * Walks each item of the loan page's grid, and its banner, checking the figures each screen shows
 * for business day 2025-01-25. Each test starts from a freshly launched MyLoanPage with that clock
 * set. openLoanItem clicks a grid position, logs in when page.constant says the user is logged
 * out, and returns the activity the click started. The selected contract index in page.constant is
 * shared, so switching it on one screen changes what later screens load. Other tests cover logging
 * out, paging lists to their end and a session the server no longer recognises.
 */
package com.velsanex.mobile.loan;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velsanex.mobile.AppTestCase;
import com.velsanex.mobile.adapter.LoanPlanAndBillListAdapter;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.loan.loancheck.LoanBaseInfoActivity;
import com.velsanex.mobile.loan.loancheck.LoanClientInfoActivity;
import com.velsanex.mobile.loan.loancheck.LoanPaiedDetailActivity;
import com.velsanex.mobile.loan.loancheck.LoanPaiedInfoActivity;
import com.velsanex.mobile.loan.loancheck.LoanPayBillInfo1;
import com.velsanex.mobile.loan.loancheck.LoanPayBillInfo2;
import com.velsanex.mobile.loan.loancheck.LoanPayBillInfo3;
import com.velsanex.mobile.loan.loancheck.LoanPayBillInfoActivity;
import com.velsanex.mobile.loan.loancheck.LoanPlanAndBillActivity;
import com.velsanex.mobile.loan.loancheck.LoanPlanAndBillDetailActivity;
import com.velsanex.mobile.ui.FAQuestionActivity;
import com.velsanex.mobile.ui.LoginActivity;
import com.velsanex.mobile.ui.MainMenuActivity;
import com.velsanex.mobile.web.NormalWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "我的贷款" 的各项查询，营业日 2025-01-25：合同 A2023031500012 已还 21 期，第 22 期（2025-01-15）逾期 10 天未还。
 */
public class MyLoanTest extends AppTestCase {

	private MyLoanPage page;

	@Before
	public void openMyLoan() {
		// The clock is set before launch, so date-based figures such as the 10 overdue days come
		// out the same on every run.
		server.setNow(LocalDateTime.of(2025, 1, 25, 10, 0));
		page = launch(MyLoanPage.class, null);
	}

	/** 未登录时点贷款宫格：先登录再打开目标页 */
	private <T extends Activity> T openLoanItem(int position, Class<T> target) {
		GridView grid = page.findViewById(R.id.loan_gv);
		// Clicking while logged out starts the login screen first; login then continues to the
		// item's own page.
		grid.performItemClick(null, position, position);
		if (!page.constant.isLogin()) {
			login(page);
		}
		if (position == 1) {
			// 先查 repaymentInformation.do，回答后才打开
			waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		}
		return next(page, target);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the view holds any text, which shows that the screen's data has arrived.
	 */
	private static void waitForText(final Activity a, final int id) {
		waitFor(() -> text(a, id).length() > 0);
	}

	@Test
	public void gridItemAsksForLoginThenOpensAndLogoutAsksAgain() {
		openLoanItem(0, LoanBaseInfoActivity.class);
		assertTrue(page.constant.isLogin());
		// The header button logs out when already logged in, after its confirm dialog.
		page.findViewById(R.id.head_login).performClick();
		dialogWith("确定退出?").findViewById(R.id.dialog_hint_submit).performClick();
		assertFalse(page.constant.isLogin());
		((GridView) page.findViewById(R.id.loan_gv)).performItemClick(null, 2, 2);
		next(page, LoginActivity.class);
	}

	@Test
	public void loanBasicsAndTheContractChooser() {
		final LoanBaseInfoActivity base = openLoanItem(0, LoanBaseInfoActivity.class);
		// The total is loan plus interest: 150,000.00 + 13,984.99 = 163,984.99.
		waitForText(base, R.id.txt_total_amount);
		assertEquals("凌锐 云岫 1.5T 卓越版", text(base, R.id.txt_brand));
		assertEquals("2026-03-15", text(base, R.id.txt_contract_maturity_day));
		assertEquals("2025-03-14", text(base, R.id.txt_insurance_maturity_day));
		assertEquals("15日", text(base, R.id.txt_repayment_date));
		assertEquals("36期", text(base, R.id.txt_total_periods));
		assertEquals("150,000.00元", text(base, R.id.txt_loan_amount));
		assertEquals("13,984.99元", text(base, R.id.txt_interest));
		assertEquals("163,984.99元", text(base, R.id.txt_total_amount));
		waitFor(() -> text(base, R.id.txt_tishi).length() > 0);

		((Spinner) base.findViewById(R.id.sp_loan_num)).setSelection(1);
		waitFor(() -> text(base, R.id.txt_loan_amount).equals("80,000.00元"));
		assertEquals("ZZLAARBZ0P2054321", text(base, R.id.txt_frame_no));
		assertEquals(1, base.constant.getPosition());
	}

	@Test
	public void repaymentInformationAndItsThreePages() {
		LoanPayBillInfoActivity info = openLoanItem(1, LoanPayBillInfoActivity.class);
		info.findViewById(R.id.ll_au_check_1).performClick();
		LoanPayBillInfo1 repaid = next(info, LoanPayBillInfo1.class);
		waitForText(repaid, R.id.txt_paied_total_amount);
		assertEquals("84,278.59元", text(repaid, R.id.txt_paied_amount));
		assertEquals("21期", text(repaid, R.id.txt_paied_rate));
		assertEquals("27.33元", text(repaid, R.id.txt_paied_fine));
		assertEquals("96,035.27元", text(repaid, R.id.txt_paied_total_amount));

		info.findViewById(R.id.ll_au_check_2).performClick();
		LoanPayBillInfo2 balance = next(info, LoanPayBillInfo2.class);
		waitForText(balance, R.id.txt_no_retotal);
		assertEquals("65,721.41元", text(balance, R.id.txt_balance));
		// The 15 unpaid periods plus the 21 repaid make up the 36-period term.
		assertEquals("15期", text(balance, R.id.txt_no_reperiod));
		assertEquals("68,499.83元", text(balance, R.id.txt_no_retotal));

		info.findViewById(R.id.ll_au_check_3).performClick();
		LoanPayBillInfo3 due = next(info, LoanPayBillInfo3.class);
		waitForText(due, R.id.txt_no_total);
		// 第 22 期本息 4,555.14，罚息 4,555.14 × 0.05% × 10 天，逾期超过 5 天的催收工本费 50，手续费 100
		assertEquals("4,233.11元", text(due, R.id.txt_no_amount));
		assertEquals("322.03元", text(due, R.id.txt_no_interest));
		assertEquals("22.78元", text(due, R.id.txt_no_fine));
		assertEquals("50.00元", text(due, R.id.txt_no_cost));
		assertEquals("100.00元", text(due, R.id.txt_no_fee));
		// Total 4,233.11 + 322.03 + 22.78 + 50.00 + 100.00 = 4,727.92. The fine is 22.7757 rounded
		// to 22.78, and the first two amounts add up to the 4,555.14 instalment.
		assertEquals("4,727.92元", text(due, R.id.txt_no_total));
		assertEquals("1期", text(due, R.id.txt_over_period));
	}

	@Test
	public void repaymentAccount() {
		LoanClientInfoActivity account = openLoanItem(2, LoanClientInfoActivity.class);
		waitForText(account, R.id.txt_brand);
		assertEquals("中国工商银行 6222 **** **** 5678 张伟", text(account, R.id.txt_brand));
	}

	@Test
	public void repaymentPlanPagesUntilTheLastAndOpensARow() {
		LoanPlanAndBillActivity plan = openLoanItem(3, LoanPlanAndBillActivity.class);
		final ListView list = plan.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 12); // 头部行 + 10 行 + 加载更多
		assertEquals("150,000.00元", text(plan, R.id.txt_loan_num));
		assertEquals("36期", text(plan, R.id.txt_loan_rate));
		// The footer at position 11 holds the load-more view, and that same view is clicked for
		// every page. Each click adds up to 10 periods, giving 22, 32, then 38 rows with the
		// header and footer; the last page has only 6 periods.
		View more = ((android.view.ViewGroup) list.getAdapter().getView(11, null, list)).getChildAt(0);
		for (final int rows : new int[] {20, 30, 36}) {
			assertEquals(View.VISIBLE, more.getVisibility());
			more.performClick();
			waitFor(() -> list.getAdapter().getCount() == rows + 2);
		}
		// 最后一页后再拉，提示已到最后一条
		more.performClick();
		assertEquals("亲，已经到最后一条记录了", ShadowToast.getTextOfLatestToast());
		// The extra click adds nothing, so the count stays 38.
		assertEquals(38, list.getAdapter().getCount());

		// 已还清的第 21 期为绿色，逾期未还的第 22 期与未到期的第 23 期为白色
		assertEquals(Color.parseColor("#41A341"), rowColor(list, 21));
		assertEquals(Color.WHITE, rowColor(list, 22));
		assertEquals(Color.WHITE, rowColor(list, 23));
		// 缺了已还金额的一行照样显示，按未还清
		JSONObject bill = new JSONObject();
		bill.put("RepayPeriod", "37");
		bill.put("PaymentMonthRepay", "4555.14");
		// The one-record adapter is built directly, outside the plan screen's list, so its row
		// carries only the two fields set above.
		View row = new LoanPlanAndBillListAdapter(plan, Collections.singletonList(bill)).getView(0, null, list);
		assertEquals(Color.WHITE, ((TextView) row.findViewById(R.id.text3)).getCurrentTextColor());
		assertEquals("第37期", ((TextView) row.findViewById(R.id.text1)).getText().toString());

		// Position 22 is period 22 because the header takes position 0. Its detail shows nothing
		// repaid and 10 overdue days, from 2025-01-15 to 2025-01-25.
		list.performItemClick(null, 22, 22);
		LoanPlanAndBillDetailActivity detail = next(plan, LoanPlanAndBillDetailActivity.class);
		assertEquals("第22期", text(detail, R.id.txt_repay_period));
		assertEquals("2025-01-15", text(detail, R.id.txt_maturity_day));
		assertEquals("4,555.14元", text(detail, R.id.txt_pay_month_amount));
		assertEquals("0.00元", text(detail, R.id.txt_payed_month_repay));
		assertEquals("10天", text(detail, R.id.txt_overdue_days));
		assertEquals("无", text(detail, R.id.txt_change_status));
		assertEquals("A2023031500012", text(detail, R.id.txt_loan_num));
	}

	/**
	 * Builds the row at that position and first asserts its label. A mismatch between position and
	 * period then fails here instead of returning another row's colour.
	 */
	private static int rowColor(ListView list, int period) {
		View row = list.getAdapter().getView(period, null, list);
		assertEquals("第" + period + "期", ((TextView) row.findViewById(R.id.text1)).getText().toString());
		return ((TextView) row.findViewById(R.id.text3)).getCurrentTextColor();
	}

	@Test
	public void deductionDetailsAndTheNamesOfFundsAndChanges() {
		LoanPaiedInfoActivity paied = openLoanItem(4, LoanPaiedInfoActivity.class);
		final ListView list = paied.findViewById(R.id.listview);
		// 12 rows: the header, 10 deductions and the footer.
		waitFor(() -> list.getAdapter().getCount() == 12);
		// 最新在前：第一行是 2024-12-15 第 21 期的月还款
		assertEquals("月还款", funds(paied, list, 1, "第21期", "4,555.14元"));
		// 第二页：第 8 期逾期 12 天后的催收工本费与罚息
		((android.view.ViewGroup) list.getAdapter().getView(11, null, list)).getChildAt(0).performClick();
		// The second page adds 10 rows, so positions 11 to 20 now hold its deductions.
		waitFor(() -> list.getAdapter().getCount() == 22);
		assertEquals("催收工本费", funds(paied, list, 14, "第8期", "50.00元"));
		assertEquals("逾期罚息", funds(paied, list, 15, "第8期", "27.33元"));

		// 第二份合同 2025-03-10 提前还款结清
		server.setNow(LocalDateTime.of(2025, 3, 20, 10, 0));
		((Spinner) paied.findViewById(R.id.sp_loan_num)).setSelection(1);
		// The count alone is already 12 from the first contract, so the wait also needs the first
		// row's deduction day to match the second contract.
		waitFor(() -> list.getAdapter().getCount() == 12 && day(list, 1).equals("2025-03-10"));
		assertEquals("提前还款补偿金", funds(paied, list, 1, "第9期", "1,626.41元"));
		assertEquals("提前还款本金利息", funds(paied, list, 2, "第9期", "54,348.84元"));

		// The plan page opened now uses the contract chosen on the deduction screen, as its
		// 80,000.00 loan amount confirms.
		LoanPlanAndBillActivity plan = openLoanItem(3, LoanPlanAndBillActivity.class);
		final ListView rows = plan.findViewById(R.id.listview);
		waitFor(() -> rows.getAdapter().getCount() == 12 && "80,000.00元".equals(text(plan, R.id.txt_loan_num)));
		rows.performItemClick(null, 9, 9);
		LoanPlanAndBillDetailActivity ninth = next(plan, LoanPlanAndBillDetailActivity.class);
		// The status text keeps its trailing space exactly as shown.
		assertEquals("提前还款 ", text(ninth, R.id.txt_change_status));
		assertEquals("2025-03-10", text(ninth, R.id.txt_real_debitday));
		assertEquals(Color.parseColor("#41A341"), rowColor(rows, 9));
	}

	private static String day(ListView list, int position) {
		// Reads the JSON record behind a list position, not its view.
		return ((JSONObject) list.getItemAtPosition(position)).getString("DeductDay");
	}

	/** 点开扣款明细的一行，返回详情页的资金描述 */
	private static String funds(Activity paied, ListView list, int position, String period, String total) {
		list.performItemClick(null, position, position);
		LoanPaiedDetailActivity detail = next(paied, LoanPaiedDetailActivity.class);
		assertEquals(period, text(detail, R.id.txt_monthrepay_period));
		assertEquals(total, text(detail, R.id.txt_pay_month_amount));
		return text(detail, R.id.txt_funds_describe);
	}

	@Test
	public void faqShowsTheAnswerOfAnOpenedQuestion() {
		FAQuestionActivity faq = openLoanItem(5, FAQuestionActivity.class);
		final ExpandableListView list = faq.findViewById(R.id.list);
		// The adapter is only set once the questions have arrived.
		waitFor(() -> list.getExpandableListAdapter() != null);
		assertEquals("每月还款日是哪一天？", list.getExpandableListAdapter().getGroup(0));
		list.performItemClick(null, 0, 0);
		// The loading dialog closing marks the answer's arrival, so the test waits for it before
		// checking the expansion.
		waitFor(() -> !faq.dialog.isShowing());
		assertTrue(list.isGroupExpanded(0));
		View answer = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertTrue(contains(answer, "每月还款日为合同约定的还款日"));
	}

	@Test
	public void bannerOpensTheReferralPageAfterLogin() {
		// The banner also asks for login first, then opens the web page.
		page.findViewById(R.id.rl_myloan_oldfriend).performClick();
		login(page);
		NormalWebViewActivity web = next(page, NormalWebViewActivity.class);
		assertEquals("老友计划", text(web, R.id.head_title));
		assertEquals("http://www.carfinance.example/referral/referral_note.php",
				shadowOf((WebView) web.findViewById(R.id.normal_webView)).getLastLoadedUrl());
	}

	@Test
	public void aSessionTheStandInNoLongerKnowsLogsOutToTheMainMenu() {
		openLoanItem(2, LoanClientInfoActivity.class);
		// After the reset the app still counts itself logged in, so item 0 opens its page without
		// asking for login.
		server.reset();
		((GridView) page.findViewById(R.id.loan_gv)).performItemClick(null, 0, 0);
		LoanBaseInfoActivity base = next(page, LoanBaseInfoActivity.class);
		// Confirming the timeout dialog logs out, leaves the page unfilled and sends the user back
		// to the main menu.
		dialogWith("登录超时，请重新登录").findViewById(R.id.dialog_hint_submit).performClick();
		assertFalse(base.constant.isLogin());
		assertEquals("", text(base, R.id.txt_brand));
		assertEquals(MainMenuActivity.class.getName(),
				shadowOf(base).getNextStartedActivity().getComponent().getClassName());
	}
}
