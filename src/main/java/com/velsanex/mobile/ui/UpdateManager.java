/*
 * Shows an update prompt for a given UpDateInfo and, on accept, opens its download address in an
 * external viewer and finishes the current activity. Forced mode offers one button only, so the
 * user cannot pass; otherwise declining calls updatePass.
 */
package com.velsanex.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cn.melvitix.core.entity.UpDateInfo;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Constant;

/**
 * 版本更新提示：可选更新可以"以后再说"继续使用（回调updatePass），强制更新（UpdateMode为"1"）只能去下载
 */
public class UpdateManager {
	/** 强制更新 */
	private static final String MODE_FORCE = "1";
	private Activity activity;

	public interface UpdateCallBack {
		void updatePass();
	}

	public UpdateManager(Activity activity) {
		this.activity = activity;
	}

	public void checkUpdate(final UpDateInfo info, final UpdateCallBack callBack) {
		// Calling equals on the constant means a null update mode falls through to the optional
		// prompt.
		if (MODE_FORCE.equals(info.getUpdateMode())) {
			AlertUtil.ShowHintDialog(activity, "立即更新", "版本更新", info.getUpdateHint(), new AlertUtil.AlertCallBack() {
				@Override
				public void onPositive() {
					download(info.getUpdateUrl());
				}

				@Override
				public void onNegative() {
				}
			});
		} else {
			AlertUtil.ShowAlertDialog(activity, "立即更新", "以后再说", "版本更新", info.getUpdateHint(), new AlertUtil.AlertCallBack() {
				@Override
				public void onPositive() {
					download(info.getUpdateUrl());
				}

				@Override
				public void onNegative() {
					callBack.updatePass();
				}
			});
		}
	}

	/**
	 * 用浏览器打开下载地址（相对地址以Constant.Ip为前缀），然后关闭当前页面，安装新版本后再使用
	 */
	private void download(String url) {
		if (!url.startsWith("http")) {
			// A relative address such as "apk/app.apk" gets Constant.Ip prepended; anything
			// starting with "http", https included, is used unchanged.
			url = Constant.Ip + url;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
		activity.finish();
	}
}
