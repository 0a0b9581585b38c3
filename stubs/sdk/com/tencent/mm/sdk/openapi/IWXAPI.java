// Stand-in for the Tencent WeChat SDK: the API handle.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean isWXAppInstalled();
}
