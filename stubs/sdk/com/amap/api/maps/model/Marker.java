// Stand-in for the AMap 3D map SDK: a marker; its info window is the map view's child tagged with it.
package com.amap.api.maps.model;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class Marker {

	private final ViewGroup mapLayout;

	/** AMap.addMarker 建立：图标放在地图视图中间（地图视图还没建立时不放），点击交给 onClick */
	public Marker(ViewGroup mapLayout, MarkerOptions options, View.OnClickListener onClick) {
		this.mapLayout = mapLayout;
		if (mapLayout != null) {
			ImageView icon = new ImageView(mapLayout.getContext());
			if (options.icon != null) {
				icon.setImageResource(options.icon.resId);
			}
			icon.setOnClickListener(onClick);
			mapLayout.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	public boolean isInfoWindowShown() {
		return mapLayout != null && mapLayout.findViewWithTag(this) != null;
	}

	public void hideInfoWindow() {
		if (mapLayout != null) {
			View window = mapLayout.findViewWithTag(this);
			if (window != null) {
				mapLayout.removeView(window);
			}
		}
	}
}
