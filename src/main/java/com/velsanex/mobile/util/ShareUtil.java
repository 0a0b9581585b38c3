/*
 * Sends a ShareEntity's title, text, link and image to one social platform and reports the outcome
 * through ShareCallback. shareCustom maps a list position to a per-platform method. Each of those
 * registers that platform's handler with the social SDK, builds platform-specific media and sets
 * it on the static mController, then calls shareCanEdit, which posts and forwards the result code.
 * share and addWXPlatform take a separate path: they configure a locally obtained service and open
 * the SDK's share panel with no callback. errorCodeHandler turns a failure code into a user-facing
 * message.
 */
package com.velsanex.mobile.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cn.melvitix.core.util.LogUtil;
import com.velsanex.mobile.entity.ShareEntity;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.AlertDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Static-only helper. The per-platform methods all set media on the same mController, so if two
 * shares overlap, the post uses whichever media was set last.
 */
public class ShareUtil {

	/**
	 * The WeChat app id creates the IWXAPI used for the install check and also registers both
	 * WeChat handlers; the secret is passed only to UMWXHandler.
	 */
	private static String WXAppIdString = "YOUR_WX_APP_ID";
	private static String WXAppSecretString = "YOUR_WX_APP_SECRET";
	/**
	 * The same QQ id and key are passed to both the QQ and the QZone SSO handlers.
	 */
	private static String QQAppIdString = "YOUR_QQ_APP_ID";
	private static String QQAppKeyString = "YOUR_QQ_APP_KEY";
	/**
	 * One service shared by every per-platform method. Media set on it stays until the next
	 * setShareMedia call replaces it.
	 */
	public static UMSocialService mController = UMServiceFactory
	.getUMSocialService("com.umeng.share");
	
	/**
	 * 自定义图标分享  
	 * @param activity     上下文
	 * @param shareEntity  分享的内容
	 * @param position     选中的分享平台
	 * @param shareCallback 结果回调
	 */
	public static void shareCustom(Activity activity, ShareEntity shareEntity,int position, ShareCallback shareCallback){
		// A null entity does nothing, and no callback fires.
		if (shareEntity != null) {
			// The caller's position must follow this mapping: 0 Sina Weibo, 1 Tencent Weibo, 2
			// WeChat friend, 3 WeChat Moments, 4 QQ, 5 QZone, 6 SMS.
			switch (position) {
			case 0:
				shareWeiBo(activity,SHARE_MEDIA.SINA,shareEntity, shareCallback);
				break;
			case 1:
				shareWeiBo(activity,SHARE_MEDIA.TENCENT,shareEntity, shareCallback);
				break;
			case 2:
				shareWXHaoyou(activity,shareEntity, shareCallback);
				break;
			case 3:
				shareWXPengyouquan(activity, shareEntity, shareCallback);
				break;
			case 4:
				shareQQ(activity, shareEntity, shareCallback);
				break;
			case 5:
				shareQZone(activity, shareEntity, shareCallback);
				break;
			case 6:
				shareSMS(activity, shareEntity, shareCallback);
				break;
			// Any other position, including a negative one, is ignored without a callback.
			default:
				break;
			}
		}
	}
	
	/**
	 * @Title: shareWeiBo 新浪微博、腾讯微博分享 
	 * @param act  上下文  
	 * @param media SHARE_MEDIA.SINA or SHARE_MEDIA.TENCENT
	 * @param shareEntity  分享对象
	 * @param shareCallback 分享结果回调接口 
	 */
	public static void shareWeiBo(Activity act,SHARE_MEDIA media,ShareEntity shareEntity, ShareCallback shareCallback) {
		// Turns off the SDK's own toasts, so the only result reporting is through shareCallback.
		mController.getConfig().closeToast();

		//分享内容中没有链接时追加目标链接
		if(!shareEntity.getShareContent().contains("http") && !shareEntity.getShareContent().contains("https")){
			shareEntity.setShareContent(shareEntity.getShareContent() + shareEntity.getShareTargetUrl() );
		}
		// No media object is built here. shareCanEdit sets the plain text and, for TENCENT only, a
		// TencentWbShareContent.
		shareCanEdit(act, mController,media, 
				shareEntity.getShareTitle(), shareEntity.getShareContent(),
				shareEntity.getShareTargetUrl(), shareCallback);
	}
	
