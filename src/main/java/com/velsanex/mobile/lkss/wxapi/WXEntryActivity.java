/*
 * Screen that WeChat calls back into, with all behavior inherited from WXCallbackActivity.
 */
package com.velsanex.mobile.lkss.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
