/*
 * Map screen for one dealer passed in the intent extras as "Dealer". It centres an AMap map on the
 * dealer, draws a single marker with a custom info window, fills the detail text views and shows
 * the user's own position as a location layer. Enabling that layer makes the map call activate,
 * which registers a callback on the base class and starts positioning. Each usable fix goes to the
 * map's listener and, when the extras' "flag" is 0, recentres the camera on the user. Map work
 * that must follow setup or clearing is posted through the handler.
 */
package com.velsanex.mobile.agency;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.velsanex.mobile.entity.Dealers;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.util.JSONUtil;

import java.util.List;

import org.json.JSONObject;

public class LBSPoiNearbyActivity extends LBSBaseFragmentActivity implements
		LocationSource, AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener {
	// 定义变量
	private Button goBack;
	private TextView head_title;
	private TextView tv_name;
	private TextView tv_addr;
	private TextView tv_postcode;
	private TextView tv_tel;
	public AMap aMap;
	private Dealers dealer;
	private Double geoLat = 0.0, geoLon = 0.0;
	/**
	 * Kept in step with the user's zoom by onCameraChangeFinish, so location() recentres at the
	 * current zoom instead of resetting to 16.
	 */
	private float zoom = 16;// 缩放级别(地图)
	private CameraPosition cameraBuilder;
	private MyLocationStyle myLocationStyle;
	private Bundle bundle;
	private OnLocationChangedListener mListener;
	private UiSettings mUiSettings;
	private boolean firstLocation = true;
	public LatLng Default;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bdmapview);
		initTitleView(LBSPoiNearbyActivity.this);
		init(); // 页面初始化
		addListener(); // 初始化事件
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭界面时停止定位
		deactivate();
	}

	/**
	 * 初始化界面控件及数据
	 */
	private void init() {
		bundle = this.getIntent().getExtras();
		dealer = (Dealers) bundle.getSerializable("Dealer");
		// The dealer's lat and lon are strings parsed as doubles; a missing Dealer extra or a
		// non-numeric value fails here, before any view is set up.
		Default = new LatLng(Double.parseDouble(dealer.getLat()), Double.parseDouble(dealer.getLon()));
		if (aMap == null) {
			// When getMap returns null, setUpMap is skipped.
			aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview)).getMap();
			if (aMap != null) {
				setUpMap();
			}
		}
		goBack = (Button) findViewById(R.id.head_back);
		head_title = (TextView) findViewById(R.id.head_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_postcode = (TextView) findViewById(R.id.tv_postcode);
		tv_tel = (TextView) findViewById(R.id.tv_tel);

		head_title.setText("经销商查询");
		tv_name.setText(dealer.getNetShow());
		tv_addr.setText(dealer.getAddRess());
		tv_postcode.setText(dealer.getPostCode());
		tv_tel.setText("电话:" + dealer.getServer_tel());

		// Queued rather than called directly, so the marker is drawn after onCreate returns, once
		// the map setup above has run.
		handler.sendEmptyMessage(0);
	}

	private void addListener() {
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinishActivity();
			}
		});
	}

	private void setUpMap() {
		// The handler runs message 1 on this thread only after this method returns, by which time
		// myLocationStyle below has been assigned; it then reapplies the same icon.
		handler.sendEmptyMessage(1);
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.lbs_location_marker));
		aMap.setMyLocationStyle(myLocationStyle);

		aMap.setLocationSource(this);// 设置定位监听
		// Enabling the layer with this class as LocationSource makes the map call activate, which
		// starts positioning.
		aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		aMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);

		mUiSettings = aMap.getUiSettings();
		mUiSettings.setMyLocationButtonEnabled(false);
		mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
		mUiSettings.setScaleControlsEnabled(true);
		mUiSettings.setZoomControlsEnabled(true);
		mUiSettings.setScrollGesturesEnabled(true);
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setTiltGesturesEnabled(true);
		mUiSettings.setRotateGesturesEnabled(true);
		mUiSettings.setCompassEnabled(false);
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition arg0) {
			}

			@Override
			public void onCameraChangeFinish(CameraPosition arg0) {
				zoom = arg0.zoom;
			}
		});

		// Centres on the dealer, not on the user; the camera moves to the user only later, through
		// location().
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Default, zoom));
	}

	public void setRefrushMarkerData(List<Dealers> list) {
		handler.sendEmptyMessage(0);
	}

	/**
	 * Created by a field initializer, so it exists before onCreate calls init. Message 0 redraws
	 * the dealer marker, and message 1 reapplies the location icon; onClearMap sends message 1
	 * after each clear.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				drawMarkers(dealer);
				break;
			case 1:
				myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.lbs_location_marker));
				aMap.setMyLocationStyle(myLocationStyle);
				break;
			}
		}
	};

	public void location() {
		// A coordinate of exactly 0 is treated as no fix yet, so the camera stays put until a real
		// position arrives.
		if (geoLat == 0 || geoLon == 0) {
			return;
		} else {
			// Tilt and bearing are reset to 0, and the move is animated over 1000 ms.
			cameraBuilder = new CameraPosition(new LatLng(geoLat, geoLon), zoom, 0, 0);
			if (aMap != null) {
				aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraBuilder), 1000, null);
			}
		}
	}

	class CustomInfoWindowAdapter implements AMap.InfoWindowAdapter {
		/**
		 * One view is inflated per adapter and reused for every marker; because getInfoWindow
		 * returns it non-null, it replaces the whole default window.
		 */
		private final View mWindow = LayoutInflater.from(LBSPoiNearbyActivity.this).inflate(R.layout.map_popupview,
				null);

		@Override
		public View getInfoWindow(Marker marker) {
			render(marker, mWindow);
			return mWindow;
		}

		@Override
		public View getInfoContents(Marker marker) {
			render(marker, mWindow);
			return mWindow;
		}

		private void render(Marker marker, View view) {
			TextView tv_popup_description = (TextView) view.findViewById(R.id.tv_popup_description);
			TextView tv_popup_title = (TextView) view.findViewById(R.id.tv_popup_title);
			// The text always comes from the single dealer, not from the marker passed in.
			tv_popup_title.setText(dealer.getNetShow());
			tv_popup_description.setText(dealer.getAddRess());
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		boolean ret = false;

		// Returning true when the window was open consumes the click, so the click only closes it;
		// returning false leaves the click to the map's default handling, which shows the window.
		if (marker.isInfoWindowShown()) { // 判断这个marker所对应的弹出窗口是否已经打开了
			marker.hideInfoWindow();
			ret = true;
		}
		return ret;
	}

	public void onInfoWindowClick(Marker marker) {

	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		startLocationListener();
		StartLocation();
	}

	@Override
	public void deactivate() {
		// Called both by the map and from onDestroy; clearing mListener stops the callback from
		// pushing further fixes into the layer.
		mListener = null;
		stopLocationListener();
		StopLocation();
	}

	public void drawMarkers(Dealers list) {
		// Clearing first leaves exactly one marker on the map after each redraw.
		onClearMap();
		aMap.addMarker(getMarkerOptions(list));
	}

	public void onClearMap() {
		if (aMap != null) {
			aMap.clear();
			handler.sendEmptyMessage(1);
		}
	}

	public MarkerOptions getMarkerOptions(Dealers pointItem) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(new LatLng(Double.parseDouble(pointItem.getLat()), Double.parseDouble(pointItem.getLon())));
		markerOptions.title(pointItem.getVendorID());
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_red_arrow));
		markerOptions.draggable(false);
		markerOptions.snippet(pointItem.getAddRess());
		return markerOptions;
	}

	public void startLocationListener() {
		startOnLocationListener(new LocationService() {
			@Override
			public void OnLocationListener(JSONObject jsonObject) {
				Location location = new Location("");

				if (jsonObject != null) {
					// Fixes with a zero latitude or longitude are dropped, matching the check in
					// location().
					if (JSONUtil.getDouble(jsonObject, "lat") == 0 || JSONUtil.getDouble(jsonObject, "lon") == 0) {

					} else {
						location.setLatitude(JSONUtil.getDouble(jsonObject, "lat"));
						location.setLongitude(JSONUtil.getDouble(jsonObject, "lon"));
						if (mListener != null) {
							mListener.onLocationChanged(location);// 显示系统小蓝点
						}
						if (location != null) {
							geoLat = location.getLatitude();
							geoLon = location.getLongitude();

							// 定位跳转到当前位置
							if (bundle.getInt("flag") == 0) {
								location();
							}
						}
						if (firstLocation) {
							firstLocation = false;
						}
					}
				}
			}
		});
	}

	public void stopLocationListener() {
		stopOnLocationListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen through FinishActivity; other keys return false without going
		// through super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FinishActivity();
			return true;
		}
		return false;
	}
}
