// Stand-in for the Baidu map SDK: options of a map overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
