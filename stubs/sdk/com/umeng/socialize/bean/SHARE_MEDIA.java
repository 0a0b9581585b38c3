// Stand-in for the Umeng social share SDK: the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SMS, RENREN, DOUBAN
}
