// Stand-in for the Baidu map SDK: map controls settings; the stand-in draws no controls.
package com.baidu.mapapi.map;

public class UiSettings {

	public void setCompassEnabled(boolean enabled) {
	}
}
