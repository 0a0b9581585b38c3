/*
 * Menu grid built from two parallel arrays: icons[i] and names[i] fill cell i. The cell count
 * comes from names alone, so icons must be at least as long. Cells are recycled through a
 * ViewHolder.
 */
package com.velsanex.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsanex.mobile.lkss.R;

/**
 * 菜单九宫格：图标与名称按下标对应，点击由GridView的onItemClick处理
 */
public class GridViewAdapter extends BaseAdapter {
	private Context mContext;
	private int[] icons;
	private String[] names;

	public GridViewAdapter(Context context, int[] icons, String[] names) {
		this.mContext = context;
		this.icons = icons;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names == null ? 0 : names.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the name at that position; ids are the positions themselves.
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.menu_griditem, null);
			holder = new ViewHolder();
			holder.menu_icon = (ImageView) convertView.findViewById(R.id.menu_icon);
			holder.menu_name = (TextView) convertView.findViewById(R.id.menu_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.menu_icon.setImageResource(icons[position]);
		holder.menu_name.setText(names[position]);
		return convertView;
	}

	static class ViewHolder {
		ImageView menu_icon;
		TextView menu_name;
	}

}
