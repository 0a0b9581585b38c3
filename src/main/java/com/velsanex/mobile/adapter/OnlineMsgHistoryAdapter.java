/*
 * Lists past online message submissions, each a string map, showing its SubmitTime and a status
 * label chosen from RetFlag. Rows are recycled through a ViewHolder kept on the row's tag. Tapping
 * a row opens OnlineMsgShowActivity with the application number given to the constructor and that
 * row's map, then calls FinishActivity on the hosting activity.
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

import com.velsanex.mobile.business.OnlineMsgShowActivity;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class OnlineMsgHistoryAdapter extends BaseAdapter
{

	private BaseActivity mActivity;
	private ArrayList<Map<String, String>> mList;
	private Dialog dialog;

	/**
	 * One application number shared by every row and sent unchanged with each tap.
	 */
	private String applyno;

	public OnlineMsgHistoryAdapter(BaseActivity activity, ArrayList<Map<String, String>> list, String No)
	{
		mActivity = activity;
		mList = list;
		applyno = No;
	}

	@Override
	public int getCount()
	{
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList == null ? 0 : mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return mList == null ? 0 : mList.hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.busi_apply_his_item, null);
			holder = new ViewHolder();

			holder.busino = (TextView) convertView.findViewById(R.id.busi_item_busi_no_text);
			holder.filetype = (TextView) convertView.findViewById(R.id.busi_item_file_type_text);
			holder.historyMain = (LinearLayout) convertView.findViewById(R.id.busi_item_history_main);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Plain concatenation, so a missing SubmitTime is shown as the text "null".
		holder.busino.setText(mList.get(position).get("SubmitTime") + "");
		// 0:未处理，1：已处理，2：处理中
		if ("0".equals(mList.get(position).get("RetFlag")))
		{
			holder.filetype.setText("未处理");
		}
		else if ("1".equals(mList.get(position).get("RetFlag")))
		{
			holder.filetype.setText("已处理");
		}
		else if ("2".equals(mList.get(position).get("RetFlag")))
		{
			holder.filetype.setText("处理中");
		}
		else if ("3".equals(mList.get(position).get("RetFlag")))
		{
			// Flag 3 is shown with the same label as flag 1.
			holder.filetype.setText("已处理");
		}
		// The listener is replaced on every bind, so the captured position always matches the row
		// now on screen and not the row a recycled view showed before.
		holder.historyMain.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				bundle.putString("applyno", applyno);
				// This cast needs each map in the list to be Serializable; a non-serializable map
				// throws ClassCastException when the row is tapped.
				bundle.putSerializable("Data",(Serializable)mList.get(position));
				mActivity.StartActivity(OnlineMsgShowActivity.class, bundle);
				mActivity.FinishActivity();
			}
		});
		return convertView;
	}

	/**
	 * Child views cached on the row's tag, so a recycled row skips findViewById.
	 */
	static class ViewHolder
	{
		TextView busino;
		TextView filetype;
		LinearLayout historyMain;
	}
}
