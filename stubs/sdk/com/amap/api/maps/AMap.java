// Stand-in for the AMap 3D map SDK: the map; no tiles, a marker is an icon in the middle of the map view, a tap on it goes to the marker listener.
package com.amap.api.maps;

import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {

	public static final int MAP_TYPE_NORMAL = 1;

	/** 地图视图，SupportMapFragment.onCreateView 建立之前为 null */
	FrameLayout layout;
	private final UiSettings uiSettings = new UiSettings();
	private LocationSource locationSource;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnCameraChangeListener cameraChangeListener;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	/** 替身不画定位点 */
	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** 打开定位层时把位置监听交给定位源，关闭时收回 */
	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource == null) {
			return;
		}
		if (enabled) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				// Each fix the location source passes here is dropped, so the stub map never shows
				// a location, unlike the SDK, which draws it on the map.
				@Override
				public void onLocationChanged(Location location) {
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	/**
	 * An empty body, so the map type is ignored in this stub, unlike the SDK, where it switches
	 * the map's display.
	 */
	public void setMapType(int type) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(update.position);
			cameraChangeListener.onCameraChangeFinish(update.position);
		}
	}

	/**
	 * durationMs is ignored: the camera moves at once and onFinish runs immediately on the calling
	 * thread. The SDK instead animates and reports onFinish only when the animation ends.
	 */
	public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	/** 清除全部标记和信息窗口 */
	public void clear() {
		if (layout != null) {
			layout.removeAllViews();
		}
	}

	public Marker addMarker(MarkerOptions options) {
		MarkerClick click = new MarkerClick();
		click.marker = new Marker(layout, options, click);
		return click.marker;
	}

	/** 点击标记：监听没有消费（返回 false）时显示它的信息窗口 */
	private class MarkerClick implements View.OnClickListener {
		Marker marker;

		@Override
		public void onClick(View v) {
			if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
				return;
			}
			showInfoWindow(marker);
		}
	}

	/** 同时只显示一个信息窗口，窗口视图以其标记为 tag */
	private void showInfoWindow(final Marker marker) {
		if (infoWindowAdapter == null) {
			return;
		}
		View window = infoWindowAdapter.getInfoWindow(marker);
		if (window == null) {
			window = infoWindowAdapter.getInfoContents(marker);
		}
		if (window == null) {
			return;
		}
		for (int i = layout.getChildCount() - 1; i >= 0; i--) {
			if (layout.getChildAt(i).getTag() instanceof Marker) {
				layout.removeViewAt(i);
			}
		}
		window.setTag(marker);
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		layout.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
	}
}
