/*
 * Shows the totals already repaid plus a tip panel, each filled by its own server request started
 * in onCreate. findView must bind the TextViews first, because both replies write into them in
 * whichever order they arrive.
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

/**
 * 已还信息
 * 
 * 
 */
public class LoanPayBillInfo1 extends BaseActivity {
	/**
	 * Amounts are shown through MoneyUtil.formatSum with a 元 suffix; txtPRate shows a count of
	 * periods instead.
	 */
	private TextView txtPAmount, txtPInterest, txtPFee, 
					 txtPFine, txtPCost, txtPRate, txtPAdvanceAmt, txtPTotalAmt,txtTishi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_pay_bill_info1);
		initTitleLayout("还款信息");
		findView();
		// 已还信息请求
		http_PayBill1Query();
		http_TishiInfoRequest();
	}

	private void findView() {
		txtPAmount = (TextView)findViewById(R.id.txt_paied_amount);
		txtPInterest = (TextView)findViewById(R.id.txt_paied_interest);
		txtPFee = (TextView)findViewById(R.id.txt_paied_fee);
		txtPFine = (TextView)findViewById(R.id.txt_paied_fine);
		txtPCost = (TextView)findViewById(R.id.txt_paied_cost);
		txtPRate = (TextView)findViewById(R.id.txt_paied_rate);
		txtPAdvanceAmt = (TextView)findViewById(R.id.txt_paied_advance_amount);
		txtPTotalAmt = (TextView)findViewById(R.id.txt_paied_total_amount);
		txtTishi = (TextView) findViewById(R.id.txt_tishi);
	}



	@Override
	protected void onTouchListenner(int type) {

	}



	/**
	 * 已还信息请求
	 */
	private void http_PayBill1Query() {
		// Only this request shows the progress dialog, and both of its callbacks dismiss it; the
		// prompt request runs alongside without one.
		dialog.show();
		// The map is sent empty, so the query carries no parameters of its own.
		Map<String, String> map = new HashMap<String, String>();
		activity.requestPost(Constant.Ip + "HastheRepaymentQuery.do", map,
				new ResultInterface() {
					@Override
					public void onSuccess(Object response) {
						dialog.dismiss();
						JSONObject obj = (JSONObject) response;
						txtPAmount.setText(MoneyUtil.formatSum(JsonUtil.getJSONString(obj, "ReAmount"))+"元");
						txtPInterest.setText(MoneyUtil.formatSum(JsonUtil.getJSONString(obj,"ReInterest"))+"元");
						txtPFee.setText(MoneyUtil.formatSum(JsonUtil.getJSONString(obj, "ReFee"))+"元");
						txtPFine.setText(MoneyUtil.formatSum(JsonUtil.getJSONString(obj, "ReFine"))+"元");
						txtPCost.setText(MoneyUtil.formatSum(JsonUtil.getJSONString(obj, "ReCostFee"))+"元");
						// RePeriods is a count of periods, so it skips money formatting and only
						// gets the 期 suffix; for example, 12 becomes 12期.
						txtPRate.setText(JsonUtil.getJSONString(obj, "RePeriods")+"期");
						txtPAdvanceAmt.setText(MoneyUtil.formatSum(JsonUtil.getJSONString(obj, "ReAdvanceRepayAmt"))+"元");
						txtPTotalAmt.setText(MoneyUtil.formatSum(JsonUtil.getJSONString(obj,"ReTotalAmount"))+"元");
					}

					@Override
					public void onError(Object errorMsg) {
						dialog.dismiss();
						AlertUtil
								.showCustomDialog(activity,
										JsonUtil.getJSONString((JSONObject) errorMsg, "message"), null);
					}
				});
	}
	/**
	 * 重要提示请求
	 */
	public void http_TishiInfoRequest(){		
		Map<String, String> map1 = new HashMap<String, String>();
		// Uses the same prompt service as the detail screen, keyed here to the repaid-information
		// query so that this screen's notices come back.
		map1.put("TransCode", "HastheRepaymentQuery");
		activity.requestPost(Constant.Ip + "WarmPromptQuery.do", map1, new ResultInterface() {
			@Override
			public void onError(Object errorMsg) {
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(
						(JSONObject) errorMsg, "message"), null);
			}
			@Override
			public void onSuccess(Object response) {
				JSONObject jsobj = (JSONObject) response;
				JSONArray jas = jsobj.getJSONArray("List");
				// One entry is appended per notice, with <br/> turned into newlines; an empty List
				// leaves the text view unchanged.
				for(int i=0;i<jas.size();i++){
					JSONObject object = jas.getJSONObject(i);
					txtTishi.append(JsonUtil.getJSONString(object,"NoticeContent").replaceAll("<br/>", "\n")+"\n");
				}
				
			}
		});
	}

}
