// Stand-in for the AMap 3D map SDK: map option constants.
package com.amap.api.maps;

public class AMapOptions {

	public static final int LOGO_POSITION_BOTTOM_LEFT = 0;
}
