/*
 * Builds StateListDrawable backgrounds so a single image or a pair of images reacts to pressed,
 * checked and selected states; reached through a lazily created singleton.
 */
package com.cn.melvitix.core.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 按钮背景工具：由图片生成带按下效果的背景
 */
public class ImageUtil {
	private static ImageUtil instance;

	public static synchronized ImageUtil getInstance() {
		if (instance == null) {
			instance = new ImageUtil();
		}
		return instance;
	}

	/**
	 * 按下时显示变暗的副本，其余状态显示原图；d为null时返回null
	 */
	public Drawable getStateListDrawable(Drawable d) {
		if (d == null) {
			return null;
		}
		Drawable.ConstantState state = d.getConstantState();
		if (state == null) {
			// A drawable without a constant state cannot be copied, so it is returned unchanged
			// with no pressed effect.
			return d;
		}
		// mutate() gives the copy its own state, so the color filter does not leak into d or other
		// drawables sharing its constant state.
		Drawable pressed = state.newDrawable().mutate();
		pressed.setColorFilter(0x40000000, PorterDuff.Mode.SRC_ATOP);
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed }, pressed);
		// States are matched in order and an empty set matches anything, so the default must be
		// added last.
		sld.addState(new int[] {}, d);
		return sld;
	}

	/**
	 * 按下、选中时显示checked，其余显示normal
	 */
	public Drawable getRadioButtonBg(Drawable normal, Drawable checked) {
		StateListDrawable sld = new StateListDrawable();
		// Any of pressed, checked or selected shows checked; the empty-set fallback comes last for
		// the same reason.
		sld.addState(new int[] { android.R.attr.state_pressed }, checked);
		sld.addState(new int[] { android.R.attr.state_checked }, checked);
		sld.addState(new int[] { android.R.attr.state_selected }, checked);
		sld.addState(new int[] {}, normal);
		return sld;
	}
}
