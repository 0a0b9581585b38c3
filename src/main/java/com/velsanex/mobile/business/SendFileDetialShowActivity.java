/*
 * Shows one application record read-only, looked up by the "dataseq" extra, and offers edit and
 * withdraw buttons only when the "dealstate" extra is "1". onCreate stores both extras before
 * initView, because initView uses the deal state to set the buttons' visibility, then starts the
 * detail and notice requests. The detail callback turns the numeric codes for type, send method,
 * seal and processing state into labels from four fixed arrays indexed by code. Edit calls
 * FinishActivity and opens SendFileDetialActivity with the same key, while withdraw asks for
 * confirmation and posts the key for deletion.
 */
package com.velsanex.mobile.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.ImageUtil;
import com.cn.melvitix.core.util.JsonUtil;
import com.cn.melvitix.core.util.LogUtil;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请资料详情
 */
public class SendFileDetialShowActivity extends BaseActivity implements View.OnClickListener {
	private TextView data_seq;
    private TextView data_type;
    private TextView send_method;
    private TextView seal_flag;
    private TextView remarks;
    private TextView sendtime;
	private TextView deal_state;
	private Button update_btn, del_btn;
	private String constract_no, deal_or;
	/**
	 * Label arrays indexed by the server's numeric codes, so their order must match the codes:
	 * SendMethod 1 is 电子邮件 and SealFlag 0 is 是.
	 */
	private String[] wenjianleixing = {"机动车登记证书复印件"};
	private String[] fasongfangshi = {"传真", "电子邮件"};
	private String[] gaizhang = {"是", "否"};
	/**
	 * Processing-state labels for SendFlag 0 to 3. Index 1 is 未处理, and the same value "1" in the
	 * dealstate extra is what makes the edit and delete buttons visible.
	 */
	private String[] deal = {"已处理", "未处理", "处理中", "已处理"};
	private TextView tishi_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busi_send_file_detial_show);
		Intent intent = getIntent();
		if (intent.getExtras().get("dataseq") != null) {
			constract_no = intent.getExtras().get("dataseq") + "";
		}
		if (intent.getExtras().get("dataseq") != null) {
			deal_or = intent.getExtras().get("dealstate") + "";
		}
		// initView calls equals on deal_or, so both extras have to be stored first.
		initView();
		initTitleLayout("资料申请详细");
		setListener();
		setData();
	}

	private void setListener() {
		update_btn.setOnClickListener(this);
		del_btn.setOnClickListener(this);
	}

	private void initView() {
		data_seq = (TextView) findViewById(R.id.busi_send_file_detial_show_data_seq);
        data_type = (TextView) findViewById(R.id.busi_send_file_detial_show_file_type);
        send_method = (TextView) findViewById(R.id.busi_send_file_detial_show_send_method);
        seal_flag = (TextView) findViewById(R.id.busi_send_file_detial_show_seal_flag);
        remarks = (TextView) findViewById(R.id.busi_send_file_detial_show_remarks);
        sendtime = (TextView) findViewById(R.id.busi_send_file_detial_show_sendtime);
		deal_state = (TextView) findViewById(R.id.busi_send_file_detial_show_deal_state);
		update_btn = (Button) findViewById(R.id.busi_send_file_detial_show_update_btn);
		update_btn.setBackgroundDrawable(ImageUtil.getInstance().getStateListDrawable(update_btn.getBackground()));
		del_btn = (Button) findViewById(R.id.busi_send_file_detial_show_del_btn);
		del_btn.setBackgroundDrawable(ImageUtil.getInstance().getStateListDrawable(del_btn.getBackground()));
		
		// Edit and delete appear only for deal state "1", and any other value hides both.
		if (deal_or.equals("1")) {
			update_btn.setVisibility(View.VISIBLE);
			del_btn.setVisibility(View.VISIBLE);
		} else {
			update_btn.setVisibility(View.GONE);
			del_btn.setVisibility(View.GONE);
		}
		
		tishi_tv = (TextView) findViewById(R.id.txt_tishi);
	}
	
	private void setData() {
		// The detail and notice requests run concurrently, and each fills only its own views.
		http_sendfiledetial(constract_no);
		http_TishiInfoRequest();
	}

	/**
	 * 
	 * @param data_no
	 *            单据号
	 */
	private void http_sendfiledetial(String data_no) {
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("DataSeq", data_no);
		requestPost(Constant.Ip + "ApplyDataDetail.do", map, new ResultInterface() {

			@Override
			public void onSuccess(Object arg0) {
				dialog.dismiss();
				if (arg0 != null) {
					JSONObject jb = (JSONObject) arg0;
					data_seq.setText("" + jb.getString("DataSeq"));
					// An unparseable code, or a DataType with no name, leaves its index at 0, so the
					// first option is shown. Another parsed code outside the array bounds throws,
					// so SendMethod and SealFlag must be 0 or 1, and SendFlag 0 to 3. For example,
					// SendFlag "2" shows 处理中.
					int typeIndex = 0;
					int methodIndex = 0;
					int sealIndex = 0;
					try {
						typeIndex = Integer.parseInt(jb.getString("DataType").trim());
					} catch (NumberFormatException e) {
					}
					// 未知的文件类型按第一种处理
					if (typeIndex < 0 || typeIndex >= wenjianleixing.length) {
						typeIndex = 0;
					}
					try {
						methodIndex = Integer.parseInt(jb.getString("SendMethod").trim());
					} catch (NumberFormatException e) {
					}
					try {
						sealIndex = Integer.parseInt(jb.getString("SealFlag").trim());
					} catch (NumberFormatException e) {
					}
					data_type.setText("" + wenjianleixing[typeIndex]);
		            send_method.setText("" + fasongfangshi[methodIndex]);
		            seal_flag.setText("" + gaizhang[sealIndex]);
					remarks.setText("" + jb.getString("Remarks"));
					sendtime.setText("" + jb.getString("SendTime"));
					// Unlike the other three codes, a SendFlag that fails to parse prints its
					// stack trace before falling back to index 0.
					int dealIndex = 0;
					try {
						dealIndex = Integer.parseInt(jb.getString("SendFlag").trim());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					deal_state.setText("" + deal[dealIndex]);
				}
			}

			@Override
			public void onError(Object arg0) {
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) arg0, "message"), null);
			}

		});
	}

	@Override
	protected void onTouchListenner(int type) {

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.busi_send_file_detial_show_update_btn:
			// FinishActivity is called before the editor opens. The key goes under "dataseq", the
			// extra SendFileDetialActivity reads, and the deal state is not passed on.
			FinishActivity();
			Bundle bundle = new Bundle();
			bundle.putString("dataseq", constract_no);
			StartActivity(SendFileDetialActivity.class, bundle);
			break;
		case R.id.busi_send_file_detial_show_del_btn:
			// Deletion is posted only after the user confirms. The key is concatenated with "", so
			// a null key is sent as "null".
			AlertUtil.ShowAlertDialog(activity, "确定", "取消", "提示", "是否确认删除?", new AlertUtil.AlertCallBack() {
				@Override
				public void onPositive() {
					http_applydel("" + constract_no);
				}
				@Override
				public void onNegative() {
				}
			});
			break;
		}
	}
	
	/**
	 * Appends each NoticeContent to tishi_tv with "<br/>" turned into line breaks, so repeated
	 * calls accumulate text. The error path dismisses the shared progress dialog even though this
	 * request never shows it.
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
	/**
	 * Withdraws the record by its key. An error closes the progress dialog and shows its message.
	 * Success is reported only for code "000000"; confirming it goes back to the history page,
	 * which reloads in onResume.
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
					// Prefixing "" makes a missing code compare as "null", which is treated as not
					// successful instead of throwing.
					if (("" + jb.getString("code")).equals("000000")) {
						AlertUtil.showCustomDialog(activity, "撤销成功", new AlertUtil.AlertCallBack() {
							@Override
							public void onPositive() {
								// 返回申请历史页面
								FinishActivity();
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
}
