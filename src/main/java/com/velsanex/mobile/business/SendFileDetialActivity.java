/*
 * Loads one application record by the key passed as the "dataseq" extra, shows its sequence,
 * remarks and send time in editable fields and its type, send method and seal choice in three
 * spinners, and posts the edited values back. onCreate binds the views, sets the title and click
 * listener, then starts the detail and notice requests. The spinners get their adapters only when
 * the detail response arrives, through initAdapterConfig. The confirm button runs check and asks
 * for confirmation, then http_datamod reads the current field and spinner values. Each option is a
 * Message whose type code is the value exchanged with the server.
 */
package com.velsanex.mobile.business;

import android.content.Context;
import android.content.Intent;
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
import com.cn.melvitix.core.util.LogUtil;
import com.velsanex.mobile.entity.Message;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;
import com.velsanex.mobile.util.Utils;
import com.velsanex.mobile.view.CSIISpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改申请资料
 */
public class SendFileDetialActivity extends BaseActivity implements View.OnClickListener {
	private EditText data_seq, remarks, sendtime;
	private CSIISpinner data_type, send_method, seal_flag;
	private Button confim;
	/**
	 * Record key taken from the "dataseq" extra. It stays null when that extra is absent, and the
	 * detail request sends it as DataSeq.
	 */
	private String constract_no;
	private ArrayAdapter<Message> fileTypeAdapter, sendWayAdapter, stampOrAdapter;
	/**
	 * Option lists backing the three adapters. The spinner click handler may remove entries from
	 * them, so they are mutable state shared with the adapters.
	 */
	private ArrayList<Message> fileTypes, sendWays, stampOrs;
	private TextView tishi_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busi_send_file_detial);
		Intent intent = getIntent();
		if (intent.getExtras().get("dataseq") != null) {
			// The extra may be of any type, and concatenating it with "" gives its string form: a
			// Long 42 becomes "42".
			constract_no = intent.getExtras().get("dataseq") + "";
		}
		LogUtil.d("test", intent.getExtras().get("dataseq") + "----");
		// initView must run before setListener and setData, because both use the bound views and
		// setData's callbacks write into them.
		initView();
		initTitleLayout("申请资料修改");
		setListener();
		setData();
	}

	private void setListener() {
		confim.setOnClickListener(this);
		confim.setBackgroundDrawable(ImageUtil.getInstance().getStateListDrawable(confim.getBackground()));
	}

	private void initView() {
		data_seq = (EditText) findViewById(R.id.busi_send_file_detial_data_seq_et);
		data_type = (CSIISpinner) findViewById(R.id.busi_send_file_detial_file_type);
		send_method = (CSIISpinner) findViewById(R.id.busi_send_file_detial_send_method);
		seal_flag = (CSIISpinner) findViewById(R.id.busi_send_file_detial_seal_flag);
		remarks = (EditText) findViewById(R.id.busi_send_file_detial_remarks_et);
		sendtime = (EditText) findViewById(R.id.busi_send_file_detial_sendtime_et);
		confim = (Button) findViewById(R.id.busi_send_file_detial_conf_btn);
		tishi_tv = (TextView)findViewById(R.id.busi_send_file_detila_tishi_tv);
	}

	/**
	 * Builds each option list, binds it to its spinner through a new adapter, installs the
	 * open-on-click handler and preselects the entry whose type code matches the server value. It
	 * is called only from the detail success callback, so the spinners have no adapter until the
	 * record arrives.
	 */
	private void initAdapterConfig(String filetype, String sendway, String stampor) {
		fileTypes = getMessages(0);
		fileTypeAdapter = createCommonAdapter(activity, fileTypes);
		data_type.setAdapter(fileTypeAdapter);
		data_type.setPrompt("请选择资料类型");
		setOnListener(data_type, fileTypeAdapter, fileTypes);
		data_type.setSelection(getSpinnerInItSelectionPosition(fileTypes, filetype));

		sendWays = getMessages(1);
		sendWayAdapter = createCommonAdapter(activity, sendWays);
		send_method.setAdapter(sendWayAdapter);
		send_method.setPrompt("请选择发送方式");
		setOnListener(send_method, sendWayAdapter, sendWays);
		send_method.setSelection(getSpinnerInItSelectionPosition(sendWays, sendway));

		stampOrs = getMessages(2);
		stampOrAdapter = createCommonAdapter(activity, stampOrs);
		seal_flag.setAdapter(createCommonAdapter(activity, stampOrs));
		seal_flag.setPrompt("是否盖章?");
		setOnListener(seal_flag, stampOrAdapter, stampOrs);
		seal_flag.setSelection(getSpinnerInItSelectionPosition(stampOrs, stampor));
	}

	/**
	 * Returns the index of the first entry whose type code equals noteType, or 0 when noteType is
	 * null or empty or nothing matches. For sendWays, whose codes are "0" and "1", noteType "1"
	 * gives 1 and "7" gives 0, the first option.
	 */
	private int getSpinnerInItSelectionPosition(ArrayList<Message> list, String noteType) {
		int position = 0;
		if (list == null && list.size() == 0) {
			return position;
		}
		if (TextUtils.isEmpty(noteType)) {
			return position;
		}
		for (int i = 0; i < list.size(); i++) {
			if (noteType.equals(list.get(i).getTypeCode())) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * 0--资料类型 1--发送方式 2--盖章
	 */
	public ArrayList<Message> getMessages(int type) {
		// Only the entries passed to list.add are returned. Type 0 yields one entry with code "0",
		// types 1 and 2 yield codes "0" and "1", and any other type yields an empty list. A fresh
		// list is built on each call.
		ArrayList<Message> list = new ArrayList<Message>();
		switch (type) {
		case 0:
			Message fileType0 = new Message();
			fileType0.setTypeCode("-1");
			fileType0.setTypeName("请选择");
			Message fileType1 = new Message();
			fileType1.setTypeCode("0");
			fileType1.setTypeName("机动车登记证书复印件");
			list.add(fileType1);
			break;
		case 1:
			Message sendWay0 = new Message();
			sendWay0.setTypeCode("-1");
			sendWay0.setTypeName("请选择");
			Message sendWay1 = new Message();
			sendWay1.setTypeCode("0");
			sendWay1.setTypeName("传真");
			Message sendWay2 = new Message();
			sendWay2.setTypeCode("1");
			sendWay2.setTypeName("电子邮件");
			list.add(sendWay1);
			list.add(sendWay2);
			break;
		case 2:
			Message stampOr0 = new Message();
			stampOr0.setTypeCode("-1");
			stampOr0.setTypeName("请选择");
			Message stampOr1 = new Message();
			stampOr1.setTypeCode("0");
			stampOr1.setTypeName("是");
			Message stampOr2 = new Message();
			stampOr2.setTypeCode("1");
			stampOr2.setTypeName("否");
			list.add(stampOr1);
			list.add(stampOr2);
			break;
		default:
			break;
		}
		return list;

	}

	private ArrayAdapter<Message> createCommonAdapter(Context context, ArrayList<Message> data) {
		// The closed spinner uses the app's white item layout and the drop-down uses the
		// platform's standard row. ArrayAdapter renders each Message through its toString.
		ArrayAdapter<Message> adapter = new ArrayAdapter<Message>(context, R.layout.defined_spinner_item_white_clolor, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * Replaces the spinner's click handling. Before opening, a leading entry with code "-1" is
	 * removed from the shared list and the adapter is refreshed, then performClick is called on
	 * the spinner. The removal shifts every later position down by one.
	 */
	private void setOnListener(final CSIISpinner spinner, final ArrayAdapter<Message> adapter, final ArrayList<Message> data) {
		spinner.setOnClickListener(new CSIISpinner.OnClickListener() {
			@Override
			public void onClick() {
				if ("-1".equals(((Message) spinner.getItemAtPosition(0)).getTypeCode())) {
					data.remove(0);
					adapter.notifyDataSetChanged();
				} else {
					adapter.notifyDataSetChanged();
				}
				spinner.performClick();
			}
		});
	}

	private void setData() {
		// Both requests go out at once and neither waits for the other: the detail fills the
		// fields and spinners, and the notice request fills tishi_tv.
		http_sendfiledetial(constract_no);
		http_TishiInfoRequest();
	}

	/**
	 * 资料详细
	 * 
	 * @param data_no
	 *            资料号
	 */
	private void http_sendfiledetial(String data_no) {
		// The progress dialog stays up until one of the callbacks dismisses it.
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("DataSeq", data_no);
		requestPost(Constant.Ip + "ApplyDataDetail.do", map, new ResultInterface() {

			@Override
			public void onSuccess(Object arg0) {
				dialog.dismiss();
				if (arg0 != null) {
					JSONObject jb = (JSONObject) arg0;
					// When a key is absent from the response the field shows the text "null",
					// because string concatenation renders a null reference that way.
					data_seq.setText("" + jb.getString("DataSeq"));
					remarks.setText("" + jb.getString("Remarks"));
					sendtime.setText("" + jb.getString("SendTime"));
					// Spinner setup happens here so that each preselection can use the record's
					// own codes.
					initAdapterConfig(jb.getString("DataType"), jb.getString("SendMethod"), jb.getString("SealFlag"));
				}
			}

			@Override
			public void onError(Object arg0) {
				dialog.dismiss();
				// The error payload is cast to JSONObject, and its message field is shown in a
				// dialog.
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) arg0, "message"), null);
			}

		});
	}

	@Override
	protected void onTouchListenner(int type) {

	}

	/**
	 * Validates only the remarks. An empty value is reported first with its own message, then
	 * Utils.strLengthValidation is called with bounds 2 and 256. The spinners and the send time
	 * are not checked.
	 */
	private boolean check() {
		boolean isPast = false;
		if (TextUtils.isEmpty((remarks.getText().toString()))) {
			AlertUtil.showCustomDialog(activity, "备注不能为空", null);
			return isPast;
		}
		if (!Utils.strLengthValidation(remarks.getText().toString(), 2, 256)) {
			AlertUtil.showCustomDialog(activity, "备注长度为2至256位字符", null);
			return isPast;
		}
		isPast = true;
		return isPast;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.busi_send_file_detial_conf_btn:
			// The update is sent only after validation passes and the user confirms.
			if (check()) {
				AlertUtil.ShowAlertDialog(activity, "确定", "取消", "提示", "确认修改?", new AlertUtil.AlertCallBack() {

					@Override
					public void onPositive() {
						http_datamod();
					}

					@Override
					public void onNegative() {
					}

				});

			}
			break;
		}
	}

	/**
	 * DataSeq, remarks and send time come from the text fields, and each spinner contributes the
	 * type code of its selected Message rather than its label. For example, choosing 电子邮件 sends
	 * SendMethod "1".
	 */
	private void http_datamod() {
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("DataSeq", "" + data_seq.getText().toString());
		map.put("DataType", ((Message) data_type.getSelectedItem()).getTypeCode());
		map.put("SendMethod", ((Message) send_method.getSelectedItem()).getTypeCode());
		map.put("SealFlag", ((Message) seal_flag.getSelectedItem()).getTypeCode());
		map.put("Remarks", "" + remarks.getText().toString());
		map.put("SendTime", "" + sendtime.getText().toString());
		requestPost(Constant.Ip + "ApplyDataModRes.do", map, new ResultInterface() {
			@Override
			public void onError(Object arg0) {
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) arg0, "message"), null);
			}

			@Override
			public void onSuccess(Object arg0) {
				dialog.dismiss();
				if (arg0 == null) {
					return;
				}
				JSONObject jb = (JSONObject) arg0;
				// Only code "000000" counts as success. Any other code closes the progress dialog
				// without showing a message, and confirming the success dialog calls
				// FinishActivity.
				if ((jb.getString("code")).equals("000000")) {
					AlertUtil.showCustomDialog(activity, "修改成功", new AlertUtil.AlertCallBack() {

						@Override
						public void onPositive() {
							FinishActivity();
						}

						@Override
						public void onNegative() {
						}

					});
				}
			}
		});

	}
	
	/**
	 * Withdraws the record by its key through ApplyDataDelRes.do. On code "000000" it shows a
	 * success dialog whose confirm button starts ShowHistoryActivity with a null bundle.
	 */
	private void http_applydel(String dataseq) {
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("DataSeq", dataseq);
		LogUtil.d("test", dataseq + "----");
		requestPost(Constant.Ip + "ApplyDataDelRes.do", map, new ResultInterface() {

			@Override
			public void onError(Object arg0) {
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) arg0, "message"), null);
			}

			@Override
			public void onSuccess(Object arg0) {
				dialog.dismiss();
				if (arg0 != null) {
					LogUtil.d("test", arg0 + "----");
					JSONObject jb = (JSONObject) arg0;
					if (("" + jb.getString("code")).equals("000000")) {
						AlertUtil.showCustomDialog(activity, "撤销成功", new AlertUtil.AlertCallBack() {
							@Override
							public void onPositive() {
								StartActivity(ShowHistoryActivity.class, null);
							}
							@Override
							public void onNegative() {
							}
							
						});
					}
				}
			}

		});
	}
	/**
	 * Fetches the notices for ApplyDataListQuery and appends each NoticeContent to tishi_tv,
	 * turning "<br/>" into line breaks and adding a newline after each. Because it appends, a
	 * second call adds the notices again. It never shows the progress dialog, but its error path
	 * dismisses it.
	 */
	public void http_TishiInfoRequest() {
		Map<String, String> params1 = new HashMap<String, String>();
		params1.put("TransCode", "ApplyDataListQuery");
		activity.requestPost(Constant.Ip + "WarmPromptQuery.do", params1, new ResultInterface() {
			
			@Override
			public void onSuccess(Object arg0) {
				JSONObject jb = (JSONObject)arg0;
				
				JSONArray jas = jb.getJSONArray("List");
				
				for(int i = 0; i<jas.size();i++){
					JSONObject subjb = jas.getJSONObject(i);
					tishi_tv.append(JsonUtil.getJSONString(subjb, "NoticeContent").replaceAll("<br/>", "\n")+"\n");
				}
				
			}
			
			@Override
			public void onError(Object arg0) {
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) arg0, "message"), null);
			}
			
		});
	}
}
