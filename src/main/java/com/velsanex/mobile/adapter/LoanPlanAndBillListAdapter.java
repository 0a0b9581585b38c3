/*
 * Shows each loan repayment period, given as a JSON object, as a row of three texts: the period
 * number, the maturity day and the amount due for that period. getView reuses rows through the
 * ViewHolder stored as the row's tag. It reads every field through parserJSONObject, which turns
 * absent or "null" values into "--". It colors the whole row with the highlight color when the
 * paid amount has reached the amount due, and white otherwise.
 */
package com.velsanex.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.util.MoneyUtil;

import java.math.BigDecimal;
import java.util.List;

public class LoanPlanAndBillListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Rows in display order; when null, getCount returns 0 so no row is requested.
	 */
	private List<JSONObject> mDatas;

	public LoanPlanAndBillListAdapter(Context context,
			List<JSONObject> mDatas) {
		this.mDatas = mDatas;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mDatas != null ? mDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDatas != null ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return mDatas != null ? mDatas.hashCode() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View convertViews = null;
		final JSONObject map = mDatas.get(position);
		if (map != null) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.loan_plan_andbill_list, null);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				holder.text3 = (TextView) convertView.findViewById(R.id.text3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BigDecimal g1 = null, g2 = null;
			try {
				// A field that parserJSONObject turns into "--" or "" is not a number, so the
				// catch leaves that value null.
				g1 = new BigDecimal(parserJSONObject(map,"PayedMonthRepay"));// 已还款本息
				g2 = new BigDecimal(parserJSONObject(map,"PaymentMonthRepay"));// 每期本息
			} catch (NumberFormatException e) {
				// 金额缺失（"--"或空）时按未还清显示
			}
			// Highlight only when both amounts parsed and paid >= due; for example paid "500.00"
			// against due "500" compares equal because compareTo ignores scale, so the row is
			// highlighted.
			if(g1 != null && g2 != null && g1.compareTo(g2) >= 0){
				holder.text1.setTextColor(Color.parseColor("#41A341"));
				holder.text2.setTextColor(Color.parseColor("#41A341"));
				holder.text3.setTextColor(Color.parseColor("#41A341"));
			}else{
				// Every bind sets all three colors, because a recycled row still carries the
				// colors of the row it last showed.
				holder.text1.setTextColor(Color.WHITE);
				holder.text2.setTextColor(Color.WHITE);
				holder.text3.setTextColor(Color.WHITE);
			}
			// RepayPeriod 3 renders as 第3期, and a missing period renders as 第--期.
			holder.text1.setText("第"+parserJSONObject(map,"RepayPeriod")+"期");
			holder.text2.setText(parserJSONObject(map,"MaturityDay"));
			// The raw string, which may be "--", is passed to MoneyUtil.formatSum.
			holder.text3.setText(MoneyUtil.formatSum(parserJSONObject(map,"PaymentMonthRepay"))+"元");
			convertViews = convertView;
		}
		// Stays null when the list entry at this position is itself null.
		return convertViews;
	}
	
	/**
	 * Returns the field as a string: an absent key (getString gives null) or the literal "null" in
	 * any case becomes "--", and if getString throws, the initial empty string is returned.
	 */
	private String parserJSONObject(JSONObject jsonObj,String str){
		String temp = "";
		try{
			temp = jsonObj.getString(str);
		}catch(Exception e){
			return temp;
		}
		if("null".equalsIgnoreCase(temp)){
			return temp = "--";
		}else if(temp == null){
			return temp = "--";
		}
		return temp;
	}
	
	
	/**
	 * Child views cached on the row's tag, so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView text1;
		TextView text2;
		TextView text3;
	}

}
