/*
 * Menu screen for repayment information. A spinner lists the application numbers held in the
 * shared constant object. Choosing one stores its index there and posts changeContractNo.do to
 * switch the active contract. Three clickable rows open the detail screens LoanPayBillInfo1,
 * LoanPayBillInfo2 and LoanPayBillInfo3 with no extras.
 */
package com.velsanex.mobile.loan.loancheck;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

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

public class LoanPayBillInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout ll_au_check_1, ll_au_check_2, ll_au_check_3;
	private ImageView au_check_1, au_check_2, au_check_3;
	private Spinner spNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_pay_bill_info);
		initTitleLayout("还款信息");
		initView();
	}

	public void initView() {
		ll_au_check_1 = (LinearLayout) findViewById(R.id.ll_au_check_1);
		ll_au_check_2 = (LinearLayout) findViewById(R.id.ll_au_check_2);
		ll_au_check_3 = (LinearLayout) findViewById(R.id.ll_au_check_3);
		au_check_1 = (ImageView) findViewById(R.id.au_check_1);
		au_check_2 = (ImageView) findViewById(R.id.au_check_2);
		au_check_3 = (ImageView) findViewById(R.id.au_check_3);
		ll_au_check_1.setOnClickListener(this);
		ll_au_check_2.setOnClickListener(this);
		ll_au_check_3.setOnClickListener(this);
		spNum = (Spinner) findViewById(R.id.sp_loan_num);
		spNum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// applyNos is indexed by the spinner position, so it must be the same array the
				// adapter below is built from.
				String[] applyNos = constant.getApplyNoStrs();
				// When there are no application numbers, nothing is stored or sent.
				if (applyNos.length != 0) {
					String apply = applyNos[position];
					// The index is saved in the shared constant object, so reopening the screen
					// restores the same selection.
					constant.setPosition(position);
					http_ChangeContractNo(apply);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The listener is attached before the adapter and setSelection. Android also reports the
		// initial selection to it, so opening the screen can itself send a contract-switch
		// request.
		spNum.setAdapter(Utils.createCommonAdapter(activity,
				constant.getApplyNoStrs()));
		spNum.setPromptId(R.string.common_prompt);
		spNum.setSelection(constant.getPosition());
	}

	@Override
	protected void onTouchListenner(int type) {

	}

	@Override
	public void onClick(View v) {
		// Each row id maps to one detail screen; any other id does nothing.
		switch (v.getId()) {
		case R.id.ll_au_check_1:
			StartActivity(LoanPayBillInfo1.class, null);
			break;
		case R.id.ll_au_check_2:
			StartActivity(LoanPayBillInfo2.class, null);
			break;
		case R.id.ll_au_check_3:
			StartActivity(LoanPayBillInfo3.class, null);
			break;
		}
	}
	
	private void http_ChangeContractNo(String apply) {
		// The reply content is ignored: success only closes the dialog, and an error shows the
		// message field of the error object.
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		// ApplyNo carries the application number chosen in the spinner.
		map.put("ApplyNo", apply);
		this.requestPost(Constant.Ip + "changeContractNo.do", map,
				new ResultInterface() {
					@Override
					public void onSuccess(Object object) {
						dialog.dismiss();
					}

					@Override
					public void onError(Object obj) {
						dialog.dismiss();
						AlertUtil.showCustomDialog(activity,
								JsonUtil.getJSONString((JSONObject) obj,
										"message"), null);
					}
				});
	}
}
