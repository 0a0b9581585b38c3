/*
 * List adapter for deduction records held as fastjson JSONObjects: each row shows the period,
 * deduction date, deducted principal, interest, fine and fee, and a funds description. getView
 * reads every field through parserJSONObject, which turns missing or null values into
 * placeholders, formats the four amounts with MoneyUtil.formatSum plus a yuan suffix, and maps the
 * FundsDescribe code through getFundsDescribe. Rows are recycled through a ViewHolder.
 */
package com.velsanex.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.util.MoneyUtil;

import java.util.List;

/**
 * 扣款明细列表
 */
public class LoanPaiedInfoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<JSONObject> mDatas;

	public LoanPaiedInfoAdapter(Context context,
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
				convertView = mInflater.inflate(R.layout.loan_paied_info_list, null);
				holder.text_paied_num = (TextView) convertView.findViewById(R.id.text_paied_num);
				holder.text_deal_time = (TextView) convertView.findViewById(R.id.text_deal_time);
				holder.text_paied_principal = (TextView) convertView.findViewById(R.id.text_paied_principal);
				holder.text_paied_interest = (TextView) convertView.findViewById(R.id.text_paied_interest);
				holder.text_paied_fine = (TextView) convertView.findViewById(R.id.text_paied_fine);
				holder.text_paied_cost = (TextView) convertView.findViewById(R.id.text_paied_cost);
				holder.text_cost_description = (TextView) convertView.findViewById(R.id.text_cost_description);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The period is wrapped as 第N期; a missing period shows 第--期.
			holder.text_paied_num.setText("第"+parserJSONObject(map,"MonthRepayPeriod")+"期");
			holder.text_deal_time.setText(parserJSONObject(map,"DeductDay"));
			holder.text_paied_principal.setText(MoneyUtil.formatSum(parserJSONObject(map,"DeductedPrincipal"))+"元");// 已扣本金
			holder.text_paied_interest.setText(MoneyUtil.formatSum(parserJSONObject(map,"DeductedInterest"))+"元");// 已扣利息
			holder.text_paied_fine.setText(MoneyUtil.formatSum(parserJSONObject(map,"DeductedFine"))+"元");// 已扣罚息
			holder.text_paied_cost.setText(MoneyUtil.formatSum(parserJSONObject(map,"DeductedFee"))+"元");// 已扣费用
			holder.text_cost_description.setText(getFundsDescribe(parserJSONObject(map,"FundsDescribe")));
			convertViews = convertView;
		}
		return convertViews;
	}

	/**
	 * 资金描述，与扣款明细详情页相同
	 */
	private String getFundsDescribe(String str){
		// Codes 1 to 4 map to fixed labels, three label texts pass through unchanged, and both
		// collection-fee variants collapse to one label; any other value, including "--", gives
		// null.
		if("1".equals(str)){
			return "提前还款补偿金";
		}else if("2".equals(str)){
			return "月还款";
		}else if("3".equals(str)){
			return "逾期罚息";
		}else if("4".equals(str)){
			return "提前还款本金利息";
		}else if("手续费".equals(str)){
			return "手续费";
		}else if("催收工本费1".equals(str) || "催收工本费2".equals(str)){
			return "催收工本费";
		}else if("抵押登记费".equals(str)){
			return "抵押登记费";
		}
		return null;
	}
	
	private String parserJSONObject(JSONObject jsonObj,String str){
		String temp = "";
		try{
			// fastjson's getString gives null for a missing key and converts other values to text;
			// a null jsonObj throws here and yields "".
			temp = jsonObj.getString(str);
		}catch(Exception e){
			return temp;
		}
		// A literal "null" string in any case and a real null both become "--"; e.g.
		// {"DeductDay":null} shows --.
		if("null".equalsIgnoreCase(temp)){
			return temp = "--";
		}else if(temp == null){
			return temp = "--";
		}
		return temp;
	}
	
	
	static class ViewHolder {
		TextView text_paied_num;
		TextView text_deal_time;
		TextView text_paied_principal;
		TextView text_paied_interest;
		TextView text_paied_fine;
		TextView text_paied_cost;
		TextView text_cost_description;
	}

}
