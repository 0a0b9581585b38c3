/*
 * Lets the user pick a contract apply number, then check the mailing state of its settlement
 * documents or open the settlement notice. The spinner is filled from the apply numbers held in
 * the shared constant. Each selection first calls changeContractNo.do and, on success,
 * ContractNoList.do, which refreshes the apply numbers and infos stored in constant. One progress
 * dialog is shown at the start of that chain and dismissed at its end or on any error. The mail
 * state request uses the applyNo kept from the last selection and opens ContractSettleFileActivity
 * unless the server says the loan is not settled.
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
import com.velsanex.mobile.entity.Mail;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;
import com.velsanex.mobile.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 结清办理 选择合同号，查看资料提醒。以及邮寄状态
 */
public class ContractSettlePreActivity extends BaseActivity implements View.OnClickListener{
	private Spinner no_spinner;
	private TextView contract_settle_known;
	private TextView contract_settle_file;
	/**
	 * Each successful ContractNoList response refills this list before it is stored in constant.
	 */
	List<ApplyInfo> applyinfos= new ArrayList<ApplyInfo>();
	/**
	 * Null until a spinner item is selected, and "" when constant holds no apply numbers; sent as
	 * ApplyNo in the mail state request.
	 */
	private String applyNo=null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busi_contract_settle_pre);
		initView();
		initTitleLayout("结清办理");
		setData();
	}

	private void initView() {
		no_spinner = (Spinner) findViewById(R.id.busi_contract_settle_no_spinner);
		contract_settle_known = (TextView) findViewById(R.id.busi_contract_settle_known_text);
		contract_settle_file = (TextView) findViewById(R.id.busi_contract_settle_file_text);
		contract_settle_known.setOnClickListener(this);
		contract_settle_file.setOnClickListener(this);
	}

	private void setData() {
		no_spinner.setAdapter(Utils.createCommonAdapter(activity, constant.getApplyNoStrs()));
		no_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String [] applyNoStrs = constant.getApplyNoStrs();
				// With an empty list no request is made and applyNo becomes ""; otherwise the
				// number is stored, the change request is sent and the position is saved in
				// constant so setData restores it next time.
				if(applyNoStrs.length!=0){
					applyNo = applyNoStrs [position];
					http_nochange(constant.getApplyNoStrs()[position]);
					constant.setPosition(position);
				}else{
					applyNo="";
				}
			}
		});
		no_spinner.setPromptId(R.string.common_prompt);
		// The spinner reports this selection to the listener, which starts the request chain for
		// the restored number without a user tap.
		no_spinner.setSelection(constant.getPosition());
	}

	private void http_nochange(final String no) {
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("ApplyNo", no);
		requestPost(Constant.Ip + "changeContractNo.do", map, new ResultInterface() {

			@Override
			public void onSuccess(Object response) {
				// The list request is chained here so it runs only after the server accepted the
				// change; the dialog shown by http_nochange stays up until it finishes.
				http_getApplyList();
			}

			@Override
			public void onError(Object error) {
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) error, "message"), null);
			}

		});
	}

	private void http_getApplyList() {
		requestPost(Constant.Ip + "ContractNoList.do", null,
				new ResultInterface() {

			@Override
			public void onSuccess(Object response) {
				JSONArray applyList = ((JSONObject) response)
						.getJSONArray("List");
				// The array is sized from the response, so its indexes match applyinfos one to
				// one; for example, three entries fill applyNoStrs[0] to applyNoStrs[2].
				String[] applyNoStrs=new String[applyList.size()];
				// 每次重新加载时整表替换，不在旧列表后追加
				applyinfos.clear();
				for (int i = 0; i < applyList.size(); i++) {
					ApplyInfo tempInfo = new ApplyInfo();
					tempInfo.setApplyNo(
							applyList.getJSONObject(i).getString("applyNo")
							);
					tempInfo.setContractNo(
							applyList.getJSONObject(i).getString("contractNo")
							);
					tempInfo.setPersonRole(applyList
							.getJSONObject(i).getString("personRole"));
					tempInfo.setPersonType(applyList
							.getJSONObject(i).getString("personType"));
					tempInfo.setUserName(applyList
							.getJSONObject(i).getString("userName"));
					applyNoStrs[i]=applyList
							.getJSONObject(i).getString("applyNo");
					applyinfos.add(tempInfo);
				}
				constant.setApplyInfos(applyinfos);
				constant.setApplyNoStrs(applyNoStrs);
				dialog.dismiss();
			}

			@Override
			public void onError(Object errorMsg) {
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity, JsonUtil
						.getJSONString((JSONObject) errorMsg, "message"), null);
			}
		});
	}

	@Override
	protected void onTouchListenner(int type) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.busi_contract_settle_file_text:
			http_req_MailState();
			break;
		case R.id.busi_contract_settle_known_text:
			Bundle bundle = new Bundle();
			bundle.putInt("Notice_From", 2);
			StartActivity(PayBackForeNoticeActivity.class,bundle);
			break;
		default:
			break;
		}
	}

	private void http_req_MailState(){
		// This request shows its own dialog, and both callbacks dismiss it first.
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("ApplyNo", applyNo);
		requestPost(Constant.Ip + "ContractMailState.do", map, new ResultInterface() {

			@Override
			public void onSuccess(Object response) {
				dialog.dismiss();
				JSONObject json = (JSONObject)response;
				// The Mail is built before the message check but is only used when the loan can be
				// queried.
				Mail mail = new Mail();
				mail.setStatus(json.getString("Status"));
				mail.setSendDate(json.getString("SendDate"));
				mail.setReceiver(json.getString("Receiver"));
				mail.setExpressCompanyName(json.getString("ExpressCompanyName"));
				mail.setExpressNo(json.getString("ExpressNo"));

				// Only this exact message blocks navigation; the hint dialog's callbacks do
				// nothing, so the user stays on this screen. Any other message, or none, opens the
				// status page.
				if("非常抱歉，您的贷款尚未结清不能查询!".equals(json.getString("message"))){
					AlertUtil.ShowHintDialog(activity, "确定", "提示", json.getString("message"), new AlertUtil.AlertCallBack() {

						@Override
						public void onPositive() {

						}

						@Override
						public void onNegative() {

						}
					});
				} else {
					Bundle contractSettleBundle = new Bundle();
					contractSettleBundle.putString("applyNo", applyNo);
					contractSettleBundle.putSerializable("Data", mail);
					StartActivity(ContractSettleFileActivity.class, contractSettleBundle);
				}
			}

			@Override
			public void onError(Object error) {
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject)error, "message"), null);
			}

		});
	}

}
