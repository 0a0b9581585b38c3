/*
 * Shows one dealer on a Baidu map. It reads the dealer passed under the "Dealer" extra, fills in
 * the name, address, postcode and phone fields, and when both coordinates are present, marks and
 * centres the dealer's position. init must run before initMapSetting and initOverlay, because it
 * sets both mBaiduMap and dealer. Tapping the marker opens an info window with the dealer's name
 * and address, and the activity's lifecycle calls are passed on to the MapView.
 */
package com.velsanex.mobile.agency;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.velsanex.mobile.entity.Dealers;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;

/**
 * 百度地图
 */
public class BaiduMapMainActivity extends BaseActivity {

	private TextView tv_name ;
	private TextView tv_addr ;
	private TextView tv_postcode ;
	private TextView tv_tel ;
	private MapView bmapView;
	private BaiduMap mBaiduMap;
	private Marker marker ;
	/**
	 * Created when the activity is constructed and shared by the marker; it is recycled in
	 * onDestroy.
	 */
	private BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.map_red_arrow);
	private Bundle bundle ;
	private Dealers dealer ;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bdmapview2);
		initView();
		initTitleLayout("经销商查询");
		//初始化
		init();
		initMapSetting();
		initOverlay(dealer.getLat(), dealer.getLon()) ;
	}
	
	
	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_addr = (TextView)findViewById(R.id.tv_addr) ;
		tv_postcode = (TextView) findViewById(R.id.tv_postcode);
		tv_tel = (TextView)findViewById(R.id.tv_tel) ;
		bmapView = (MapView) findViewById(R.id.bmapView);
	}
	
	
	private void init() {
		bundle = getIntent().getExtras();
		// The extras must exist and hold a Dealers under "Dealer"; the detail lookup in
		// AgencyDetialActivity always supplies it.
		dealer =  (Dealers) bundle.getSerializable("Dealer");
		tv_name.setText(dealer.getNetShow());
		tv_addr.setText(dealer.getAddRess());
		tv_postcode.setText(dealer.getPostCode());
		tv_tel.setText("电话:"+dealer.getServer_tel());
		mBaiduMap = bmapView.getMap();
	}
	
	/**
	 * 设置指南针 同时显示最大的zoom视图
	 */
	private void initMapSetting(){
		mBaiduMap.getUiSettings().setCompassEnabled(true);
		// Zooms to the highest level the map allows, so the marker added next is shown close up.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMaxZoomLevel()));
	}
	
	@Override
	protected void onTouchListenner(int type) {
	}

	/**
	 * 初始化图层
	 * @param lat
	 * @param lon
	 */
	public void initOverlay(String lat ,String lon) {
		// The marker and camera move are skipped when either coordinate is null or empty; a
		// non-numeric value makes Double.parseDouble throw.
		if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)){
			//定义Maker坐标点	
			LatLng point = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)); 
			//构建MarkerOption，用于在地图上添加Marker
		     OverlayOptions ooA = new MarkerOptions().position(point).icon(icon);
		     //在地图上添加Marker，并显示
		     marker = (Marker) (mBaiduMap.addOverlay(ooA));
		     // The listener reads the activity's dealer field, not data attached to the marker,
		     // since only one marker is ever added.
		     mBaiduMap.setOnMarkerClickListener(new DefinedOnMarkerClickerListener()) ;
		     MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(point);
		     mBaiduMap.animateMapStatus(msu);
		}
	}
	
	/**
	 * 图层点击监听
	 */
	class DefinedOnMarkerClickerListener implements BaiduMap.OnMarkerClickListener{
		@Override
		public boolean onMarkerClick(Marker arg0) {
			View mWindow = LayoutInflater.from(BaiduMapMainActivity.this).inflate(R.layout.map_popupview, null);
			TextView tv_popup_description = (TextView)mWindow.findViewById(R.id.tv_popup_description);
			TextView tv_popup_title = (TextView)mWindow.findViewById(R.id.tv_popup_title);
			tv_popup_title.setText(dealer.getNetShow());
			tv_popup_description.setText(dealer.getAddRess());
			// The window is anchored at the tapped marker's position; the last argument is its
			// vertical offset from that point.
			InfoWindow mInfoWindow = new InfoWindow(mWindow, arg0.getPosition(),-55);
			mBaiduMap.showInfoWindow(mInfoWindow);
			// Returning true marks the click as handled.
			return true;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		bmapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		bmapView.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		bmapView.onDestroy();
		// Recycled after the map view is destroyed, so the marker no longer needs the bitmap.
		icon.recycle();
	}
}
