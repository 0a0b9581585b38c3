/*
 * Shows one repayment period passed in through the Bundle from the plan list and fetches reminder
 * text for the screen. The Bundle keys must match those set by the list screen's click handler.
 * Money fields are formatted by MoneyUtil with "元" added, and the change status code is turned
 * into a label. The reminder request posts the RepaymentPlanQuery transaction code and appends
 * each returned notice to the tip view.
 */
package com.velsanex.mobile.loan.loancheck;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.JsonUtil;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;
import com.velsanex.mobile.util.MoneyUtil;

import java.util.HashMap;
import java.util.Map;

/*
 * 还款计划及对账单的详情
 */
public class LoanPlanAndBillDetailActivity extends BaseActivity {

	private TextView txtRepayPeriod;// 当前处于第几期
	private TextView txtMaturityDay;// 到期日
	private TextView txtPaymentMonthAmount;// 还款总额
	private TextView txtPaymentMonthInterest;// 应还利息
	private TextView txtPayMonthRepay;// 应还本金
	private TextView txtPayedMonthRepay;// 已还本金
	private TextView txtLeftAmount;// 剩余本金
	private TextView txtRealDebitDay;// 实际还款日期
	private TextView txtChangeStatus;// 变更
	private TextView txtOverdueDays;// 逾期
	private TextView txtApplyNo;// 贷款编号
	private TextView txtTishi;// 提示信息

	Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_plan_andbill_detail);
		initTitleLayout("还款计划及对账单");
		// Must be read before initView, which takes every displayed value from this Bundle.
		bundle = getIntent().getExtras();
		initView();
		http_TishiInfoRequest();
	}

	private void initView() {
		txtRepayPeriod = (TextView) findViewById(R.id.txt_repay_period);// 当前处于第几期
		txtMaturityDay = (TextView) findViewById(R.id.txt_maturity_day);// 到期日
		txtPaymentMonthAmount = (TextView) findViewById(R.id.txt_pay_month_amount);// 还款总额
		txtPaymentMonthInterest = (TextView) findViewById(R.id.txt_pay_month_interest);// 应还利息
		txtPayMonthRepay = (TextView) findViewById(R.id.txt_pay_month_repay);// 应还本金
		txtPayedMonthRepay = (TextView) findViewById(R.id.txt_payed_month_repay);// 已还本金
		txtLeftAmount = (TextView) findViewById(R.id.txt_left_amount);// 剩余本金
		txtRealDebitDay = (TextView) findViewById(R.id.txt_real_debitday);// 实际还款日期
		txtChangeStatus = (TextView) findViewById(R.id.txt_change_status);// 变更
		txtOverdueDays = (TextView) findViewById(R.id.txt_overdue_days);// 逾期
		txtApplyNo = (TextView) findViewById(R.id.txt_loan_num);// 贷款编号
		txtTishi = (TextView) findViewById(R.id.txt_tishi);// 温馨提示

		// The period number is wrapped in "第…期", so "3" shows as 第3期.
		txtRepayPeriod.setText("第"+bundle.getString("RepayPeriod")+"期");
		txtMaturityDay.setText(bundle.getString("MaturityDay"));
		txtPaymentMonthAmount.setText(MoneyUtil.formatSum(bundle
				.getString("PaymentMonthAmount")) + "元");
		txtPaymentMonthInterest.setText(MoneyUtil.formatSum(bundle
				.getString("PaymentMonthInterest")) + "元");
		txtPayMonthRepay.setText(MoneyUtil.formatSum(bundle
				.getString("PaymentMonthRepay")) + "元");
		txtPayedMonthRepay.setText(MoneyUtil.formatSum(bundle
				.getString("PayedMonthRepay")) + "元");
		txtLeftAmount.setText(MoneyUtil.formatSum(bundle.getString("LeftAmount")) + "元");
		txtRealDebitDay.setText(bundle.getString("RealDebitDay"));
		// "1" shows early repayment and "2" shows extension. "0" and any other value, including
		// the "--" placeholder the list screen gives for missing fields, show 无.
		if ("0".equals(bundle.getString("ChangeStatus"))) {
			txtChangeStatus.setText("无");
		} else if ("1".equals(bundle.getString("ChangeStatus"))) {
			txtChangeStatus.setText("提前还款 ");
		} else if ("2".equals(bundle.getString("ChangeStatus"))) {
			txtChangeStatus.setText("展期 ");
		} else {
			txtChangeStatus.setText("无");
		}
		// Overdue days are shown as received with "天" added, so a missing value reads "--天".
		txtOverdueDays.setText(bundle.getString("OverdueDays") + "天");// 逾期
		txtApplyNo.setText(bundle.getString("ApplyNo"));
	}

	@Override
	protected void onTouchListenner(int type) {

	}

	// 请求温馨提示信息
	public void http_TishiInfoRequest() {
		Map<String, String> param = new HashMap<String, String>();
		// The transaction code selects which screen's reminders WarmPromptQuery.do returns.
		param.put("TransCode", "RepaymentPlanQuery");
		activity.requestPost(Constant.Ip + "WarmPromptQuery.do", param,
				new ResultInterface() {
					@Override
					public void onError(Object errorMsg) {
						AlertUtil.showCustomDialog(activity, JsonUtil
								.getJSONString((JSONObject) errorMsg,
										"message"), null);
					}

					@Override
					public void onSuccess(Object response) {
						dialog.dismiss();
						JSONObject json = (JSONObject) response;
						JSONArray jas = json.getJSONArray("List");
						for (int i = 0; i < jas.size(); i++) {
							JSONObject j = jas.getJSONObject(i);
							String content = JsonUtil.getJSONString(j,
									"NoticeContent");
							// Text is appended, so several notices stack in order. Each "<br/>"
							// becomes a line break and each notice ends with one, so "A<br/>B"
							// adds "A\nB\n".
							txtTishi.append(content.replaceAll("<br/>", "\n")
									+ "\n");
						}

					}

				});
	}

}
