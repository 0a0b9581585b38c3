/*
 * Shows an early-repayment trial calculation for the contract number passed as the "applyNo"
 * extra. onCreate binds the views, displays the number, then sends the calculation request and the
 * prompt-notice request, whose responses can arrive in either order. The calculation response
 * fills each amount field through MoneyUtil.formatSum with a "元" suffix and builds a highlighted
 * summary sentence through getSpannableString. Notices are appended to the prompt text view as
 * they arrive.
 */
package com.velsanex.mobile.business;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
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
 * 提前还款试算
 */
public class PayBackCalcuActivity extends BaseActivity {

	private TextView no_tv;
	private TextView cur_date;
	private TextView cur_amount;
	private TextView after_amount;
	private TextView advance;
	private TextView other;
	private TextView deposit;
	private TextView tishi_tv;
	private TextView tv_debit_pct;
	private TextView tv_pay_total_amount;

	/**
	 * Stays empty without extras; if the key is missing, getString yields null, and the "" prefix
	 * used at display and request time turns that into the text "null".
	 */
	private String applyNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busi_pay_back_calcu);

		initView();
		initTitleLayout("提前还款试算");

		if (getIntent().getExtras() != null) {
			applyNo = getIntent().getExtras().getString("applyNo");
		}

		setData();
		http_payback_calcu("" + applyNo);
		http_TishiInfoRequest();
	}

	private void initView() {
		no_tv = (TextView) findViewById(R.id.busi_pay_back_calcu_no_tv);
		tv_pay_total_amount = (TextView) findViewById(R.id.tv_pay_total_amount);
		cur_date = (TextView) findViewById(R.id.busi_pay_back_calcu_cur_date_text);
		cur_amount = (TextView) findViewById(R.id.busi_pay_back_calcu_cur_amount_text);
		after_amount = (TextView) findViewById(R.id.busi_pay_back_calcu_after_amount_text);
		advance = (TextView) findViewById(R.id.busi_pay_back_calcu_advance_text);
		other = (TextView) findViewById(R.id.busi_pay_back_calcu_other_text);
		deposit = (TextView) findViewById(R.id.busi_pay_back_calcu_deposit_text);
		tishi_tv = (TextView) findViewById(R.id.txt_tishi);
		tv_debit_pct = (TextView) findViewById(R.id.busi_pay_back_calcu_DEDIT_PCT_text);
	}

	private void setData() {
		no_tv.setText("" + applyNo);
	}

	@Override
	protected void onTouchListenner(int type) {

	}

	/**
	 * The progress dialog shown here is dismissed in both callbacks; a null response dismisses it
	 * without touching any field.
	 */
	private void http_payback_calcu(String no) {
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("ContractNo", no);
		requestPost(Constant.Ip + "PrepaymentTrial.do", map, new ResultInterface() {
			@Override
			public void onSuccess(Object response) {
				dialog.dismiss();
				if (response != null) {
					JSONObject json = (JSONObject) response;
					// The summary sentence combines the repayment cut-off date with the formatted
					// total amount due.
					tv_pay_total_amount.setText(getSpannableString(json.getString("AdvanceRepayDate"),MoneyUtil.formatSum(json.getString("RepayTotalAmt"))));
					cur_date.setText(json.getString("TransQueryDate"));
					cur_amount.setText(MoneyUtil.formatSum(json.getString("CurRepayAmount")) + "元");
					after_amount.setText(MoneyUtil.formatSum(json.getString("ReAfterAmtBalance")) + "元");
					advance.setText(MoneyUtil.formatSum(json.getString("AdvanceRepayReimburse")) + "元");
					other.setText(MoneyUtil.formatSum(json.getString("OtherPaymentFee")) + "元");
					deposit.setText(MoneyUtil.formatSum(json.getString("AdvanceDepositAmt")) + "元");
					// This percentage is shown exactly as the server returns it, without MoneyUtil
					// formatting or a unit suffix.
					tv_debit_pct.setText(json.getString("DEDIT_PCT"));
				}
			}

			@Override
			public void onError(Object error) {
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) error, "message"), null);
			}
		});
	}

	//改变样式
	private SpannableString getSpannableString(String AdvanceRepayDate,String RepayTotalAmt) {
		// The date and amount are inserted even when empty, so the sentence is always built, but
		// styling is applied only when both are non-empty; otherwise the plain text is returned.
		String source = "截止" + AdvanceRepayDate + "中午12点，在抵押贷款合同项下借款人的提前还款应付总额为" + RepayTotalAmt + "元，其中包含:";
		SpannableString span = new SpannableString(source);
		if(!TextUtils.isEmpty(AdvanceRepayDate)&&!TextUtils.isEmpty(RepayTotalAmt)){
		/****  获取索引值 ***********/
		int centerIndex = source.indexOf("中");
		// The first span starts at index 2, just after the two-character prefix, and ends at the
		// first "中", so a 10-character date occupies indices 2 to 11 and centerIndex is 12; the
		// second span starts at "应" and ends at the last "元", which follows the amount.
		int right_startIndex = source.indexOf("应");
		int  right_endIndex =  source.lastIndexOf("元");
		
		/*************给span设置样式*******/
		span.setSpan(new StyleSpan(Typeface.BOLD), 2, centerIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// Bold stops before the final "元", but size and colour extend one character further to
		// include it.
		span.setSpan(new RelativeSizeSpan(1.15f), 2, centerIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#D59862")), 2, centerIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		span.setSpan(new StyleSpan(Typeface.BOLD), right_startIndex, right_endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		span.setSpan(new RelativeSizeSpan(1.15f), right_startIndex, right_endIndex+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#D59862")), right_startIndex, right_endIndex+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return span;
	}
	
	
	/**
	 * 提示信息
	 */
	public void http_TishiInfoRequest() {
		// Same notice handling as the message edit screen, with a TransCode that selects the
		// prepayment trial notices.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("TransCode", "PrepaymentTrial");
		activity.requestPost(Constant.Ip + "WarmPromptQuery.do", map, new ResultInterface() {

			@Override
			public void onError(Object error) {
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) error, "message"), null);
			}

			@Override
			public void onSuccess(Object response) {
				JSONObject jsonObject = (JSONObject) response;
				JSONArray jas = jsonObject.getJSONArray("List");
				for (int i = 0; i < jas.size(); i++) {
					JSONObject notice = jas.getJSONObject(i);
					tishi_tv.append(JsonUtil.getJSONString(notice, "NoticeContent").replaceAll("<br/>", "\n")
							+ "\n");
				}
			}
		});
	}
}
