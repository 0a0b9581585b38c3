/*
 * Shows the basic details of one loan contract, chosen from a spinner of application numbers kept
 * in the shared constant object. On create, it binds the views, restores the saved spinner
 * position, and requests the notice text for this screen. A selection saves its position and posts
 * changeContractNo.do with the ApplyNo. Only after that succeeds does it post
 * LoanBaseInformationQuery.do, which sends no contract id and relies on the switch having
 * completed first. The progress dialog opens at the switch and closes when the detail request
 * finishes or either request fails.
 */
package com.velsanex.mobile.loan.loancheck;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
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
import com.velsanex.mobile.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 贷款基本信息
 *
 */
public class LoanBaseInfoActivity extends BaseActivity {
	
	private TextView txtBrand;
	
	private TextView txtFrameNo;
	
	private TextView txtLoanProduct;
	
	private TextView txtLoanDate;
	
	private TextView txtContractMaturityDay;
	
	private TextView txtInsuranceMaturityDay;
	
	private TextView txtRepaymentDate;
	
	private TextView txtTotalPeriods;
	
	private TextView txtLoanAmount;
	
	private TextView txtInterest;
	
	private TextView txtTotalAmount;
	
	private TextView txtTishi;
	
	private Spinner spLoanNum;
	
	/**
	 * The application number last selected, or "" when the shared list is empty.
	 */
	private String apply;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.loan_detail);
		initTitleLayout("贷款基本信息");
		
		findView();
		//请求温馨提示
		http_TishiInfoRequest();
	}
	

	/**
	 * Does nothing beyond the superclass; data loads are driven by spinner selection.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	private void findView(){
		txtBrand = (TextView) findViewById(R.id.txt_brand);
		txtFrameNo = (TextView) findViewById(R.id.txt_frame_no);
		txtLoanProduct = (TextView) findViewById(R.id.txt_loan_product);
		txtLoanDate = (TextView) findViewById(R.id.txt_loan_date);
		txtContractMaturityDay = (TextView) findViewById(R.id.txt_contract_maturity_day);
		txtInsuranceMaturityDay = (TextView) findViewById(R.id.txt_insurance_maturity_day);
		txtRepaymentDate = (TextView) findViewById(R.id.txt_repayment_date);
		txtTotalPeriods = (TextView) findViewById(R.id.txt_total_periods);
		txtLoanAmount = (TextView) findViewById(R.id.txt_loan_amount);
		txtInterest = (TextView) findViewById(R.id.txt_interest);
		txtTotalAmount = (TextView) findViewById(R.id.txt_total_amount);
		txtTishi = (TextView) findViewById(R.id.txt_tishi);
		spLoanNum = (Spinner) findViewById(R.id.sp_loan_num);
		// The listener is attached before the adapter and selection are set, so the restored
		// selection triggers the first contract load.
		spLoanNum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Re-read on every selection. An empty list loads nothing and leaves the fields as
				// they are.
				String[] str = constant.getApplyNoStrs();
				if(str.length!=0){
					apply = str[position];
					// The saved position is shared with LoanClientInfoActivity, which restores it
					// the same way.
					constant.setPosition(position);
					http_ChangeContractNo(apply);
				}else{
					apply = "";
					return;
				}				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		spLoanNum.setAdapter(Utils.createCommonAdapter(activity, constant.getApplyNoStrs()));
		spLoanNum.setPromptId(R.string.common_prompt);
		// If position 2 was saved earlier, the spinner opens on the third application number.
		spLoanNum.setSelection(constant.getPosition());
		
	}
	
	/**
	 * 切换合同
	 * @param apply 
	 */
	private void http_ChangeContractNo(String apply) {
		// This dialog is dismissed in http_EacctDetailQueryPre's callbacks or in this request's
		// error callback.
		dialog.show();
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("ApplyNo", apply);
		requestPost(Constant.Ip + "changeContractNo.do", map1, new ResultInterface() {
			
			@Override
			public void onSuccess(Object response) {
				// Chained so the detail query runs only against the contract that was just
				// switched to.
				http_EacctDetailQueryPre();
			}
			
			@Override
			public void onError(Object errorMsg) {
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) errorMsg, "message"), null);
			}
		});
	}
	
	/**
	 * 请求贷款基本信息
	 */
	public void  http_EacctDetailQueryPre(){

		Map<String, String> map = new HashMap<String, String>();
		activity.requestPost(Constant.Ip + "LoanBaseInformationQuery.do", map, new ResultInterface() {
			
			@Override
			public void onSuccess(Object response) {
				dialog.dismiss();
				JSONObject json = (JSONObject) response;
				txtBrand.setText(JsonUtil.getJSONString(json, "Brand"));
				txtFrameNo.setText(JsonUtil.getJSONString(json, "FrameNo"));
				txtLoanProduct.setText(JsonUtil.getJSONString(json, "LoanProduct"));
				txtLoanDate.setText(JsonUtil.getJSONString(json, "LoansDate"));
				txtContractMaturityDay.setText(JsonUtil.getJSONString(json, "ContractMaturityDay"));
				txtInsuranceMaturityDay.setText(JsonUtil.getJSONString(json, "InsuranceMaturityDay"));
				// Appends a day unit to the repayment date and a period unit to the total periods.
				txtRepaymentDate.setText(JsonUtil.getJSONString(json, "RepaymentDate")+"日");
				txtTotalPeriods.setText(JsonUtil.getJSONString(json, "TotalPeriods")+"期");
				// Amount fields pass through MoneyUtil.formatSum before the currency unit is
				// appended.
				txtLoanAmount.setText(MoneyUtil.formatSum(JsonUtil.getJSONString(json, "LoanAmount"))+"元");
				txtInterest.setText(MoneyUtil.formatSum(JsonUtil.getJSONString(json, "Interest"))+"元");
				txtTotalAmount.setText(MoneyUtil.formatSum(JsonUtil.getJSONString(json, "TotalAmount"))+"元");
			}
			
			@Override
			public void onError(Object errorMsg) {
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) errorMsg, "message"), null);
			}
		});
	}

	public void http_TishiInfoRequest(){
		Map<String, String> map1 = new HashMap<String, String>();
		// The TransCode selects notices for the loan base information screen.
		map1.put("TransCode", "LoanBaseInformationQuery");
		activity.requestPost(Constant.Ip+"WarmPromptQuery.do", map1,new ResultInterface() {
					
					@Override
					public void onError(Object arg0) {
						dialog.dismiss();
						AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) arg0, "message"), null);
					}
					
					@Override
					public void onSuccess(Object arg0) {
						
						JSONArray jas = ((JSONObject) arg0).getJSONArray("List");
						for (int i = 0; i < jas.size(); i++) {
							JSONObject item = jas.getJSONObject(i);
							// Appends rather than replaces, so notices accumulate. Example:
							// "A<br/>B" is added as "A\nB\n".
							txtTishi.append(JsonUtil.getJSONString(item, "NoticeContent").replaceAll("<br/>", "\n")+"\n");
						}
						
					}
				});
	}
	
	@Override
	protected void onTouchListenner(int type) {	
	}

}
