/*
 * Wraps an AMap location proxy and republishes each non-null fix as a JSON object with "lat" and
 * "lon" keys. Subclasses first call initTitleView or setContext so a context exists, register a
 * callback with startOnLocationListener, and then call StartLocation. Each fix updates the shared
 * JSON and is pushed to that callback. The callback and the JSON object are both static, so every
 * instance shares them and the last registration wins.
 */
package com.velsanex.mobile.agency;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class LBSBaseFragmentActivity extends FragmentActivity implements AMapLocationListener {
	protected SharedPreferences preferences;
	private Activity activity;
	private Context context;
	private LocationManagerProxy mAMapLocManager = null;
	private Double startlat = 0.0, startlon = 0.0;
	private static LocationService locationService = null;
	/**
	 * GetCurrentLocation returns this same instance, so callers see later updates, and it stays
	 * empty until the first fix.
	 */
	private static JSONObject jsonObject = new JSONObject();

	public interface LocationService {
		void OnLocationListener(JSONObject jsonObject); // 位置信息回调
	}

	protected void setContext(Context mContext) {
		this.context = mContext;
	}

	protected void initTitleView(Activity activity) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
	}

	protected JSONObject GetCurrentLocation() {
		return jsonObject;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			startlat = location.getLatitude();
			startlon = location.getLongitude();
			try {
				jsonObject.put("lat", startlat);
				jsonObject.put("lon", startlon);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (locationService != null) {
				locationService.OnLocationListener(jsonObject);
			}
		}
	}

	/**
	 * 初始化定位
	 */
	protected void StartLocation() {

		// Tears down any existing proxy first, so repeated calls never stack two update
		// registrations on this listener.
		StopLocation();
		if (mAMapLocManager == null) {
			mAMapLocManager = LocationManagerProxy.getInstance(context);
		}
		mAMapLocManager.requestLocationUpdates("lbs", 5000, 10, this);
	}

	/**
	 * 停止定位
	 */
	protected void StopLocation() {
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
	}

	/**
	 * 启动定位监听
	 */
	protected void startOnLocationListener(LocationService mLocationService) {
		locationService = mLocationService;
	}

	/**
	 * 停止定位监听
	 */
	protected void stopOnLocationListener() {
		locationService = null;
	}

	/**
	 * 关闭界面
	 */
	protected void FinishActivity() {
		// Requires initTitleView to have run first; otherwise activity is null.
		this.activity.finish();
	}

}
