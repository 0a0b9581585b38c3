/*
 * Expandable list adapter in which each ChildItem is one group titled with its menu name and
 * holding exactly one child that shows its menu content. Ids are positions and are not stable, and
 * children cannot be selected. Views are recycled but looked up with findViewById on every bind
 * instead of through a holder.
 */
package com.velsanex.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.velsanex.mobile.entity.ChildItem;
import com.velsanex.mobile.lkss.R;

import java.util.List;

/**
 * 专属方案：每个金融方案一组，组名为方案名称，展开后一行为方案内容
 */
public class ExclusiveCaseAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<ChildItem> mList;

	public ExclusiveCaseAdapter(Context context, List<ChildItem> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getGroupCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child whatever the data, so getChild and getChildView ignore
		// childPosition.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Assumes a non-null list; getGroupCount returns 0 for null, so there are no positions to
		// ask for.
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getMenuContent();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Position-based ids change when the list changes, so they are reported as not stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.exclusive_res_item_group, null);
		}
		TextView tv_group = (TextView) convertView.findViewById(R.id.tv_group);
		tv_group.setText(mList.get(groupPosition).getMenuName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.exclusive_res_item_child, null);
		}
		TextView tv_child = (TextView) convertView.findViewById(R.id.tv_child);
		tv_child.setText(mList.get(groupPosition).getMenuContent());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The content rows are display-only; taps on them are not treated as selections.
		return false;
	}

}
