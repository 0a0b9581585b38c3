/*
 * ArrayAdapter over a String array that binds each entry into the itemName TextView of either the
 * normal or the red row layout; with no dropdown resource set, the same layout serves the dropdown
 * too.
 */
package com.velsanex.mobile.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.velsanex.mobile.lkss.R;

/**
 * 字符串数组下拉框适配器，位置与数组下标一一对应，下拉列表与选中项用同一布局
 */
public class GeneralSpinnerAdapter extends ArrayAdapter<String> {

	public GeneralSpinnerAdapter(Context context, String[] list) {
		this(context, list, false);
	}

	/**
	 * @param red 为true时选项为红字(item_spinner_red)
	 */
	public GeneralSpinnerAdapter(Context context, String[] list, boolean red) {
		super(context, red ? R.layout.item_spinner_red : R.layout.item_spiner,
				R.id.itemName, list);
	}

}
