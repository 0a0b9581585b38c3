// Stand-in for the Baidu map SDK: the map; a marker is an icon in the middle of the MapView, a tap on it goes to the marker listener.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BaiduMap {

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private OnMarkerClickListener markerClickListener;
	/** 正在显示的信息窗口 */
	private View infoWindowView;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** 替身地图不画图块，缩放和中心不影响显示 */
	public void setMapStatus(MapStatusUpdate update) {
	}

	/**
	 * Empty here, while the real BaiduMap animates the camera to the given update.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
	}

	public float getMaxZoomLevel() {
		return 21f;
	}

	public Overlay addOverlay(OverlayOptions options) {
		// Only marker options get through this cast; any other overlay options throw here, while
		// the real SDK also draws other overlays.
		MarkerOptions markerOptions = (MarkerOptions) options;
		final Marker marker = new Marker(markerOptions.position);
		ImageView icon = new ImageView(mapView.getContext());
		if (markerOptions.icon != null) {
			icon.setImageResource(markerOptions.icon.resId);
		}
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		mapView.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** 同时只显示一个信息窗口，显示在标记上方 yOffset 处 */
	public void showInfoWindow(InfoWindow infoWindow) {
		if (infoWindowView != null) {
			mapView.removeView(infoWindowView);
		}
		infoWindowView = infoWindow.view;
		infoWindowView.setTranslationY(infoWindow.yOffset);
		mapView.addView(infoWindowView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
