/*
 * Shows one deduction record handed over in the launching intent's extras, and fills a tip panel
 * from the server. onCreate stores the extras in bundle before calling findView. findView binds
 * every TextView and copies the record's values into them at once, so it depends on bundle already
 * being set. http_TishiInfoRequest then posts a query whose reply arrives later and is appended to
 * txtTishi.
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
 * 扣款明细
 * 
 */
public class LoanPaiedDetailActivity extends BaseActivity {
	private TextView txtApplyNo,txtDeductDay,txtMonthRepayPeriod,txtDeductedTotalAmount,txtDeductedPrincipal,txtDeductedInterest,txtDeductedFine,
	txtDeductedFee,txtFundsDescribe,txtTishi;
	/**
	 * Holds the intent extras put by the list screen's item click; it is null until onCreate
	 * assigns it, and only findView reads it.
	 */
	Bundle bundle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_paied_detail);
		initTitleLayout("扣款明细");
		bundle = getIntent().getExtras();
		findView();
		http_TishiInfoRequest();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void findView(){
		txtTishi = (TextView) findViewById(R.id.txt_tishi);
		txtApplyNo = (TextView)findViewById(R.id.txt_loan_num);
		txtDeductDay = (TextView)findViewById(R.id.txt_deduct_day);
		txtMonthRepayPeriod = (TextView)findViewById(R.id.txt_monthrepay_period);
		txtDeductedTotalAmount = (TextView)findViewById(R.id.txt_pay_month_amount);
		txtDeductedPrincipal = (TextView)findViewById(R.id.txt_deducted_principal);
		txtDeductedInterest = (TextView)findViewById(R.id.txt_deducted_interest);
		txtDeductedFine = (TextView)findViewById(R.id.txt_deducted_fine);
		txtDeductedFee = (TextView)findViewById(R.id.txt_deducted_fee);
		txtFundsDescribe = (TextView)findViewById(R.id.txt_funds_describe);
		
		// Amounts go through MoneyUtil.formatSum and get a 元 suffix, and the period is wrapped as
		// 第N期, so a period of "3" shows as 第3期.
		txtDeductDay.setText(bundle.getString("DeductDay"));
		txtMonthRepayPeriod.setText("第"+bundle.getString("MonthRepayPeriod")+"期");
	    txtDeductedTotalAmount.setText(MoneyUtil.formatSum(bundle.getString("DeductedTotalAmount"))+"元");
		txtDeductedPrincipal.setText(MoneyUtil.formatSum(bundle.getString("DeductedPrincipal"))+"元");
		txtDeductedInterest.setText(MoneyUtil.formatSum(bundle.getString("DeductedInterest"))+"元");
		txtDeductedFine.setText(MoneyUtil.formatSum(bundle.getString("DeductedFine"))+"元");
		txtDeductedFee.setText(MoneyUtil.formatSum(bundle.getString("DeductedFee"))+"元");
		// FundsDescribe holds either a numeric code ("1" to "4") or a Chinese label. Each code
		// maps to a label, for example "2" becomes 月还款 (monthly repayment), and both
		// collection-fee variants show the same text. Any other value, including null, clears the
		// field.
		if("1".equals(bundle.getString("FundsDescribe"))){
			txtFundsDescribe.setText("提前还款补偿金");
		}else if("2".equals(bundle.getString("FundsDescribe"))){
			txtFundsDescribe.setText("月还款");
		}else if("3".equals(bundle.getString("FundsDescribe"))){
			txtFundsDescribe.setText("逾期罚息");
		}else if("4".equals(bundle.getString("FundsDescribe"))){
			txtFundsDescribe.setText("提前还款本金利息");
		}else if("手续费".equals(bundle.getString("FundsDescribe"))){
			txtFundsDescribe.setText("手续费");
		}else if("催收工本费1".equals(bundle.getString("FundsDescribe"))){
			txtFundsDescribe.setText("催收工本费");
		}else if("催收工本费2".equals(bundle.getString("FundsDescribe"))){
			txtFundsDescribe.setText("催收工本费");
		}else if("抵押登记费".equals(bundle.getString("FundsDescribe"))){
			txtFundsDescribe.setText("抵押登记费");
		}else{
			txtFundsDescribe.setText(null);
		}
		txtApplyNo.setText(bundle.getString("ApplyNo"));
	}
	/**
	 * 重要提示请求
	 */
	public void http_TishiInfoRequest(){		
		// The TransCode tells the prompt service which screen's notices to return; here it names
		// the repayment-detail query.
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("TransCode", "RepaymentDetailQuery");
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
				// Each notice's NoticeContent has its <br/> tags turned into newlines and is
				// appended, so the view collects all entries in order; an empty List leaves it
				// unchanged.
				for(int i=0;i<jas.size();i++){
					JSONObject object = jas.getJSONObject(i);
					txtTishi.append(JsonUtil.getJSONString(object,"NoticeContent").replaceAll("<br/>", "\n")+"\n");
				}
				
			}
		});
	}
	private String parserJSONObject(JSONObject jsonObj,String str){
		String strr = "";
		try {
			strr = jsonObj.getString(str);
		} catch (Exception e) {
			return strr;
		}
		if(strr.equals("null")){
			strr="--";
		}
		return strr;
	}

	@Override
	protected void onTouchListenner(int type) {
		
	}
}
