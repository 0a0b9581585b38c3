/*
 * Lists repayment deductions for the loan contract chosen in a spinner, loading them page by page
 * into an XListView, and opens a detail screen for a tapped row. Selecting a contract posts
 * changeContractNo.do. When that succeeds, the paging state and both lists are reset and
 * qryAmountDetail fetches page one, while onLoadMore fetches later pages. mDatas backs the adapter
 * and mArrayList holds the same rows as PaiedInfo objects for the click handler; both grow in the
 * same loop, so their indexes line up. The scroll position is recorded when scrolling stops, saved
 * in onPause and restored in onResume.
 */
package com.velsanex.mobile.loan.loancheck;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.JsonUtil;
import com.cn.melvitix.core.util.LogUtil;
import com.velsanex.mobile.adapter.LoanPaiedInfoAdapter;
import com.velsanex.mobile.entity.PaiedInfo;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;
import com.velsanex.mobile.util.Utils;
import com.huhuo.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扣款明细
 * 
 * 
 */
public class LoanPaiedInfoActivity extends BaseActivity implements XListView.IXListViewListener {
	private LoanPaiedInfoAdapter adapter;
	private Spinner spLoanNum;
	/**
	 * Parsed copy of each row, kept in step with mDatas; only the item click handler reads it.
	 */
	private ArrayList<PaiedInfo> mArrayList = new ArrayList<PaiedInfo>();
	private List<JSONObject> mDatas = new ArrayList<JSONObject>();
	private XListView slistView;
	/**
	 * Written by OnScrollListenerImple when scrolling stops, and persisted under this name
	 * together with position.
	 */
	private int listViemItemTop;// listview 的itemtop距离
	private int position;// listview的选中位置
	private final String LISTVIEW_PREFERENCES = "listview_preferences";

