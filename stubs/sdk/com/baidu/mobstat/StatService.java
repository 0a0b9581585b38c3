// Stand-in for the Baidu statistics SDK: page and channel statistics, nothing is sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAppChannel(Context context, String channel, boolean saveChannel) {
	}

	public static void setDebugOn(boolean debug) {
	}
}
