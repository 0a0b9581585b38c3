/*
 * List adapter that shows every field of an application-history map as raw text: dataseq,
 * datatype, sendmethod, sealflag, remarks, sendtime and dealstate, one TextView each. No screen is
 * started from a row, so a plain Context for inflation is all it needs. Views are inflated once
 * and cached in a ViewHolder tag.
 */
package com.velsanex.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsanex.mobile.lkss.R;

import java.util.List;
import java.util.Map;

public class ApplyMoreHistoryAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, String>> mList;

	public ApplyMoreHistoryAdapter(Context context, List<Map<String, String>> mList) {
		this.mContext = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows; getItem and getItemId also guard against null.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? 0 : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row gets the list's hash code as its id, or 0 when the list is null.
		return mList == null ? 0 : mList.hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with a null parent means the root layout parameters in
			// busi_apply_history_item are not applied to the row.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.busi_apply_history_item, null);
			holder = new ViewHolder();
			
			holder.main_linear = (LinearLayout) convertView.findViewById(R.id.item_busi_apply_history_main_linear);
			
			holder.data_seq = (TextView) convertView.findViewById(R.id.item_busi_apply_history_data_seq_text);
			holder.data_type = (TextView) convertView.findViewById(R.id.item_busi_apply_history_data_type_text);
			holder.send_method = (TextView) convertView.findViewById(R.id.item_busi_apply_history_send_method_text);
			holder.seal_flag = (TextView) convertView.findViewById(R.id.item_busi_apply_history_seal_flag_text);
			holder.remarks = (TextView) convertView.findViewById(R.id.item_busi_apply_history_remarks_text);
			holder.sendtime = (TextView) convertView.findViewById(R.id.item_busi_apply_history_sendtime_text);
			holder.deal_state = (TextView) convertView.findViewById(R.id.item_busi_apply_history_deal_state_text);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each value is prefixed with "", so a missing key shows as the text "null", and dealstate
		// is shown as its raw code with no label mapping.
		holder.data_seq.setText(""+mList.get(position).get("dataseq"));
		holder.data_type.setText(""+mList.get(position).get("datatype"));
		holder.send_method.setText(""+mList.get(position).get("sendmethod"));
		holder.seal_flag.setText(""+mList.get(position).get("sealflag"));
		holder.remarks.setText(""+mList.get(position).get("remarks"));
		holder.sendtime.setText(""+mList.get(position).get("sendtime"));
		holder.deal_state.setText(""+mList.get(position).get("dealstate"));
		
		holder.main_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});

		return convertView;
	}
	/**
	 * Caches the row container and the seven field views found once per inflated row, so rebinding
	 * skips findViewById.
	 */
	static class ViewHolder {
		LinearLayout main_linear;
		
		TextView data_seq;
		TextView data_type;
		TextView send_method;
		TextView seal_flag;
		TextView remarks;
		TextView sendtime;
		TextView deal_state;
	}

}
