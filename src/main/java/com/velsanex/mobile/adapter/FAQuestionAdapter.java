/*
 * Expandable list of questions whose answers arrive later: titles fixes the groups at
 * construction, and setGenerals supplies a two-dimensional array where row i holds the answer
 * lines for question i, then refreshes the list. Until that call every group reports zero
 * children. Group rows show an arrow that flips with the expanded state.
 */
package com.velsanex.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsanex.mobile.lkss.R;

/**
 * 客户常见问题：组为问题，展开后为答案。答案在点击问题时由setGenerals给出。
 */
public class FAQuestionAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private String[] titles;// 问题
	private String[][] generals;// 答案，generals[i]为第i个问题的答案

	public FAQuestionAdapter(Context context, String[] titles) {
		this.mContext = context;
		this.titles = titles;
	}

	/**
	 * Replaces all answers at once; the array needs at least as many rows as there are titles,
	 * since getChildrenCount indexes it by group position.
	 */
	public void setGenerals(String[][] generals) {
		this.generals = generals;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return titles == null ? 0 : titles.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Zero children while generals is null; otherwise the length of that question's row, e.g.
		// a row of two strings gives two answer lines.
		return generals == null ? 0 : generals[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return titles[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return generals[groupPosition][childPosition];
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
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.group_item, null);
		}
		TextView id_group_txt = (TextView) convertView.findViewById(R.id.id_group_txt);
		ImageView id_group_img = (ImageView) convertView.findViewById(R.id.id_group_img);
		// Views are recycled, so text and arrow are rebound on every call; a reused view may come
		// from a group in the other expanded state.
		id_group_txt.setText(titles[groupPosition]);
		// 展开时箭头朝上
		id_group_img.setImageResource(isExpanded ? R.drawable.arrow_up : R.drawable.arrow_down);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.child_item, null);
		}
		TextView id_child_txt = (TextView) convertView.findViewById(R.id.id_child_txt);
		id_child_txt.setText(generals[groupPosition][childPosition]);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Answer lines are display-only.
		return false;
	}

}
