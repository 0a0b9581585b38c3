/*
 * Shows the repayment plan and statement for the loan chosen in a spinner, as a paged pull-up
 * list. Choosing a spinner entry posts the application number to changeContractNo, and on success
 * the lists and paging are reset and qryAmountDetail fetches page 1. Each later page comes from
 * onLoadMore. Every row in the response goes into two parallel lists: raw JSON for the adapter and
 * RepaymentPlanInfo objects for the detail screen. The scroll position is kept in
 * SharedPreferences across pause and resume.
 */
package com.velsanex.mobile.loan.loancheck;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.JsonUtil;
import com.velsanex.mobile.adapter.LoanPlanAndBillListAdapter;
import com.velsanex.mobile.entity.RepaymentPlanInfo;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;
import com.velsanex.mobile.util.MoneyUtil;
import com.velsanex.mobile.util.Utils;
import com.huhuo.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 还款计划及对账单
 */
public class LoanPlanAndBillActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private TextView txtLoanRate;// 总还款期数
	private TextView txtLoanNum;// 贷款金额
	private XListView slistView;// 还款计划及对账单
	private LoanPlanAndBillListAdapter adapter;// 还款计划及对账单适配器
	private Spinner spLoanNum;// 贷款编号 Spinner
	/**
	 * Filled in the same order as mDatas, so index i here is the same row as index i in the
	 * adapter's data.
	 */
	private ArrayList<RepaymentPlanInfo> mArrayList = new ArrayList<RepaymentPlanInfo>();// 还款计划信息列表
	private List<JSONObject> mDatas = new ArrayList<JSONObject>();

	/**
	 * Updated by the scroll listener when scrolling stops, and written to LISTVIEW_PREFERENCES in
	 * onPause.
	 */
	private int listViemItemTop;// 文件中关于listView滚动的位置的数据
	private int position;// 记录当前item的位置

	private final String LISTVIEW_PREFERENCES = "listview_preferences";// 文件名，关于listView滚动的位置的信息

	/**
	 * Starts at 1. It is reset to 1 whenever the contract changes, raised by onLoadMore and
	 * lowered again if a page request fails.
	 */
	private int PageID = 1;// 当前页码
	private int TotalCount = 0;// 总条数
	private int limit = 10;// 每页条数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_plan_andbill);
		initTitleLayout("还款计划及对账单");
		// No query runs here directly; the list fills only once a spinner selection reaches
		// http_ChangeContractNo.
		findView();
	}

	@Override
	protected void onTouchListenner(int type) {

	}

	/**
	 * 页面暂停时保存listView的滚动位置
	 */
	@Override
	public void onPause() {
		super.onPause();
		SharedPreferences mySharedPreferences = getSharedPreferences(
				LISTVIEW_PREFERENCES, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = mySharedPreferences.edit();
		edit.putInt("listViemItemTop", listViemItemTop);
		edit.putInt("position", position);
		// Only one position pair is stored under fixed keys, so every contract shown here shares
		// the same saved scroll state.
		edit.commit();
	}

	/**
	 * 设置listveiw要滚动到的位置
	 */
	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences sharedpreferences = getSharedPreferences(
				LISTVIEW_PREFERENCES, Activity.MODE_PRIVATE);
		listViemItemTop = sharedpreferences.getInt("listViemItemTop", 0);
		position = sharedpreferences.getInt("position", 0);
		// Restores the first visible row and its pixel offset, for example row 5 at -20 keeps row
		// 5 partly scrolled off the top; with nothing saved both default to 0, which is the top of
		// the list.
		slistView.setSelectionFromTop(position, listViemItemTop);
	}

	private void findView() {
		txtLoanRate = (TextView) findViewById(R.id.txt_loan_rate);
		txtLoanNum = (TextView) findViewById(R.id.txt_loan_num);
		slistView = (XListView) findViewById(R.id.listview);
		slistView.setPullRefreshEnable(false);
		// Pull-up loading starts enabled, and qryAmountDetail switches it on or off after each
		// page arrives.
		slistView.setPullLoadEnable(true);
		slistView.setXListViewListener(this);
		adapter = new LoanPlanAndBillListAdapter(activity, mDatas);
		slistView.setAdapter(adapter);
		slistView.setOnScrollListener(new OnScrollListenerImple());// 滚动事件监听
		slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The list has a header row, so the clicked position is shifted down by one to index
			// mArrayList; position 1 is the first record. The record's fields and the spinner's
			// current application number go to the detail screen in a Bundle.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 查询记录项（减去列表头部）
				RepaymentPlanInfo info = mArrayList.get(position - 1);

				Bundle bundle = new Bundle();
				bundle.putString("RepayPeriod", info.getRepayPeriod());
				bundle.putString("MaturityDay", info.getMaturityDay());
				bundle.putString("PaymentMonthAmount",
						info.getPaymentMonthAmount());
				bundle.putString("PaymentMonthInterest",
						info.getPaymentMonthInterest());
				bundle.putString("PaymentMonthRepay",
						info.getPaymentMonthRepay());
				bundle.putString("PayedMonthRepay", info.getPayedMonthRepay());
				bundle.putString("LeftAmount", info.getLeftAmount());
				bundle.putString("RealDebitDay", info.getRealDebitDay());
				bundle.putString("ChangeStatus", info.getChangeStatus());
				bundle.putString("OverdueDays", info.getOverdueDays());
				bundle.putString("ApplyNo", spLoanNum.getSelectedItem()
						.toString());
				StartActivity(LoanPlanAndBillDetailActivity.class, bundle);
			}
		});
		// spinner
		spLoanNum = (Spinner) findViewById(R.id.sp_loan_num);
		spLoanNum
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The spinner adapter is built from this same array, so the spinner
						// position indexes it directly; an empty array stops the request.
						String[] strs = constant.getApplyNoStrs();
						if (strs.length == 0) {
							return;
						}
						String applyNo = strs[position];
						// Keeps the choice in the shared constant so that setSelection restores it
						// the next time the screen opens.
						constant.setPosition(position);
						http_ChangeContractNo(applyNo);
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		spLoanNum.setAdapter(Utils.createCommonAdapter(activity,
				constant.getApplyNoStrs()));
		spLoanNum.setPromptId(R.string.common_prompt);
		spLoanNum.setSelection(constant.getPosition());

	}

	// 获取关于listView滚动的位置信息
	private class OnScrollListenerImple implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {
			// 滚动停止时记录第一个可见项的位置及其顶部偏移
			if (scrollState == SCROLL_STATE_IDLE) {
				// Captures the first visible row and its child's top offset once scrolling stops;
				// with no child view the offset falls back to 0.
				position = slistView.getFirstVisiblePosition();
				View v = slistView.getChildAt(0);
				listViemItemTop = (v == null) ? 0 : v.getTop();
			}
		}

	}

	private void http_ChangeContractNo(final String applyNo) {
		// The dialog stays up through qryAmountDetail, which shows it only when it is not already
		// showing.
		dialog.show();
		Map<String, String> param = new HashMap<String, String>();
		param.put("ApplyNo", applyNo);
		String url = Constant.Ip + "changeContractNo.do";
		requestPost(url, param, new ResultInterface() {
			@Override
			public void onSuccess(Object response) {
				/* 每次更新前清除数据集合中的数据 */
				mDatas.clear();
				// Both lists are cleared together so they stay index-aligned. The query that
				// follows sends no ApplyNo, so it must run only after this contract switch has
				// succeeded.
				mArrayList.clear();
				/* 更新需要的属性 */
				PageID = 1;
				TotalCount = 0;
				/* 发送请求 */
				qryAmountDetail();
			}

			@Override
			public void onError(Object errorMsg) {
				dialog.dismiss();
				AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(
						(JSONObject) errorMsg, "message"), null);

			}
		});
	}

	// 请求服务器 获取当前还款计划列表
	public void qryAmountDetail() {
		if (dialog == null || !dialog.isShowing()) {
			dialog.show();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(PageID));
		map.put("limit", String.valueOf(limit));
		activity.requestPost(Constant.Ip + "RepaymentPlanQuery.do", map,
				new ResultInterface() {
					@Override
					public void onSuccess(Object response) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// The loan amount and the total period count are taken from the top level
						// of each page response, so they are refreshed on every page.
						JSONObject json = (JSONObject) response;
						txtLoanNum
								.setText(MoneyUtil.formatSum(parserJSONObject(
										json, "LoanAmount")) + "元");
						txtLoanRate.setText(parserJSONObject(json,
								"TotalRepayPeriod") + "期");

						try {
							/* 获取总条数 */
							TotalCount = json.getIntValue("total");
							/* 将list添加到集合，并刷新listView */
							JSONArray jarray = json.getJSONArray("List");
							// Each element is appended to mDatas and copied field by field into a
							// RepaymentPlanInfo, so a later page adds its rows after the rows
							// already loaded.
							for (int i = 0; i < jarray.size(); i++) {
								mDatas.add(jarray.getJSONObject(i));
								// 获取一个代应款信息
								JSONObject obj = jarray.getJSONObject(i);
								// 将信息封装到RepaymentPlanInfo中
								RepaymentPlanInfo dvinfo = new RepaymentPlanInfo();
								dvinfo.setRepayPeriod(parserJSONObject(obj,
										"RepayPeriod"));
								dvinfo.setMaturityDay(parserJSONObject(obj,
										"MaturityDay"));
								dvinfo.setPaymentMonthAmount(parserJSONObject(
										obj, "PaymentMonthAmount"));
								dvinfo.setPaymentMonthInterest(parserJSONObject(
										obj, "PaymentMonthInterest"));
								dvinfo.setPaymentMonthRepay(parserJSONObject(
										obj, "PaymentMonthRepay"));
								dvinfo.setPayedMonthRepay(parserJSONObject(obj,
										"PayedMonthRepay"));
								dvinfo.setLeftAmount(parserJSONObject(obj,
										"LeftAmount"));
								dvinfo.setRealDebitDay(parserJSONObject(obj,
										"RealDebitDay"));
								dvinfo.setChangeStatus(parserJSONObject(obj,
										"ChangeStatus"));
								dvinfo.setOverdueDays(parserJSONObject(obj,
										"OverdueDays"));
								mArrayList.add(dvinfo);
							}
							/* 根据页数和数据条数判断listview是否还有下一页 */
							if (mDatas != null && mDatas.size() != 0) {
								if (PageID <= Utils.getPageCount(TotalCount,
										limit)) {
									slistView.setPullLoadEnable(true);
								} else {
									slistView.setPullLoadEnable(false);
								}
							}
							/* 更新adapter */
							adapter.notifyDataSetChanged();

						} catch (JSONException e) {
						}

					}

					@Override
					public void onError(Object errorMsg) {
						dialog.dismiss();
						// Undoes the increment made in onLoadMore, so the next pull-up asks for
						// the same page again.
						PageID--;
						AlertUtil.showCustomDialog(activity, JsonUtil
								.getJSONString((JSONObject) errorMsg,
										"message"), null);

					}
				});
	}

	// 取出字段值：取值失败返回空串，值为空或"null"时返回"--"
	private String parserJSONObject(JSONObject object, String namestr) {
		// Returns "" if the lookup throws, for example on a null object. Returns "--" if fastjson
		// gives null or the text "null" in any case, so {"LeftAmount":null} shows "--".
		String str = "";

		try {
			String tempStr = object.getString(namestr);
			if (!"null".equalsIgnoreCase(tempStr) && tempStr != null) {
				str = tempStr;
			} else {
				str = "--";
			}
		} catch (Exception e) {

		}

		return str;
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {

	}

	/**
	 * 上拉获取更多
	 */
	@Override
	public void onLoadMore() {
		// The page number is raised before the check, and only a page within the count is
		// requested.
		PageID++;
		if (PageID <= Utils.getPageCount(TotalCount, limit)) {
			qryAmountDetail();
		} else {
			Toast.makeText(getApplicationContext(), "亲，已经到最后一条记录了", Toast.LENGTH_SHORT).show();
		}
		// Called on both branches so the list's footer always leaves its loading state.
		slistView.stopLoadMore();

	}
}
