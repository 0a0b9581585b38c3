/*
 * Shows the repayment account of one loan contract, chosen from the same shared list of
 * application numbers used by the base information screen. Selecting a number saves its position
 * and posts changeContractNo.do. On success it posts LoanAccountInformationQuery.do with no
 * parameters and shows the returned Account. Separately, onCreate requests the notice text for
 * this screen. The progress dialog opens at the switch and closes when the account request
 * finishes or either request fails.
 */
package com.velsanex.mobile.loan.loancheck;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.velsanex.mobile.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 还款账户信息页面
 * 
 */
public class LoanClientInfoActivity extends BaseActivity {
	
	private TextView txtBrand;
	
	private TextView txtTishi;

	private Spinner spLoanNum;
	
	private ArrayAdapter<String> adapter;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.loan_client_info);
		initTitleLayout("还款账户信息");
		
		findView();
		http_TishiInfoRequest();
	}
	
	private void findView(){
		txtBrand = (TextView) findViewById(R.id.txt_brand);
		txtTishi = (TextView) findViewById(R.id.txt_tishi);
		spLoanNum = (Spinner) findViewById(R.id.sp_loan_num);
		// Attached before setAdapter and setSelection, so restoring the saved position triggers
		// the first account load.
		spLoanNum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// An empty shared list makes a selection do nothing.
				String[] str = constant.getApplyNoStrs();
				if(str.length!=0){
					String apply = str[position];
					// Saving the position keeps both loan screens on the same contract.
					constant.setPosition(position);
					http_ChangeContractNo(apply);
				}else{
					return;
				}				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		spLoanNum.setAdapter(Utils.createCommonAdapter(activity, constant.getApplyNoStrs()));
		spLoanNum.setPromptId(R.string.common_prompt);
		spLoanNum.setSelection(constant.getPosition());
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * 切换合同
	 * @param apply 
	 */
	private void http_ChangeContractNo(String apply) {
		// Closed by http_EacctDetailQuery1's callbacks or by this request's error callback.
		dialog.show();
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("ApplyNo", apply);
		requestPost(Constant.Ip + "changeContractNo.do", map1, new ResultInterface() {
			
			@Override
			public void onSuccess(Object response) {
				// The account query carries no contract id, so it must follow a successful switch.
				http_EacctDetailQuery1();
			}
			
			@Override
			public void onError(Object errorMsg) {
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) errorMsg, "message"), null);
			}
		});
	}
	
	
	/**
	 * 请求账户信息
	 */
	public void  http_EacctDetailQuery1(){

		Map<String, String> map = new HashMap<String, String>();
		activity.requestPost(Constant.Ip + "LoanAccountInformationQuery.do", map, new ResultInterface() {
			
			@Override
			public void onSuccess(Object response) {
				dialog.dismiss();
				JSONObject json = (JSONObject) response;
				// The account number is written into the view held in txtBrand.
				txtBrand.setText(JsonUtil.getJSONString(json, "Account"));
			}
			
			@Override
			public void onError(Object errorMsg) {
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) errorMsg, "message"), null);
			}
		});
	}

	@Override
	protected void onTouchListenner(int type) {
		
	}
	
	public void  http_TishiInfoRequest(){

		Map<String, String> map1 = new HashMap<String, String>();
		// Requests notices for the account information screen rather than the base information
		// one.
		map1.put("TransCode", "LoanAccountInformationQuery");
		activity.requestPost(Constant.Ip + "WarmPromptQuery.do", map1, new ResultInterface() {
			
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
					// Each notice has its <br/> tags converted to line breaks and is appended with
					// a trailing newline.
					txtTishi.append(JsonUtil.getJSONString(item, "NoticeContent").replaceAll("<br/>", "\n")+"\n");
				}
				
			}
		});
	}

}
