/*
 * Shows the document-sending history for one application number passed in by the caller. setData
 * reads "applyNo" from the intent extras and displays it, and onResume reloads the list from
 * ApplyDataListQuery.do each time the screen comes to the front. Each returned record becomes a
 * map with the keys dataseq, datatype, sendtime and dealstate. Those maps feed an
 * ApplyHistoryAdapter bound to the list view.
 */
package com.velsanex.mobile.business;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.JsonUtil;
import com.velsanex.mobile.adapter.ApplyHistoryAdapter;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 邮寄合同——申请历史界面
 */
public class ShowHistoryActivity extends BaseActivity {
	private TextView no_tv;
	private ListView appHisListView;
	/**
	 * Keeps its default "" when the intent carries no extras. If the extras lack the key,
	 * Bundle.getString gives null, and "" + applyNo then sends and shows the text "null".
	 */
	private String applyNo = "";
	/**
	 * DataType from the server is parsed to an int and used as an index here, and only index 0 is
	 * defined; any other value shows that name too.
	 */
	private String[] wenjianleixing = { "机动车登记证书复印件" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busi_show_history);
		initView();
		initTitleLayout("申请历史");
		setData();
	}

	private void initView() {

		no_tv = (TextView) findViewById(R.id.busi_show_his_no_tv);
		appHisListView = (ListView) findViewById(R.id.busi_apply_history_listview);
	}

	private void setData() {

		// 接收申请编号 去查询申请详情
		if (getIntent().getExtras() != null)
			applyNo = getIntent().getExtras().getString("applyNo");

		no_tv.setText("" + applyNo);

	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one after onCreate, so returning from another
		// screen refreshes the list.
		http_applyhistory("" + applyNo);
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Uses the applyNo already stored, since the new intent's extras are not read here.
		http_applyhistory("" + applyNo);
		super.onNewIntent(intent);
	}

	private void http_applyhistory(String applyNo) {
		dialog.show();

		// 创建请求参数
		Map<String, String> map = new HashMap<String, String>();
		// The number travels under the key ContractNo, although it is the value received as
		// applyNo.
		map.put("ContractNo", applyNo);

		requestPost(Constant.Ip + "ApplyDataListQuery.do", map,
				new ResultInterface() {

					@Override
					public void onSuccess(Object obj) {
						dialog.dismiss();
						// A null result leaves the list view with whatever adapter it had before.
						if (obj != null) {
							JSONArray moreApplyMsg = ((JSONObject) obj)
									.getJSONArray("List");
							List<Map<String, String>> applyInfoList = new ArrayList<Map<String, String>>();
							Map<String, String> item = new HashMap<String, String>();
							for (int i = 0; i < moreApplyMsg.size(); i++) {
								item = new HashMap<String, String>();
								JSONObject applyInfo = (JSONObject) moreApplyMsg
										.get(i);
								item.clear();
								item.put("dataseq",
										""
												+ applyInfo.getString("DataSeq"));
								// 文件类型解析失败时按第一种处理
								int wenjianId = 0;
								try {
									wenjianId = Integer.parseInt(applyInfo
											.getString("DataType").trim());
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
								// 未知的文件类型也按第一种处理
								if (wenjianId < 0 || wenjianId >= wenjianleixing.length) {
									wenjianId = 0;
								}
								item.put(
										"datatype",
										""
												+ wenjianleixing[wenjianId]);
								item.put("sendtime",
										""
												+ applyInfo.getString("SendTime"));
								item.put("dealstate",
										"" + applyInfo.getString("SendFlag"));
								applyInfoList.add(item);
							}

							// A fresh adapter is set on every successful load, replacing the
							// previous rows rather than merging with them.
							ApplyHistoryAdapter adapter = new ApplyHistoryAdapter(activity,applyInfoList);
							appHisListView.setAdapter(adapter);
						}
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

	@Override
	protected void onTouchListenner(int type) {
	}

}
