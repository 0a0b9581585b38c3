/*
 * Lets the user choose one of their application numbers from a spinner, reports the choice to the
 * server, and opens the history or new-material screen for it. onCreate binds the views and click
 * listeners, then setData fills the spinner from the number array held in constant and restores
 * the saved position. Each selection posts changeContractNo.do, and only on success does
 * http_getApplyList fetch ContractNoList.do and store the rebuilt ApplyInfo list and number array
 * back in constant. The loading dialog is shown once in http_nochange and is closed by whichever
 * callback ends that chain.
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
import com.velsanex.mobile.adapter.GeneralSpinnerAdapter;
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

/***
 * 邮寄合同——申请条件界面
 */
public class SendFilePreActivity extends BaseActivity implements View.OnClickListener {

	private TextView historyFile;// 申请历史
	private TextView newApply;// 发送新资料
	private Spinner no_spinner;
	/**
	 * Filled only by http_getApplyList and handed to constant; it is cleared on each reload.
	 */
	List<ApplyInfo> applyinfos = new ArrayList<ApplyInfo>();
	/**
	 * Stays "" until a number is selected, or becomes "" when constant holds no numbers; onClick
	 * forwards this value.
	 */
	private String applyNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.busi_send_file_pre);

		initView();
		setData();
	}

	private void initView() {
		historyFile = (TextView) findViewById(R.id.busi_history_file);
		newApply = (TextView) findViewById(R.id.busi_new_apply);
		no_spinner = (Spinner) findViewById(R.id.busi_send_file_no_spinner);
		initTitleLayout("发送资料申请");

		historyFile.setOnClickListener(this);
		newApply.setOnClickListener(this);
	}

	private void setData() {
		new GeneralSpinnerAdapter(context, constant.getApplyNoStrs(), true);
		no_spinner.setAdapter(Utils.createCommonAdapter(activity,
				constant.getApplyNoStrs()));
		no_spinner
				.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						http_nochange(constant.getApplyNoStrs()[position]);
						// Read from constant on each selection, so after a reload the position
						// indexes the newest array.
						String[] applyNoStrs = constant.getApplyNoStrs();
						if (applyNoStrs.length != 0) {
							applyNo = applyNoStrs[position];
							http_nochange(constant.getApplyNoStrs()[position]);
							// Saved so that setSelection in setData restores this choice when the
							// screen is built again.
							constant.setPosition(position);
						} else
							applyNo = "";
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
		no_spinner.setPromptId(R.string.common_prompt);
		// For example, a stored position of 2 reselects the third number in the array.
		no_spinner.setSelection(constant.getPosition());
	}

	/**
	 * Posts the chosen number as ApplyNo. The list is reloaded only after the server accepts it;
	 * on failure the server's "message" is shown and nothing is reloaded.
	 */
	private void http_nochange(String applyNo) {
		dialog.show();
		// 创建请求参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("ApplyNo", applyNo);

		requestPost(Constant.Ip + "changeContractNo.do", map,
				new ResultInterface() {

					@Override
					public void onSuccess(Object obj) {
						// Leaves the dialog open; http_getApplyList dismisses it in either
						// callback.
						http_getApplyList();
					}

					@Override
					public void onError(Object obj) {
						// 刷新终止
						dialog.dismiss();
						AlertUtil.showCustomDialog(activity,
								JsonUtil.getJSONString((JSONObject) obj,
										"message"), null);
					}
				});
	}

	/**
	 * Sends no parameters. Each entry of "List" becomes an ApplyInfo in applyinfos, which is
	 * rebuilt on each call, and its applyNo goes into applyNoStrs at the same index.
	 */
	private void http_getApplyList() {
		requestPost(Constant.Ip + "ContractNoList.do", null,
				new ResultInterface() {
					@Override
					public void onSuccess(Object obj) {
						JSONArray moreApplyMsg = ((JSONObject) obj)
								.getJSONArray("List");

						String[] applyNoStrs = new String[moreApplyMsg.size()];
						// 每次重新加载时整表替换，不在旧列表后追加
						applyinfos.clear();

						for (int i = 0; i < moreApplyMsg.size(); i++) {
							ApplyInfo applyInfo = new ApplyInfo();
							applyInfo.setApplyNo(moreApplyMsg.getJSONObject(i)
									.getString("applyNo"));
							applyInfo
									.setContractNo(moreApplyMsg
											.getJSONObject(i).getString(
													"contractNo"));
							applyInfo.setPersonRole(moreApplyMsg
									.getJSONObject(i).getString("personRole"));
							applyInfo.setPersonType(moreApplyMsg
									.getJSONObject(i).getString("personType"));
							applyInfo.setUserName(moreApplyMsg.getJSONObject(i)
									.getString("userName"));

							applyNoStrs[i] = moreApplyMsg.getJSONObject(i)
									.getString("applyNo");
							applyinfos.add(applyInfo);
						}

						// Stored before the dialog closes, so the next selection reads the new
						// data from constant.
						constant.setApplyInfos(applyinfos);
						constant.setApplyNoStrs(applyNoStrs);
						dialog.dismiss();
					}

					@Override
					public void onError(Object obj) {
						// 刷新终止
						dialog.dismiss();
						AlertUtil.showCustomDialog(activity,
								JsonUtil.getJSONString((JSONObject) obj,
										"message"), null);
					}
				});
	}

	@Override
	protected void onTouchListenner(int type) {
	}

	@Override
	public void onClick(View view) {
		// Both buttons pass the same applyNo under the key "applyNo", which ShowHistoryActivity
		// reads back in setData.
		switch (view.getId()) {

		case R.id.busi_history_file:// 申请历史
			Bundle sendFileHisBundle = new Bundle();
			sendFileHisBundle.putString("applyNo", applyNo);
			StartActivity(ShowHistoryActivity.class, sendFileHisBundle);
			break;
		case R.id.busi_new_apply:// 发送新资料
			Bundle sendFileNewBundle = new Bundle();
			sendFileNewBundle.putString("applyNo", applyNo);
			StartActivity(NewApplyActivity.class, sendFileNewBundle);
			break;

		default:
			break;
		}
	}

}
