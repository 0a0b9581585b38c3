// Stand-in for the Umeng social share SDK: the share controller; a share completes with the platform's code (200, or 5016 for
// the same text shared again to the same platform), nothing is sent.
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	/** 已注册的分享监听，每次分享结果都通知到它们，直到 unregisterListener */
	private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();
	private String shareContent;
	private BaseShareContent shareMedia;
	/** 已分享过的“平台+文字”，平台拒绝重复的分享 */
	private final Set<String> shared = new HashSet<String>();

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	/** 最近一次分享的文字 */
	public String getShareContent() {
		return shareContent;
	}

	public boolean setShareMedia(BaseShareContent media) {
		shareMedia = media;
		return true;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		share(platform, listener);
	}

	public void directShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		share(platform, listener);
	}

	public void unregisterListener(SnsPostListener listener) {
		listeners.remove(listener);
	}

	/** 打开分享面板：替身没有面板 */
	public void openShare(Activity activity, boolean forceLogin) {
	}

	/** 开始分享，结果（200 成功，5016 分享信息重复）在主线程稍后回调 */
	private void share(final SHARE_MEDIA platform, SnsPostListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		// Nothing is sent: the code depends only on whether this platform and text were already
		// shared through this controller, and the share media that was set is never read.
		final int code = shared.add(platform + "\n" + shareContent) ? 200 : 5016;
		listener.onStart();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (SnsPostListener l : new ArrayList<SnsPostListener>(listeners)) {
					l.onComplete(platform, code, null);
				}
			}
		});
	}
}