	/**
	 * 分享到微信好友
	 * @param act 上下文
	 * @param shareEntity 分享对象
	 * @param shareCallback 分享结果回调
	 */
	public static void shareWXHaoyou(Activity act, final ShareEntity shareEntity,ShareCallback shareCallback){
		// 微信分享只要添加WXAPPID和WXAPPSECRET
		IWXAPI api = WXAPIFactory.createWXAPI(act, WXAppIdString);
		// Checks that WeChat is installed before any handler is registered; if it is missing, only
		// a toast is shown and no callback fires.
		boolean isWXInstalled = isWXAppInstalled(act,api);
		if(isWXInstalled){
			mController.getConfig().closeToast();
			// A new handler is created and added to the SDK on every call, using both the id and
			// the secret.
			UMWXHandler wxHandler = new UMWXHandler(act, WXAppIdString,
					WXAppSecretString);
			wxHandler.addToSocialSDK();
			UMImage localImage = null;
			// Image rule, repeated in the Moments, QQ and QZone methods: share_Type_Aboutus uses
			// the about-us drawable. share_Type_Coupon uses the remote image URL when it is
			// non-empty and the coupon drawable otherwise. Every other type uses the launcher
			// icon.
			if(shareEntity.getShareType() == Constant.share_Type_Aboutus){
				localImage = new UMImage(act, R.drawable.ic_about_us);
			}else if(shareEntity.getShareType() == Constant.share_Type_Coupon){
				if(!TextUtils.isEmpty(shareEntity.getShareImageUrl())){
					localImage = new UMImage(act, shareEntity.getShareImageUrl());
				}else{
					localImage = new UMImage(act, R.drawable.ic_coupon);
				}
			}else{
				localImage =  new UMImage(act, R.drawable.ic_launcher);
			}
			//微信分享
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setTitle(shareEntity.getShareTitle());
			weixinContent.setShareContent(shareEntity.getShareContent());
			weixinContent.setTargetUrl(shareEntity.getShareTargetUrl());
			weixinContent.setShareImage(localImage);
			// The media must be on the controller before shareCanEdit calls postShare.
			mController.setShareMedia(weixinContent);

			shareCanEdit(act, mController,SHARE_MEDIA.WEIXIN, 
					shareEntity.getShareTitle(), shareEntity.getShareContent(),
					shareEntity.getShareTargetUrl(), shareCallback);
		}else {
			// The toast asks the user to install WeChat first; shareCallback is not called.
			Toast.makeText(act, "您还未安装微信，请先安装微信！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 分享到朋友圈
	 * @param act 上下文
	 * @param shareEntity 分享对象
	 * @param shareCallback 分享结果回调
	 */
	public static void shareWXPengyouquan(Activity act, final ShareEntity shareEntity,ShareCallback shareCallback){
		IWXAPI api = WXAPIFactory.createWXAPI(act, WXAppIdString);
		boolean isWXInstalled = isWXAppInstalled(act,api);
		if(isWXInstalled){
			mController.getConfig().closeToast();
			UMWXHandler wxCircleHandler = new UMWXHandler(act, WXAppIdString,
					WXAppSecretString);
			// setToCircle(true) makes this handler target Moments rather than a single chat.
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
			UMImage localImage = null;
			if(shareEntity.getShareType() == Constant.share_Type_Aboutus){
				localImage = new UMImage(act, R.drawable.ic_about_us);
			}else if(shareEntity.getShareType() == Constant.share_Type_Coupon){
				if(!TextUtils.isEmpty(shareEntity.getShareImageUrl())){
					localImage = new UMImage(act, shareEntity.getShareImageUrl());
				}else{
					localImage = new UMImage(act, R.drawable.ic_coupon);
				}
			}else{
				localImage =  new UMImage(act, R.drawable.ic_launcher);
			}
			// 设置微信朋友圈分享内容
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(shareEntity.getShareContent());
			circleMedia.setShareImage(localImage);
			circleMedia.setTitle(shareEntity.getShareContent());
			circleMedia.setTargetUrl(shareEntity.getShareTargetUrl());
			// Replaces any media left on the shared controller by an earlier share.
			mController.setShareMedia(circleMedia);

			shareCanEdit(act, mController,SHARE_MEDIA.WEIXIN_CIRCLE, 
					shareEntity.getShareTitle(), shareEntity.getShareContent(),
					shareEntity.getShareTargetUrl(), shareCallback);
		}else {
			Toast.makeText(act, "您还未安装微信，请先安装微信！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 分享到qq好友
	 * @param act  上下文
	 * @param shareEntity  分享对象
	 * @param shareCallback  分享结果回调
	 */
	public static void shareQQ(Activity act, ShareEntity shareEntity,ShareCallback shareCallback){
		// Unlike the WeChat paths, there is no check that the client app is installed before
		// posting.
		mController.getConfig().closeToast();
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(act, QQAppIdString,
				QQAppKeyString);
		// A new QQ handler is registered on each call.
		qqSsoHandler.addToSocialSDK();

		// 设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareEntity.getShareContent());
		//设置QQ分享内容的标题
		qqShareContent.setTitle(shareEntity.getShareTitle());
		UMImage localImage = null;
		if(shareEntity.getShareType() == Constant.share_Type_Aboutus){
			localImage = new UMImage(act, R.drawable.ic_about_us);
		}else if(shareEntity.getShareType() == Constant.share_Type_Coupon){
			if(!TextUtils.isEmpty(shareEntity.getShareImageUrl())){
				localImage = new UMImage(act, shareEntity.getShareImageUrl());
			}else{
				localImage = new UMImage(act, R.drawable.ic_coupon);
			}
		}else{
			localImage =  new UMImage(act, R.drawable.ic_launcher);
		}
		qqShareContent.setShareImage(localImage);

		// The target URL is set after the image, so it is on the content object before
		// setShareMedia.
		qqShareContent.setTargetUrl(shareEntity.getShareTargetUrl());
		mController.setShareMedia(qqShareContent);

		shareCanEdit(act, mController, SHARE_MEDIA.QQ, 
				shareEntity.getShareTitle(), shareEntity.getShareContent(),
				shareEntity.getShareTargetUrl(), shareCallback);
	}

	/**
	 * 分享到QQ空间
	 * @param act  上下文
	 * @param shareEntity 分享的对象
	 * @param shareCallback  分享回调 
	 */
	public static void shareQZone(Activity act,ShareEntity shareEntity,ShareCallback shareCallback){
		mController.getConfig().closeToast();
		// Uses the same QQ credentials as shareQQ, but through the QZone-specific handler.
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(act, QQAppIdString,
				QQAppKeyString);
		qZoneSsoHandler.addToSocialSDK();


		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareEntity.getShareContent());
		qzone.setTargetUrl(shareEntity.getShareTargetUrl());
		qzone.setTitle(shareEntity.getShareTitle());
		UMImage localImage = null;
		if(shareEntity.getShareType() == Constant.share_Type_Aboutus){
			localImage = new UMImage(act, R.drawable.ic_about_us);
		}else if(shareEntity.getShareType() == Constant.share_Type_Coupon){
			if(!TextUtils.isEmpty(shareEntity.getShareImageUrl())){
				localImage = new UMImage(act, shareEntity.getShareImageUrl());
			}else{
				localImage = new UMImage(act, R.drawable.ic_coupon);
			}
		}else{
			localImage =  new UMImage(act, R.drawable.ic_launcher);
		}
		qzone.setShareImage(localImage);
		mController.setShareMedia(qzone);

		shareCanEdit(act, mController,SHARE_MEDIA.QZONE, 
				shareEntity.getShareTitle(), shareEntity.getShareContent(),
				shareEntity.getShareTargetUrl(), shareCallback);
	
	}
	
	
	/**
	 * Sends plain text only, with no image. It uses the same link-append rule as shareWeiBo,
	 * applied before closeToast. SmsHandler takes no credentials.
	 */
	public static void shareSMS(Activity act, ShareEntity shareEntity,ShareCallback shareCallback){
		// Mutates the entity the same way shareWeiBo does, so the link ends up inside the SMS
		// body.
		if(!shareEntity.getShareContent().contains("http") && !shareEntity.getShareContent().contains("https")){
			shareEntity.setShareContent(shareEntity.getShareContent() + shareEntity.getShareTargetUrl() );
		}
		mController.getConfig().closeToast();
		SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();
        SmsShareContent smsContent = new SmsShareContent();
        //设置短信分享文本
        smsContent.setShareContent(shareEntity.getShareContent());
        //调用设置短信分享内容方法
        mController.setShareMedia(smsContent);
        //执行直接分享或者打开分享编辑页
        shareCanEdit(act, mController, SHARE_MEDIA.SMS, 
				shareEntity.getShareTitle(), shareEntity.getShareContent(),
				shareEntity.getShareTargetUrl(), shareCallback);
	}
	
	/**
	 * Sets the text and posts with postShare. title and url are used only when building the
	 * Tencent Weibo media; the other platforms rely on media set by the caller.
	 */
	private static void shareCanEdit(final Activity activity,
			final UMSocialService mController, final SHARE_MEDIA platform,String title,String content,String url,
			final ShareCallback shareCallback) {
		
		// Generic text is set first, so the TENCENT branch can add its own media afterwards.
		mController.setShareContent(content);
		// 腾讯微博单独设置分享内容
		if (!SHARE_MEDIA.SINA.equals(platform) && SHARE_MEDIA.TENCENT.equals(platform)) {
			TencentWbShareContent tencentWbShareContent = new TencentWbShareContent();
			tencentWbShareContent.setTitle(title);
			tencentWbShareContent.setShareContent(content);
			tencentWbShareContent.setTargetUrl(url);
			mController.setShareMedia(tencentWbShareContent);
		}
		mController.postShare(activity, platform,
				new SocializeListeners.SnsPostListener() {
					private Dialog dialog;
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// Logs every result code before it is dispatched.
						LogUtil.d("AAAAAA", "eCode"+eCode);
						if(dialog != null && dialog.isShowing()){
							dialog.dismiss();
						}
						// Only 200 counts as success. Any other code goes to onShareFail, where
						// errorCodeHandler can turn it into text.
						if (eCode == 200) {
							if(shareCallback != null){
								shareCallback.onShareSuccess(platform,eCode);
							}
						} else {
							if(shareCallback != null){
								shareCallback.onShareFail(platform,eCode);
							}
						}
						// Removes the listener after its single result, so later shares on the
						// shared controller do not trigger it again.
						mController.unregisterListener(this);
						
					}
				});
	
	}
	
	/**
	 * Another posting path, built on directShare. It shows a "sharing..." dialog while posting,
	 * and only for the two Weibo platforms. Results are dispatched the same way as in
	 * shareCanEdit.
	 */
	private static void directShare(final Activity activity, UMSocialService mController,
			final SHARE_MEDIA platform, final ShareCallback shareCallback) {
		mController.directShare(activity, platform,new SocializeListeners.SnsPostListener() {
			private Dialog dialog;
			@Override
			public void onStart() {
				// For other platforms dialog stays null, so the dismissal check in onComplete
				// skips it.
				if (SHARE_MEDIA.SINA.equals(platform) || SHARE_MEDIA.TENCENT.equals(platform)) {
					dialog = AlertDialog.createAlertDialog(activity, "分享中...");
				}
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// The dialog is closed before the callbacks run, whether the share succeeded or
				// failed.
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				if (eCode == 200) {
					if (shareCallback != null) {
						shareCallback.onShareSuccess(platform,eCode);
					}
				} else {
					if (shareCallback != null) {
						shareCallback.onShareFail(platform,eCode);
					}
				}
				mController.unregisterListener(this);
			}
		});
		
	}

	/**
	 * Opens the SDK share panel, configured by addWXPlatform; no result is reported to the caller.
	 */
	public static void share(Activity act, String title, String content, String url) {

		addWXPlatform(act, title, content, url);
		
	}
	
	
	/**
	 * @Title: addWXPlatform 微信分享设置
	 * @param act  上下文
	 * @param title 分享标题
	 * @param content 分享内容
	 * @param url  分享链接
	 */
	private static void addWXPlatform(Activity act, String title, String content, String url) {
		// This WeChat app id is separate from WXAppIdString, and no secret is passed with it.
		String appId = "YOUR_WX_SHARE_APP_ID";
		// Obtained separately with RequestType.SOCIAL. The local name shadows the static field, so
		// every call below uses this service.
		final UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

		UMWXHandler wxHandler = new UMWXHandler(act, appId);
		wxHandler.addToSocialSDK();

		// 设置微信好友分享内容
		wxHandler.setTitle(title);
		// Plain text is the fallback for any platform that has no typed media set below.
		mController.setShareContent(content);
		// 设置微信朋友圈分享内容
		UMWXHandler wxCircleHandler = new UMWXHandler(act, appId);
		wxCircleHandler.setToCircle(true);
		// The second handler targets Moments, so the panel can offer both WeChat destinations.
		wxCircleHandler.addToSocialSDK();		

		UMImage localImage = new UMImage(act, R.drawable.ic_launcher);// 本地图片

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setShareImage(localImage);
		circleMedia.setTitle(title);
		circleMedia.setTargetUrl(url);
		// These three setShareMedia calls each pass a different platform-specific type: Moments,
		// WeChat friends and Tencent Weibo.
		mController.setShareMedia(circleMedia);

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(title);
		weixinContent.setShareContent(content);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareImage(localImage);
		mController.setShareMedia(weixinContent);

		// 设置腾讯微博
		TencentWbShareContent tencentWbShareContent = new TencentWbShareContent();
		tencentWbShareContent.setTitle(title);
		tencentWbShareContent.setShareContent(content);
		tencentWbShareContent.setTargetUrl(url);
		mController.setShareMedia(tencentWbShareContent);

		// Both Weibo SSO handlers receive the link and are registered on the config before the
		// panel opens.
		TencentWBSsoHandler tencentWBSsoHandler = new TencentWBSsoHandler();
		tencentWBSsoHandler.setTargetUrl(url);
		SinaSsoHandler sinaSso = new SinaSsoHandler();
		sinaSso.setTargetUrl(url);
		mController.getConfig().setSsoHandler(sinaSso);
		mController.getConfig().setSsoHandler(tencentWBSsoHandler);

		// Renren and Douban are taken out of the panel. The remaining order starts with WeChat,
		// Moments, QZone, QQ and Sina.
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,SHARE_MEDIA.DOUBAN);
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QZONE,SHARE_MEDIA.QQ,SHARE_MEDIA.SINA );

		// Opens the panel with false as the second argument. No listener is attached, so outcomes
		// from this path never reach a ShareCallback.
		mController.openShare(act, false);

	}
	
	/**
	 * Implemented by callers of the per-platform methods. Success is delivered only for code 200;
	 * every other code goes to onShareFail.
	 */
	public interface ShareCallback {
		/**
		 * 分享失败的回调
		 * @param share_media 失败平台
		 * @param eCode        状态码
		 */
		void onShareFail(SHARE_MEDIA share_media, int eCode);
		/**
		 * 分享成功的回调
		 * @param share_media 成功平台
		 * @param eCode 状态码
		 */
		void onShareSuccess(SHARE_MEDIA share_media, int eCode);
	}
	
	/**
	 * 判断微信客户端是否存在
	 * 
	 * @param context
	 *            上下文对象
	 * @return true:已安装 false：未安装
	 */
	private static boolean isWXAppInstalled(Context context, IWXAPI api) {
		// The context parameter is not used; the answer comes from the IWXAPI alone.
		return api.isWXAppInstalled();
	}
	
	
	/**
	 * @Title: errorCodeHandler 错误码处理
	 * @param platform 分享的平台
	 * @param eCode 返回的错误码
	 * @return 提示信息
	 */
	public static String errorCodeHandler(SHARE_MEDIA platform, int eCode) {
		// Any code not listed below returns this default, which asks the user to contact support
		// about an unknown error; 200 also falls through to it.
		String tips = "分享失败,未知的错误,请联系客服";
		// Most listed codes build "分享至<platform>失败,请联系客服,错误码[code]". For example, 5002 with WEIXIN
		// gives "分享至微信失败,请联系客服,错误码[5002]".
		if (eCode == 5001) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5002) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5003) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5004) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5005) {
			// 5005 gets its own message, asking the user to try again later because requests are
			// too frequent.
			tips = "访问频率超限，可一会儿再试";
		} else if (eCode == 5006) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5007) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5008) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5009) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5010) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5013) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5014) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5016) {
			// 5016 reports that the shared content is a duplicate.
			tips = "分享信息重复";
		} else if (eCode == 5017) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5024) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5025) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5027) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5028) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5015) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5019) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5020) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5029) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5030) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5031) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5032) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5033) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5034) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5035) {
			// 5035 reports that posts are being published too often.
			tips = "发布内容频率太高";
		} else if (eCode == 5036) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		} else if (eCode == 5037) {
			tips = "分享至" + platformHandler(platform) + "失败,请联系客服,错误码["	+ eCode + "]";
		}
		return tips;

	}
	private static String platformHandler(SHARE_MEDIA platform) {
		// SMS, other platforms and null all return the empty string, which leaves the message as
		// "分享至失败…", with no platform name.
		String name = "";
		if (SHARE_MEDIA.SINA.equals(platform)) {
			name = "新浪微博";
		} else if (SHARE_MEDIA.TENCENT.equals(platform)) {
			name = "腾讯微博";
		} else if (SHARE_MEDIA.WEIXIN.equals(platform)) {
			name = "微信";
		} else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
			name = "微信朋友圈";
		} else if (SHARE_MEDIA.QQ.equals(platform)) {
			name = "QQ";
		} else if (SHARE_MEDIA.QZONE.equals(platform)) {
			name = "QQ空间";
		}
		return name;
	}

}
