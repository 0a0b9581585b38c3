/*
 * List adapter for application-history rows held as string maps. Each row shows the send time and
 * a status label derived from the dealstate code. Tapping a row opens SendFileDetialShowActivity
 * with that row's dataseq, sendtime and dealstate in a Bundle. Rows are inflated once and reused
 * through a ViewHolder stored in the view's tag.
 */
package com.velsanex.mobile.adapter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsanex.mobile.business.SendFileDetialShowActivity;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;

import java.util.List;
import java.util.Map;

public class ApplyHistoryAdapter extends BaseAdapter {
	private BaseActivity mActivity;
	private List<Map<String, String>> mList;
	private Dialog dialog;

	public ApplyHistoryAdapter(BaseActivity activity, List<Map<String, String>> mList) {
		this.mActivity = activity;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? 0 : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mList == null ? 0 : mList.hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.busi_apply_his_item, null);
			holder = new ViewHolder();
			holder.busino = (TextView) convertView
					.findViewById(R.id.busi_item_busi_no_text);
			holder.filetype = (TextView) convertView
					.findViewById(R.id.busi_item_file_type_text);
			holder.historyMain = (LinearLayout) convertView
					.findViewById(R.id.busi_item_history_main);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Concatenating with "" turns a missing key into the text "null" instead of passing null
		// to setText.
		holder.busino.setText(""+mList.get(position).get("sendtime"));
		// Codes map as follows: "0" and "3" to 已处理, "1" to 未处理 and "2" to 处理中; any other value
		// leaves filetype's text unchanged.
		if ("0".equals(mList.get(position).get("dealstate"))) {
			holder.filetype.setText("已处理");
		} else if ("1".equals(mList.get(position).get("dealstate"))) {
			holder.filetype.setText("未处理");
		} else if ("2".equals(mList.get(position).get("dealstate"))) {
			holder.filetype.setText("处理中");
		}  else if ("3".equals(mList.get(position).get("dealstate"))) {
			holder.filetype.setText("已处理");
		}
		// A new listener is attached on every bind, replacing the previous one, so a recycled row
		// opens the item at its current position.
		holder.historyMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Values are turned into strings the same way, so an absent key arrives in the
				// Bundle as "null".
				bundle.putString("dataseq", "" + mList.get(position).get("dataseq"));
				bundle.putString("sendtime", "" + mList.get(position).get("sendtime"));
				bundle.putString("dealstate", "" + mList.get(position).get("dealstate"));

				mActivity.StartActivity(SendFileDetialShowActivity.class, bundle);
			}
		});

		return convertView;
	}
	static class ViewHolder {
		//申请历史item
		TextView busino;
		TextView filetype;
		LinearLayout historyMain;
	}

}
