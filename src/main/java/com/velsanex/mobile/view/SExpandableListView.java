/*
 * An ExpandableListView that takes the full height of all its rows, so that a scrolling parent
 * does the scrolling.
 */
package com.velsanex.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView 扩展类：高度按全部内容计算，放在ScrollView中时不自己滚动
 */
public class SExpandableListView extends ExpandableListView {

	public SExpandableListView(Context context) {
		super(context);
	}

	public SExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
		// MeasureSpec; with AT_MOST, the list adds up its rows' heights up to that limit.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