	/**
	 * Next page to request, starting at 1; onLoadMore raises it before requesting, and a failed
	 * request lowers it again.
	 */
	private int PageID = 1; // 开始页
	/**
	 * Taken from the "total" field of each page reply; together with limit it decides, through
	 * Utils.getPageCount, whether more pages exist.
	 */
	private int TotalCount = 0; // 共有记录数
	private int limit = 10; // 分页每页显示的行数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_paied_info);
		initTitleLayout("扣款明细");
		findView();
	}

	@Override
	protected void onTouchListenner(int type) {

	}

	@Override
	public void onPause() {
		super.onPause();
		// 实例化SharedPreferences对象（参数1：存储文件名字；参数2：模式）
		SharedPreferences mySharedPreferences = getSharedPreferences(
				LISTVIEW_PREFERENCES, MODE_PRIVATE);
		// 实例化SharePreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Saved on every pause so that onResume can scroll back to the same row and pixel offset.
		editor.putInt("listViemItemTop", listViemItemTop);
		editor.putInt("position", position);
		// 提交
		editor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences sharedPreferences = getSharedPreferences(
				LISTVIEW_PREFERENCES, MODE_PRIVATE);
		// Both default to 0 when nothing has been saved, which puts the list at its top.
		listViemItemTop = sharedPreferences.getInt("listViemItemTop", 0);
		position = sharedPreferences.getInt("position", 0);
		slistView.setSelectionFromTop(position, listViemItemTop);
	}

	private void findView() {
		slistView = (XListView) findViewById(R.id.listview);
		// Only loading more at the bottom is turned on; onRefresh is empty, so there is no
		// pull-down refresh.
		slistView.setPullRefreshEnable(false);
		slistView.setPullLoadEnable(true);
		slistView.setXListViewListener(this);
		adapter = new LoanPaiedInfoAdapter(getApplicationContext(), mDatas);
		slistView.setAdapter(adapter);
		slistView.setOnScrollListener(new OnScrollListenerImple());
		
		slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is one greater than the row's index in mArrayList, so
				// subtracting 1 maps the first data row to index 0.
				PaiedInfo paiedInfo = mArrayList.get(position-1);
							
				Bundle bundle = new Bundle();
				
				// 传给下一个界面的数据
				bundle.putString("DeductDay", paiedInfo.getDeductDay());
				bundle.putString("MonthRepayPeriod", paiedInfo.getMonthRepayPeriod());
				bundle.putString("DeductedTotalAmount", paiedInfo.getDeductedTotalAmount());
				bundle.putString("DeductedPrincipal", paiedInfo.getDeductedPrincipal());
				bundle.putString("DeductedInterest", paiedInfo.getDeductedInterest());
				bundle.putString("DeductedFine", paiedInfo.getDeductedFine());
				bundle.putString("DeductedFee", paiedInfo.getDeductedFee());
				bundle.putString("FundsDescribe", paiedInfo.getFundsDescribe());
				// ApplyNo comes from the spinner's current item, because PaiedInfo holds no
				// contract number.
				bundle.putString("ApplyNo", spLoanNum.getSelectedItem().toString());
				StartActivity(LoanPaiedDetailActivity.class, bundle);
			
			}
		});

		spLoanNum = (Spinner) findViewById(R.id.sp_loan_num);
		
		spLoanNum
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The spinner position indexes the same array the adapter was built from.
						// An empty array means there are no contracts, so nothing is requested.
						// The chosen index is stored with constant.setPosition, and findView reads
						// it back when it sets the initial selection.
						String[] applyNoStrs = constant.getApplyNoStrs();
						if (applyNoStrs.length == 0)
							return;
						String strApplyNo = applyNoStrs[position];
						constant.setPosition(position);
						http_ChangeContractNo(strApplyNo);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		// The adapter and selection are set after the listener, so the initial selection at
		// constant.getPosition() fires onItemSelected and triggers the first contract switch and
		// page load.
		spLoanNum.setAdapter(Utils.createCommonAdapter(activity, constant.getApplyNoStrs()));
		spLoanNum.setPromptId(R.string.common_prompt);
		spLoanNum.setSelection(constant.getPosition());
	}

	
	/**
	 * 合同号切换
	 */
	private void http_ChangeContractNo(String strApplyNo) {
		// The dialog stays up through the follow-up page query. qryAmountDetail shows it only if
		// it is not already showing, and its reply dismisses it.
		dialog.show();
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("ApplyNo", strApplyNo);

		requestPost(Constant.Ip + "changeContractNo.do", map1,
				new ResultInterface() {
					@Override
					public void onSuccess(Object response) {
						// Switching contracts discards the old rows and restarts paging at page 1
						// before fetching, so rows from two contracts never mix.
						mDatas.clear();
						mArrayList.clear();
						PageID = 1;
						TotalCount = 0;
						qryAmountDetail();
					}
					@Override
					public void onError(Object errorMsg) {
						dialog.dismiss();
						AlertUtil
								.showCustomDialog(activity,
										JsonUtil.getJSONString(
												(JSONObject) errorMsg, "message"),
										null);
		
					}
				});
	}

	/**
	 * 扣款明细请求
	 */
	public void qryAmountDetail() {
		if ((dialog == null) || (!dialog.isShowing())) {
			dialog.show();
		}
		Map<String, String> map = new HashMap<String, String>();
		// The server is asked for page PageID with limit rows per page, which is 10.
		map.put("page", String.valueOf(PageID));
		map.put("limit", String.valueOf(limit));
		activity.requestPost(Constant.Ip + "RepaymentDetailQuery.do",map, new ResultInterface() {
					@Override
					public void onSuccess(Object response) {
						if ((dialog != null) && (dialog.isShowing())) {
							dialog.dismiss();
						}
						JSONObject obj = (JSONObject) response;
						try {
							TotalCount = obj.getIntValue("total");
							JSONArray jarray = obj.getJSONArray("List");
							// Each row goes to mDatas as raw JSON for the adapter, and to
							// mArrayList as a PaiedInfo with every field passed through
							// parserJSONObject.
							for (int i = 0; i < jarray.size(); i++) {
								mDatas.add(jarray.getJSONObject(i));
								JSONObject jsonObj = jarray.getJSONObject(i);
								PaiedInfo paiedInfo = new PaiedInfo();
								paiedInfo.setDeductDay(parserJSONObject(jsonObj,"DeductDay"));
								paiedInfo.setMonthRepayPeriod(parserJSONObject(jsonObj,"MonthRepayPeriod"));
								paiedInfo.setDeductedTotalAmount(parserJSONObject(jsonObj,"DeductedTotalAmount"));
								paiedInfo.setDeductedPrincipal(parserJSONObject(jsonObj,"DeductedPrincipal"));
								paiedInfo.setDeductedInterest(parserJSONObject(jsonObj,"DeductedInterest"));
								paiedInfo.setDeductedFine(parserJSONObject(jsonObj,"DeductedFine"));
								paiedInfo.setDeductedFee(parserJSONObject(jsonObj,"DeductedFee"));
								paiedInfo.setFundsDescribe(parserJSONObject(jsonObj,"FundsDescribe"));
								mArrayList.add(paiedInfo);
							}
							// Loading more stays on while the current page number is within the
							// page count. For example, with 25 records and a limit of 10, if
							// Utils.getPageCount returns 3, pages 1 to 3 all leave it on.
							if ((mDatas != null) && (mDatas.size() != 0)) {
								if (PageID <= (Utils.getPageCount(TotalCount, limit))) {
									slistView.setPullLoadEnable(true);
								} else {
									slistView.setPullLoadEnable(false);
								}
							}
							/** 通知adapter刷新数据 */
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
				
						}
					}

					@Override
					public void onError(Object errorMsg) {
						dialog.dismiss();
						// Undoes the increment from onLoadMore, so the next load asks for the same
						// page again.
						PageID--;
						AlertUtil
								.showCustomDialog(activity,
										JsonUtil.getJSONString(
												(JSONObject) errorMsg, "message"),
										null);
					}
				});
	}
	
	/**
	 * Returns the field as a string. It gives "--" when the key is missing (fastjson's getString
	 * yields null) or holds the text "null" in any case, and "" if reading throws.
	 */
	private String parserJSONObject(JSONObject jsonObj,String str){
		String strr = "";
		try {
			strr = jsonObj.getString(str);
		} catch (Exception e) {
			return strr;
		}
		if("null".equalsIgnoreCase(strr) || strr == null){
			strr="--";
		}
		return strr;
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// The page number is raised first and then checked against the page count. Past the last
		// page, for example PageID 4 with 3 pages, a toast is shown and no request is made.
		PageID++;
		if (PageID <= (Utils.getPageCount(TotalCount, limit))) {
			qryAmountDetail();
		} else {
			Toast.makeText(getApplicationContext(), "亲，已经到最后一条记录了", Toast.LENGTH_SHORT).show();
		}
		// Stops the footer's loading indicator at once; any page request finishes later and
		// refreshes the adapter on its own.
		slistView.stopLoadMore();
	}
	
	private class OnScrollListenerImple implements AbsListView.OnScrollListener {
		public void onScroll(AbsListView listView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		public void onScrollStateChanged(AbsListView listview, int scrollState) {
			// Values are recorded only when scrolling settles, so the saved position is the
			// resting one. The top of the first visible child is negative when that row is partly
			// scrolled off, and setSelectionFromTop in onResume reproduces that offset.
			if (scrollState == SCROLL_STATE_IDLE) {
				// 得到当前顶端处在第几行
				position = slistView.getFirstVisiblePosition();
				// 得到顶端所在行的View
				View itemView = slistView.getChildAt(0);
				// 得到View的top
				listViemItemTop = (itemView == null) ? 0 : itemView.getTop();
				LogUtil.d("AAAAAA", "---> listViemItemTop=" + listViemItemTop);
			}
		}
	}
}
