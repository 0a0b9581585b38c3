/*
 * Creates an AlphaAnimation from fromAlpha to toAlpha over durationMillis; the caller starts it
 * and sets any other options.
 */
package com.cn.melvitix.core.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 动画工具
 */
public class AnimationUtil {

	/**
	 * 透明度渐变动画
	 */
	public static Animation getAlphaAnimation(float fromAlpha, float toAlpha, long durationMillis) {
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(durationMillis);
		return animation;
	}
}
