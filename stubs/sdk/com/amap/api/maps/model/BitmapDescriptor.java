// Stand-in for the AMap 3D map SDK: a marker icon, kept as its drawable id.
package com.amap.api.maps.model;

public class BitmapDescriptor {

	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
