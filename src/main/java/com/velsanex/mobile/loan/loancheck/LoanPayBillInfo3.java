/*
 * Shows what is due but not yet repaid on a matured loan, plus the number of overdue periods.
 * onCreate binds eight text views and then sends two requests. The reply from
 * MaturityNotRepaymentQuery.do fills six money fields and the overdue period. The reply from
 * WarmPromptQuery.do, tagged with TransCode MaturityNotRepaymentQuery, supplies a notice list that
 * is appended to the tips view. Only the first request shows and dismisses the progress dialog,
 * and the two callbacks write to separate views.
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

public class LoanPayBillInfo3 extends BaseActivity {

	private TextView txtNoAmt;
	private TextView txtNoInterest;
	private TextView txtNoFee;
	private TextView txtNoFine;
	private TextView txtNoReCost;
	private TextView txtNoReTotal;
	private TextView txtOverPeriod;
	private TextView txtTishi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_pay_bill_info3);
		initTitleLayout("还款信息");
		findView();
		// findView must run before the requests because both callbacks use the fields it sets.
		http_PayBill3Query();
		http_TishiInfoRequest();
	}

	/**
	 * 视图实例化
	 */
	private void findView() {
		txtNoAmt = (TextView) findViewById(R.id.txt_no_amount);
		txtNoInterest = (TextView) findViewById(R.id.txt_no_interest);
		// These view ids differ from the balance screen's ids (txt_no_fee rather than
		// txt_no_refee) and must match this screen's own layout.
		txtNoFee = (TextView) findViewById(R.id.txt_no_fee);
		txtNoFine = (TextView) findViewById(R.id.txt_no_fine);
		txtNoReCost = (TextView) findViewById(R.id.txt_no_cost);
		txtNoReTotal = (TextView) findViewById(R.id.txt_no_total);
		txtOverPeriod = (TextView) findViewById(R.id.txt_over_period);
		txtTishi = (TextView) findViewById(R.id.txt_tishi);
	}

	/**
	 * 联网获取还款信息
	 */
	private void http_PayBill3Query() {
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		// No parameters are added, so the request map is empty.
		activity.requestPost(Constant.Ip + "MaturityNotRepaymentQuery.do", map,
				new ResultInterface() {
					@Override
					public void onSuccess(Object obj) {
						dialog.dismiss();
						JSONObject json = (JSONObject) obj;
						// Every amount field is read as a string, formatted by MoneyUtil.formatSum
						// and suffixed with 元; all of these keys carry the MaturityNoRe prefix.
						txtNoAmt.setText(MoneyUtil.formatSum(JsonUtil
								.getJSONString(json, "MaturityNoReAmount"))
								+ "元");
						txtNoInterest.setText(MoneyUtil.formatSum(JsonUtil
								.getJSONString(json, "MaturityNoReInterest"))
								+ "元");
						txtNoFee.setText(MoneyUtil.formatSum(JsonUtil
								.getJSONString(json, "MaturityNoReFee")) + "元");
						txtNoFine.setText(MoneyUtil.formatSum(JsonUtil
								.getJSONString(json, "MaturityNoReFine"))
								+ "元");
						txtNoReCost.setText(MoneyUtil.formatSum(JsonUtil
								.getJSONString(json, "MaturityNoReCostFee"))
								+ "元");
						txtNoReTotal.setText(MoneyUtil.formatSum(JsonUtil
								.getJSONString(json, "MaturityNoReTotal"))
								+ "元");
						// OverduePeriod is shown unformatted with 期 appended, so "2" becomes "2期".
						txtOverPeriod.setText(JsonUtil.getJSONString(json,
								"OverduePeriod") + "期");
					}

					@Override
					public void onError(Object error) {
						// Dismissing here as well as on success keeps the dialog from staying up
						// after a failed request.
						dialog.dismiss();
						AlertUtil
								.showCustomDialog(
										activity,
										JsonUtil.getJSONString(
												(JSONObject) error, "message"),
										null);
					}
				});
	}

	/**
	 * 联网获取温馨提示
	 */
	public void http_TishiInfoRequest() {
		Map<String, String> map = new HashMap<String, String>();
		// TransCode selects the tips that belong to the matured-unpaid query.
		map.put("TransCode", "MaturityNotRepaymentQuery");
		activity.requestPost(Constant.Ip + "WarmPromptQuery.do", map,
				new ResultInterface() {
					@Override
					public void onError(Object obj) {
						// A failed notice request only shows the error message and leaves the tips
						// view as it was.
						AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) obj, "message"), null);
					}

					@Override
					public void onSuccess(Object obj) {
						JSONObject object = (JSONObject) obj;
						JSONArray jas = object.getJSONArray("List");
                        // append keeps earlier entries, and each <br/> becomes a line break, so
                        // "A<br/>B" shows as two lines followed by a newline.
                        for (int i = 0; i < jas.size(); i++) {
                            JSONObject json = jas.getJSONObject(i);
                            txtTishi.append(JsonUtil.getJSONString(json, "NoticeContent").replaceAll("<br/>", "\n") + "\n");
                        }
					}
				});
	}
	
	@Override
	protected void onTouchListenner(int type) {

	}

}
