/*
 * Lets the user choose one of their contract application numbers, then open either the
 * early-repayment calculator or its notice. The spinner is filled from constant's
 * application-number array. Selecting an item records applyNo and the position, calls
 * changeContractNo.do, and on success reloads ContractNoList.do, which rewrites constant's
 * ApplyInfo list and number array. The loading dialog spans both requests: it is shown in
 * http_nochange and dismissed on either error or when the list arrives.
 */
package com.velsanex.mobile.business;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.JsonUtil;
import com.velsanex.mobile.entity.ApplyInfo;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;
import com.velsanex.mobile.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayBackPreActivity extends BaseActivity implements View.OnClickListener {
	private Spinner no_spinner;
	private TextView pay_back_known, pay_back_calcu;
	/**
	 * The same list instance is cleared, refilled and handed to constant on each reload.
	 */
	List<ApplyInfo> applyinfos = new ArrayList<ApplyInfo>();
	/**
	 * Stays empty until a selection is made, and is reset to empty when the number array has no
	 * entries.
	 */
	private String applyNo ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.busi_pay_back_fore_pre);
		initView();
		initTitleLayout("提前还款");
		setData();

	}

	private void initView() {
		no_spinner = (Spinner) findViewById(R.id.busi_pay_back_no_spinner);
		pay_back_known = (TextView) findViewById(R.id.busi_pay_back_known_text);
		pay_back_calcu = (TextView) findViewById(R.id.busi_pay_back_calcu_text);

		pay_back_known.setOnClickListener(this);
		pay_back_calcu.setOnClickListener(this);
	}

	private void setData() {
			no_spinner.setAdapter(Utils.createCommonAdapter(activity, constant.getApplyNoStrs()));
			no_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				// switch the active contract on the server, then reload the list
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view,
						int position, long id) {
					String [] applyNoStrs = constant.getApplyNoStrs();
					// Guards the empty array; with no numbers nothing is sent to the server.
					if(applyNoStrs.length!=0){
						applyNo = applyNoStrs[position];
						http_nochange(constant.getApplyNoStrs()[position]);
						// The position is stored in constant so setSelection can restore it when
						// the screen is opened again.
						constant.setPosition(position);
					}
					else{
						applyNo ="";
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			no_spinner.setPromptId(R.string.common_prompt);
			// Restoring the stored position triggers onItemSelected on first layout, so opening
			// the screen also switches the contract on the server.
			no_spinner.setSelection(constant.getPosition());
		
		

	}

	@Override
	protected void onTouchListenner(int type) {
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.busi_pay_back_calcu_text:
			Bundle payBackBundle = new Bundle();
			payBackBundle.putString("applyNo", applyNo);
			// The calculator receives whatever applyNo holds, which is empty if nothing has been
			// selected.
			StartActivity(PayBackCalcuActivity.class,payBackBundle);
			break;
		case R.id.busi_pay_back_known_text:
			Bundle bundle = new Bundle();
			// Value 1 makes PayBackForeNoticeActivity load the prepayment notes image.
			bundle.putInt("Notice_From",1);
			StartActivity(PayBackForeNoticeActivity.class,bundle);
			break;

		default:
			break;
		}
		
	}
	
	private void http_nochange(String no){
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("ApplyNo", no);
		requestPost(Constant.Ip +"changeContractNo.do",map,new ResultInterface(){
			@Override
			public void onSuccess(Object result) {
				// The dialog stays up here; http_getApplyList dismisses it once the list loads.
				http_getApplyList();
			}

			@Override
			public void onError(Object error) {
				dialog.dismiss();
				// The error is cast to JSONObject and its message field is shown in a dialog.
				AlertUtil.showCustomDialog(activity,
						JsonUtil.getJSONString(
								(JSONObject)error, "message"), null);
			}
		});
	}
	private void http_getApplyList() {
		requestPost(Constant.Ip+"ContractNoList.do",null,new ResultInterface(){
			@Override
				public void onSuccess(Object result) {
					JSONObject jsonObject = (JSONObject)result;
					
					JSONArray applyDetail = jsonObject
							.getJSONArray("List");
					// The array is sized to the response, and its entries line up by index with
					// applyinfos.
					String[] applyNoStrs = new String[applyDetail.size()];
					applyinfos.clear();
					for (int i = 0; i < applyDetail.size(); i++) {
						ApplyInfo applyinfo = new ApplyInfo();
						applyinfo.setApplyNo(applyDetail.getJSONObject(i).getString("applyNo"));
						applyinfo.setContractNo(applyDetail.getJSONObject(i).getString("contractNo"));
						applyinfo.setPersonRole(applyDetail.getJSONObject(i).getString("personRole"));
						applyinfo.setPersonType(applyDetail.getJSONObject(i).getString("personType"));
						applyinfo.setUserName(applyDetail.getJSONObject(i).getString("userName"));
						applyNoStrs[i] = applyDetail.getJSONObject(i).getString("applyNo");
						applyinfos.add(applyinfo);
					}
					// Both results go to constant, which the spinner and the next setData read.
					constant.setApplyInfos(applyinfos);
					constant.setApplyNoStrs(applyNoStrs);
					dialog.dismiss();
				}

			@Override
			public void onError(Object errorMsg) {
				// Dismisses the dialog that http_nochange opened, because this request is only
				// reached from there.
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity,
						JsonUtil.getJSONString(
								(JSONObject)errorMsg, "message"), null);
				
			}
		});
	}
}
