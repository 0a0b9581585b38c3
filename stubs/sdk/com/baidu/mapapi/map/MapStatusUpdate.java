// Stand-in for the Baidu map SDK: a change of zoom or centre.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	MapStatusUpdate() {
	}
}
