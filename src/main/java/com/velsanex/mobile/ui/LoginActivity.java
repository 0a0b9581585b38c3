/*
 * Login screen that checks an ID number, phone number and SMS code with the server. The verify
 * button requests a code and starts a countdown. Submit logs in and, on success, loads the
 * contract list, stores it through constant, remembers or clears the user fields, sets RESULTCODE
 * and finishes. The loading dialog stays open across the login and list requests and is closed on
 * every success or error path.
 */
package com.velsanex.mobile.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.JsonUtil;
import com.velsanex.mobile.entity.ApplyInfo;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;
import com.velsanex.mobile.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录：身份证号、手机号和短信验证码。成功后加载合同号列表，以RESULTCODE返回；取消不返回结果
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/** 记住的身份证号、手机号（Constant.SPConfig配置文件中的键） */
	private static final String SP_ID_CARD_NO = "login_IdCardNo";
	private static final String SP_PHONE_NO = "login_PhoneNo";

	private EditText et_card;
	private EditText et_phone;
	private EditText et_verify;
	private Button btn_verify;
	private CheckBox cb_save;
	private CountDownTimer timer;
	/**
	 * Reused across loads: the same list object is cleared, refilled and passed to
	 * constant.setApplyInfos.
	 */
	List<ApplyInfo> applyinfos = new ArrayList<ApplyInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_login_layout);
		initView();
		initTitleLayout("登录");
	}

	private void initView() {
		et_card = (EditText) findViewById(R.id.mes_login_et_card);
		et_phone = (EditText) findViewById(R.id.mes_login_et_phone);
		et_verify = (EditText) findViewById(R.id.mes_login_et_verify);
		btn_verify = (Button) findViewById(R.id.mes_verify);
		cb_save = (CheckBox) findViewById(R.id.mes_cb_save_username);
		btn_verify.setOnClickListener(this);
		findViewById(R.id.mes_login_submit).setOnClickListener(this);
		findViewById(R.id.login_cancel).setOnClickListener(this);
		// 上次登录时选了记住，就填入记住的身份证号和手机号
		String card = constant.getToggleString(SP_ID_CARD_NO);
		// Only the ID number decides whether fields are restored, since saveUser writes both or
		// clears both; an empty stored value counts as nothing remembered.
		if (!TextUtils.isEmpty(card)) {
			et_card.setText(card);
			et_phone.setText(constant.getToggleString(SP_PHONE_NO));
			cb_save.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mes_verify:
			if (checkUser()) {
				http_getVerifyCode();
			}
			break;
		case R.id.mes_login_submit:
			// && short-circuits, so only one alert appears: the user fields are checked first, and
			// the code only if they pass.
			if (checkUser() && checkVerify()) {
				http_login();
			}
			break;
		case R.id.login_cancel:
			FinishActivity();
			break;
		default:
			break;
		}
	}

	// 检验身份证号和手机号
	private boolean checkUser() {
		String phone = et_phone.getText().toString().trim();
		// The ID number is only checked for being blank, not for format, while the phone must also
		// match Constant.MatchPhoneNumber.
		if (TextUtils.isEmpty(et_card.getText().toString().trim())) {
			AlertUtil.showCustomDialog(activity, "请输入身份证号", null);
			return false;
		} else if (TextUtils.isEmpty(phone)) {
			AlertUtil.showCustomDialog(activity, "请输入手机号码", null);
			return false;
		} else if (!Utils.checkString(phone, Constant.MatchPhoneNumber)) {
			AlertUtil.showCustomDialog(activity, "请输入正确格式的手机号码", null);
			return false;
		}
		return true;
	}

	private boolean checkVerify() {
		if (TextUtils.isEmpty(et_verify.getText().toString().trim())) {
			AlertUtil.showCustomDialog(activity, "请输入验证码", null);
			return false;
		}
		return true;
	}

	/**
	 * 获取短信验证码，成功后倒计时Constant.SMS_TIME秒才能再次获取
	 */
	private void http_getVerifyCode() {
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("IdCardNo", et_card.getText().toString().trim());
		map.put("PhoneNo", et_phone.getText().toString().trim());
		requestPost(Constant.Ip + Constant.Trade_VerifyCode, map, new ResultInterface() {

			@Override
			public void onSuccess(Object response) {
				dialog.dismiss();
				// The countdown starts only after the server accepts the request; on error the
				// button stays enabled for a retry.
				startTimer();
			}

			@Override
			public void onError(Object error) {
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) error, "message"), null);
			}
		});
	}

	private void startTimer() {
		// Disabled for the whole countdown so a second code cannot be requested until onFinish.
		btn_verify.setEnabled(false);
		timer = new CountDownTimer(Constant.SMS_TIME * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Adding 999 rounds up, e.g. 59001 ms shows 60 and 59000 ms shows 59, so the label
				// never reads 0 while ticking.
				btn_verify.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				btn_verify.setText("获取验证码");
				btn_verify.setEnabled(true);
			}
		};
		timer.start();
	}

	/**
	 * 登录，成功后加载合同号列表（对话框一直显示到列表加载完）
	 */
	private void http_login() {
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("IdCardNo", et_card.getText().toString().trim());
		map.put("PhoneNo", et_phone.getText().toString().trim());
		map.put("VerifyCode", et_verify.getText().toString().trim());
		requestPost(Constant.Ip + Constant.Trade_Login, map, new ResultInterface() {

			@Override
			public void onSuccess(Object response) {
				// The dialog is not dismissed here; http_getApplyList closes it once the list
				// arrives or fails.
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
		// Sends no parameters of its own (null map) and only runs after a successful login.
		requestPost(Constant.Ip + "ContractNoList.do", null, new ResultInterface() {

			@Override
			public void onSuccess(Object response) {
				JSONArray applyList = ((JSONObject) response).getJSONArray("List");
				// applyNoStrs[i]和第i个ApplyInfo来自同一条记录
				String[] applyNoStrs = new String[applyList.size()];
				// Cleared first so a repeated load replaces the old entries rather than appending
				// to them.
				applyinfos.clear();
				for (int i = 0; i < applyList.size(); i++) {
					ApplyInfo applyinfo = new ApplyInfo();
					applyinfo.setApplyNo(applyList.getJSONObject(i).getString("applyNo"));
					applyinfo.setContractNo(applyList.getJSONObject(i).getString("contractNo"));
					applyinfo.setPersonRole(applyList.getJSONObject(i).getString("personRole"));
					applyinfo.setPersonType(applyList.getJSONObject(i).getString("personType"));
					applyinfo.setUserName(applyList.getJSONObject(i).getString("userName"));
					applyNoStrs[i] = applyList.getJSONObject(i).getString("applyNo");
					applyinfos.add(applyinfo);
				}
				constant.setApplyInfos(applyinfos);
				constant.setApplyNoStrs(applyNoStrs);
				// Position 0 selects the first contract by default.
				constant.setPosition(0);
				constant.setLogin(true);
				// User fields are remembered or cleared only after the whole login succeeds; a
				// failed list load leaves the stored values as they were.
				saveUser();
				dialog.dismiss();
				// setResult must come before finishing so the caller receives RESULTCODE; the
				// cancel button finishes without it.
				setResult(RESULTCODE);
				FinishActivity();
			}

			@Override
			public void onError(Object errorMsg) {
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) errorMsg, "message"), null);
			}
		});
	}

	// 记住或清除身份证号和手机号
	private void saveUser() {
		if (cb_save.isChecked()) {
			constant.setToggleString(SP_ID_CARD_NO, et_card.getText().toString().trim());
			constant.setToggleString(SP_PHONE_NO, et_phone.getText().toString().trim());
		} else {
			// Stored as empty strings, which initView treats as nothing remembered.
			constant.setToggleString(SP_ID_CARD_NO, "");
			constant.setToggleString(SP_PHONE_NO, "");
		}
	}

	@Override
	protected void onTouchListenner(int type) {

	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so onTick and onFinish do not touch this screen's button after it is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
