/*
 * Shows the loan balance breakdown for the current contract. onCreate binds eight text views, then
 * sends two independent POST requests. The reply from BalanceQuery.do fills the money and period
 * fields. The reply from WarmPromptQuery.do, tagged with TransCode BalanceQuery, supplies a notice
 * list that is appended to the tips view. Only the balance request shows and dismisses the
 * progress dialog, and the views must be found before either request is sent because the callbacks
 * write straight into the fields.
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

public class LoanPayBillInfo2 extends BaseActivity {

	private TextView txtBalance;
	private TextView txtInterestBalance;
	private TextView txtNoFee;
	private TextView txtNoFine;
	private TextView txtNoReCost;
	private TextView txtNoReTotal;
	private TextView txtNoPeriod;
	private TextView txtTishi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_pay_bill_info2);
		initTitleLayout("还款信息");
		findView();
		// The views are bound first because both callbacks write into the fields; the two requests
		// don't depend on each other's result.
		http_PayBill2Query();
		http_TishiInfoRequest();
	}

	/**
	 * 视图实例化
	 */
	private void findView() {
		txtBalance = (TextView) findViewById(R.id.txt_balance);
		txtInterestBalance = (TextView) findViewById(R.id.txt_interest_balance);
		txtNoFee = (TextView) findViewById(R.id.txt_no_refee);
		txtNoFine = (TextView) findViewById(R.id.txt_no_refine);
		txtNoReCost = (TextView) findViewById(R.id.txt_no_recost);
		txtNoReTotal = (TextView) findViewById(R.id.txt_no_retotal);
		txtNoPeriod = (TextView) findViewById(R.id.txt_no_reperiod);
		txtTishi = (TextView) findViewById(R.id.txt_tishi);
	}

	/**
	 * 联网获取还款信息
	 */
	private void http_PayBill2Query() {
		// The dialog is dismissed on both success and error, so it is not left showing after
		// either outcome.
		dialog.show();
		// The parameter map stays empty, so this request carries no fields of its own.
		Map<String, String> map = new HashMap<String, String>();
		activity.requestPost(Constant.Ip + "BalanceQuery.do", map,
				new ResultInterface() {
					@Override
					public void onSuccess(Object obj) {
						dialog.dismiss();
						JSONObject json = (JSONObject) obj;
						// Each amount is read as a string, passed through MoneyUtil.formatSum and
						// given the 元 suffix.
						txtBalance.setText(MoneyUtil.formatSum(JsonUtil
								.getJSONString(json, "CorpusBalance")) + "元");
						txtInterestBalance
								.setText(MoneyUtil.formatSum(JsonUtil
										.getJSONString(json, "InterestBalance"))
										+ "元");
						txtNoFee.setText(MoneyUtil.formatSum(JsonUtil
								.getJSONString(json, "NoReFee")) + "元");
						txtNoFine.setText(MoneyUtil.formatSum(JsonUtil
								.getJSONString(json, "NoReFine")) + "元");
						txtNoReCost.setText(MoneyUtil.formatSum(JsonUtil
								.getJSONString(json, "NoReCostFee")) + "元");
						txtNoReTotal.setText(MoneyUtil.formatSum(JsonUtil
								.getJSONString(json, "NoReTotal")) + "元");
						// The period count is shown unformatted with 期 appended, so "3" becomes
						// "3期".
						txtNoPeriod.setText(JsonUtil.getJSONString(json,
								"NoRePeriod") + "期");
					}

					@Override
					public void onError(Object obj) {
						dialog.dismiss();
						// The error object is read as a JSONObject and its message field is shown
						// in a dialog.
						AlertUtil.showCustomDialog(activity,
								JsonUtil.getJSONString((JSONObject) obj,
										"message"), null);
					}
				});
	}

	@Override
	protected void onTouchListenner(int type) {

	}

	/**
	 * 联网获取温馨提示
	 */
	public void http_TishiInfoRequest() {
		Map<String, String> map = new HashMap<String, String>();
		// TransCode asks the notice query for the tips that belong to the balance query above.
		map.put("TransCode", "BalanceQuery");
		activity.requestPost(Constant.Ip + "WarmPromptQuery.do", map,
				new ResultInterface() {
					@Override
					public void onError(Object obj) {
						AlertUtil.showCustomDialog(activity,
								JsonUtil.getJSONString((JSONObject) obj,
										"message"), null);
					}

					@Override
					public void onSuccess(Object obj) {
						JSONObject object = (JSONObject) obj;
						JSONArray jas = object.getJSONArray("List");
						// Each notice is appended rather than set, so several entries stack up. A
						// notice "A<br/>B" is shown as "A", a line break, "B" and a final line
						// break.
						for (int i = 0; i < jas.size(); i++) {
							JSONObject json = jas.getJSONObject(i);
							txtTishi.append(JsonUtil.getJSONString(json,
									"NoticeContent").replaceAll("<br/>", "\n")
									+ "\n");
						}
					}
				});
	}

}
