/*
 * Binds a list of Dealers to rows of delers_qry_list_item, inflating each row once and keeping its
 * views in a ViewHolder set as the row's tag. Each row shows getServer_tel() in agency_name and
 * getNetShow() in agency_addr; agency_linear is looked up but not bound.
 */
package com.velsanex.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsanex.mobile.entity.Dealers;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;

import java.util.List;

public class AgencyDetialAdapter extends BaseAdapter {
	private BaseActivity mActivity;
	private List<Dealers> mList;

	public AgencyDetialAdapter(BaseActivity activity, List<Dealers> mList) {
		this.mActivity = activity;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter then shows an empty list.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? 0 : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row gets the same id, the list's hash code, or 0 when the list is null.
		return mList == null ? 0 : mList.hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.delers_qry_list_item, null);
			holder = new ViewHolder();
			holder.agency_addr = (TextView) convertView
					.findViewById(R.id.busi_item_busi_no_text);
			holder.agency_name = (TextView) convertView
					.findViewById(R.id.busi_item_file_type_text);
			holder.agency_linear = (LinearLayout) convertView
					.findViewById(R.id.busi_item_history_main);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every call, reused rows included, so a recycled row shows the
		// current position's data.
		holder.agency_name.setText(mList.get(position).getServer_tel());
		holder.agency_addr.setText(mList.get(position).getNetShow());
		
		return convertView;
	}

	static class ViewHolder {
		TextView agency_addr;
		TextView agency_name;
		LinearLayout agency_linear;
	}

}
