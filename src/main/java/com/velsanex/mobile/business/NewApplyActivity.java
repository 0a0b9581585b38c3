/*
 * Builds a data request for the number passed in the intent, using three spinners (material type,
 * send method, seal flag) and a remarks field. Each spinner is backed by a Message list whose
 * first entry, code "-1", is a placeholder. setData shows the number, builds the spinner adapters,
 * and asynchronously appends notice text from WarmPromptQuery.do into tishi_tv. The confirm button
 * runs check, which stops at the first rule that fails. Only then are the selected type codes and
 * remarks posted to ApplyDataAddRes.do. A reply code of 000000 shows a dialog whose confirm button
 * finishes the activity.
 */
package com.velsanex.mobile.business;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.ImageUtil;
import com.cn.melvitix.core.util.JsonUtil;
import com.velsanex.mobile.entity.Message;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;
import com.velsanex.mobile.util.Utils;
import com.velsanex.mobile.view.CSIISpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewApplyActivity extends BaseActivity implements View.OnClickListener {
	private TextView no_tv,tishi_tv;
	private CSIISpinner fileType, sendWay, stampOr;
	private EditText evaText;
	private Button confBtn;
	/**
	 * Index 0 of each list is the placeholder with code "-1", which check rejects.
	 */
	private ArrayList<Message> fileTypes, sendWays, stampOrs;
	private ArrayAdapter<Message> fileTypeAdapter, sendWayAdapter,
			stampOrAdapter;
	/**
	 * Shown in no_tv only.
	 */
	private String applyNo = null;
	private String[] wenjianleixing = { "请选择", "机动车登记证书复印件" };
	private String[] fasongfangshi = { "请选择", "传真", "电子邮件" };
	private String[] gaizhang = { "请选择", "是", "否" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busi_new_apply);

		initView();
		initTitleLayout("提交申请");
		
		setData();

	}

	private void initView() {
		no_tv = (TextView) findViewById(R.id.busi_contract_no_tv);
		fileType = (CSIISpinner) findViewById(R.id.busi_file_type);
		sendWay = (CSIISpinner) findViewById(R.id.busi_send_way);
		stampOr = (CSIISpinner) findViewById(R.id.busi_stamp_or);
		evaText = (EditText) findViewById(R.id.busi_content_eva);
		confBtn = (Button) findViewById(R.id.busi_conf_btn);
		tishi_tv =(TextView) findViewById(R.id.txt_tishi);

		confBtn.setOnClickListener(this);
		// The button background becomes a state-list drawable built from its current background.
		confBtn.setBackgroundDrawable(ImageUtil.getInstance()
				.getStateListDrawable(confBtn.getBackground()));

		
	}

	private void setData() {
		if (getIntent().getExtras() != null) {
			// "" + getString turns a missing extra into the text "null".
			applyNo = "" + getIntent().getExtras().getString("applyNo");
		}

		no_tv.setText("" + applyNo);
		
		initAdapterConfig();
		http_TishiInfoRequest();
	}

	private void initAdapterConfig() {
		// Flags 0, 1 and 2 select the type, send-method and seal lists from getMessages.
		fileTypes = getMessages(0);
		fileTypeAdapter = createCommonAdapter(activity, fileTypes);
		fileType.setAdapter(fileTypeAdapter);
		fileType.setPrompt("请选择资料类型");
		setOnListener(fileType, fileTypeAdapter, fileTypes);

		sendWays = getMessages(1);
		sendWayAdapter = createCommonAdapter(activity, sendWays);
		sendWay.setAdapter(sendWayAdapter);
		sendWay.setPrompt("请选择发送方式");
		setOnListener(sendWay, sendWayAdapter, sendWays);

		stampOrs = getMessages(2);
		stampOrAdapter = createCommonAdapter(activity, stampOrs);
		stampOr.setAdapter(createCommonAdapter(activity, stampOrs));
		stampOr.setPrompt("是否盖章?");
		setOnListener(stampOr, stampOrAdapter, stampOrs);
	}

	/**
	 * flag picks one of three fixed lists, and any other value returns an empty list. For example,
	 * flag 1 gives codes -1, 0 and 1 for 请选择, 传真 and 电子邮件.
	 */
	public ArrayList<Message> getMessages(int flag) {
		ArrayList<Message> messages = new ArrayList<Message>();

		switch (flag) {

		case 0:
			Message message_type0 = new Message();
			message_type0.setTypeCode("-1");
			message_type0.setTypeName("请选择");

			Message message_type1 = new Message();
			message_type1.setTypeCode("0");
			message_type1.setTypeName("机动车登记证书复印件");

			messages.add(message_type0);
			messages.add(message_type1);
			break;

		case 1:

			Message sendtype0 = new Message();
			sendtype0.setTypeCode("-1");
			sendtype0.setTypeName("请选择");

			Message sendtype1 = new Message();
			sendtype1.setTypeCode("0");
			sendtype1.setTypeName("传真");

			Message sendtype2 = new Message();
			sendtype2.setTypeCode("1");
			sendtype2.setTypeName("电子邮件");

			messages.add(sendtype0);
			messages.add(sendtype1);
			messages.add(sendtype2);
			break;

		case 2:
			Message isOrnot0 = new Message();
			isOrnot0.setTypeCode("-1");
			isOrnot0.setTypeName("请选择");

			Message isOrnot1 = new Message();
			isOrnot1.setTypeCode("0");
			isOrnot1.setTypeName("是");

			Message isOrnot2 = new Message();
			isOrnot2.setTypeCode("1");
			isOrnot2.setTypeName("否");

			messages.add(isOrnot0);
			messages.add(isOrnot1);
			messages.add(isOrnot2);
			break;

		default:
			break;
		}
		return messages;
	}

	/**
	 * 创建常用adapter
	 */
	private ArrayAdapter<Message> createCommonAdapter(Context context,
			ArrayList<Message> listMessages) {
		// ArrayAdapter shows each Message by its toString() text, using the white item layout for
		// the closed spinner and the platform dropdown layout for the list.
		ArrayAdapter<Message> adapter = new ArrayAdapter<Message>(context,
				R.layout.defined_spinner_item_white_clolor, listMessages);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * 点击下拉框时弹出选项列表
	 * 
	 * @called_by initAdapterConfig
	 * @param mSpinner
	 * @param mAdapter
	 * @param mMessageEntity
	 */
	private void setOnListener(final CSIISpinner mSpinner,
			final ArrayAdapter<Message> mAdapter,
			final ArrayList<Message> mMessageEntity) {
		// CSIISpinner's own click callback is routed to performClick, which opens the option list.
		mSpinner.setOnClickListener(new CSIISpinner.OnClickListener() {
			@Override
			public void onClick() {
				mSpinner.performClick();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.busi_conf_btn:
			// The request is sent only when every field passes check.
			if (check()) {
				http_applydataadd();
			}
			break;

		default:
			break;
		}

	}

	private boolean check() {
		boolean returnCode = true;

		// The order of the checks decides which single prompt appears. With type and method
		// chosen, seal left on 请选择 and remarks empty, only 请选择是否盖章 is shown.
		if ("-1".equals(((Message) fileType.getSelectedItem()).getTypeCode())) {
			returnCode = false;
			prompt("请选择资料类型");
		} else if ("-1".equals(((Message) sendWay.getSelectedItem())
				.getTypeCode())) {
			returnCode = false;
			prompt("请选择发送方式");
		} else if ("-1".equals(((Message) stampOr.getSelectedItem())
				.getTypeCode())) {
			returnCode = false;
			prompt("请选择是否盖章");
		} else if (TextUtils.isEmpty(evaText.getText().toString().trim())) {
			returnCode = false;
			prompt("备注不能为空");
		} else if (!Utils.strLengthValidation(evaText.getText().toString(), 1,
				128)) {
			returnCode = false;
			prompt("备注长度为1至128个汉字");
		}

		return returnCode;
	}

	/**
	 * Shows content in a hint dialog whose callbacks do nothing.
	 */
	private void prompt(String content) {

		AlertUtil.ShowHintDialog(activity, "确定", "提示", content,
				new AlertUtil.AlertCallBack() {
					@Override
					public void onPositive() {

					}

					@Override
					public void onNegative() {
					}
				});
	}

	/**
	 * 提交申请
	 * */
	private void http_applydataadd() {

		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		// The server receives type codes, not labels; for example, choosing 传真 sends SendMethod
		// "0".
		map.put("DataType", ((Message) fileType.getSelectedItem()).getTypeCode());
		map.put("SendMethod", ((Message) sendWay.getSelectedItem())
				.getTypeCode());
		map.put("SealFlag", ((Message) stampOr.getSelectedItem()).getTypeCode());
		// Remarks are sent untrimmed, just as the length rule checked them.
		map.put("Remarks", evaText.getText().toString());
		// CHANNEL is always sent as "1".
		map.put("CHANNEL", "1");
		requestPost(Constant.Ip + "ApplyDataAddRes.do", map, new ResultInterface() {

			@Override
			public void onSuccess(Object obj) {
				// 请求成功
				dialog.dismiss();
				// An empty result, or any code other than 000000, returns silently; the dialog is
				// already closed by then.
				if (obj == null || "".equals(obj)) {
					return;
				}
				JSONObject o = (JSONObject) obj;
				if (o.getString("code") == null
						|| !o.getString("code").equals("000000")) {
					return;
				}

				AlertUtil.showCustomDialog(activity, "提交成功",new AlertUtil.AlertCallBack() {
					
					@Override
					public void onPositive() {
						// The activity closes only from the success dialog's positive button.
						FinishActivity();
					}
					
					@Override
					public void onNegative() {
						
					}
				});
			}

			@Override
			public void onError(Object obj) {
				// 请求失败
				dialog.dismiss();
				JSONObject json = (JSONObject) obj;
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(json, "message"), null);
			}
		});
	}

	@Override
	protected void onTouchListenner(int type) {

	}
	
	/**
	 * Formats the current time as yyyy-MM-dd using SimpleDateFormat's default time zone.
	 */
	private String getSysTime() {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.format(System.currentTimeMillis());
	}

	/*
	 * 提示内容请求
	 */
	public void http_TishiInfoRequest(){
		
        Map<String, String> map1 = new HashMap<String, String>();
        // TransCode selects which prompt set WarmPromptQuery.do returns.
        map1.put("TransCode","ApplyDataListQuery");
		
        // Runs while the user fills in the form; its result only adds text to tishi_tv.
        activity.requestPost(Constant.Ip + "WarmPromptQuery.do",map1,
                new ResultInterface() {

					@Override
					public void onError(Object result) {
						dialog.dismiss();
                        JSONObject json = (JSONObject) result;
                        AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(json, "message"), null);
					}

					@Override
					public void onSuccess(Object result) {
						
						JSONObject json = (JSONObject) result;
						JSONArray arr = json.getJSONArray("List");
						
						for(int i=0;i < arr.size();i++){
							JSONObject jsonObject = arr.getJSONObject(i);
							
							// In each notice, every literal <br/> becomes a newline and the item
							// ends with a newline. Because of append, the text adds to whatever
							// tishi_tv already holds.
							tishi_tv.append(JsonUtil.getJSONString(jsonObject, "NoticeContent").replaceAll("<br/>", "\n")+"\n");
						}
						
					}
        });
	}
	
}
