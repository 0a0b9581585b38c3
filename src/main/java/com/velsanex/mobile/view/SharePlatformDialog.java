/*
 * A bottom dialog lists share targets in a grid. Tapping one copies the given ShareEntity and
 * passes it to ShareUtil.shareCustom with an integer code chosen by the tapped label. The
 * constructor builds label/icon maps from two parallel arrays and hands them to the inner adapter.
 * Each cell's click listener matches its label against the same name array to pick the code and
 * any change to the content.
 */
package com.velsanex.mobile.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsanex.mobile.entity.ShareEntity;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.util.Constant;
import com.velsanex.mobile.util.ShareUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharePlatformDialog extends Dialog {

	/**
	 * The labels are shown in the grid and also compared by index in the click handler, so
	 * reordering them changes which code each entry sends.
	 */
	private String[] platformName = { "微信", "朋友圈", "微博", "腾讯微博", "QQ", "QQ空间",
			"短信" };
	/**
	 * Paired with platformName by index; any label beyond the end of this array falls back to the
	 * launcher icon.
	 */
	private int[] platformIcon = { R.drawable.share_weixin,
			R.drawable.share_pengyouquan, R.drawable.share_weibo,
			R.drawable.share_txweibo, R.drawable.share_qq,
			R.drawable.share_qzone, R.drawable.share_sms };
	private Context ctx;
	private List<Map<String, Object>> platformDataList;
	private ShareEntity shareEntity;
	private ShareUtil.ShareCallback shareCallback;
	private int shareType;
	private String title;
	private String content;
	private String url;

	public SharePlatformDialog(Context context, final ShareEntity shareEntity,
			ShareUtil.ShareCallback shareCallback) {
		super(context, R.style.Theme_DialogError);
		this.ctx = context;
		this.shareCallback = shareCallback;
		this.shareEntity = shareEntity;

		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_share_all, null);
		// Must run before the adapter is created, because it fills platformDataList, which would
		// otherwise still be null.
		getPlatformData();
		GridView gridView_share_platform = (GridView) view
				.findViewById(R.id.gridView_share_platform);
		gridView_share_platform.setAdapter(new SharePlatformAdapter(context,
				platformDataList));
		this.setContentView(view);
	}

	@Override
	public void show() {
		android.view.WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		// Full width and wrapped height, pinned to the bottom edge.
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.popupAnimation);
		setCanceledOnTouchOutside(true);
		super.show();
	}

	/**
	 * 分享平台适配器
	 */
	class SharePlatformAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, Object>> dataList;

		public SharePlatformAdapter(Context context,
				List<Map<String, Object>> listData) {
			this.context = context;
			this.dataList = listData;
		}

		public int getCount() {
			// A null list shows an empty grid instead of failing.
			return dataList == null ? 0 : dataList.size();
		}

		public Object getItem(int item) {
			return dataList == null ? null : dataList.get(item);
		}

		public long getItemId(int id) {
			return id;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			// Recycled cells are reused through the ViewHolder kept in the tag, so findViewById
			// runs only once per inflated cell.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_grid_share_all_platform, null);
				mHolder.platformIcon = (ImageView) convertView
						.findViewById(R.id.imageView_platform_icon);
				mHolder.platformName = (TextView) convertView
						.findViewById(R.id.textView_platform_name);
				mHolder.ll_platform = (LinearLayout) convertView
						.findViewById(R.id.ll_platform);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			String platformName = dataList.get(position).get("platformName") == null ? ""
					: dataList.get(position).get("platformName").toString();
			// Icons are stored as Integer, so parsing their text gives back the resource id; a
			// missing icon becomes -1.
			int iconId = dataList.get(position).get("platformIcon") == null ? -1
					: Integer.parseInt(dataList.get(position).get("platformIcon")
							.toString());

			mHolder.platformName.setText(platformName);
			mHolder.platformIcon.setImageResource(iconId);

			final String s = platformName;
			mHolder.ll_platform.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The local platformName string shadows the outer array, so the array has to
					// be reached through SharePlatformDialog.this.
					String[] names = SharePlatformDialog.this.platformName;
					// Making a fresh copy on each tap keeps the content suffix added below from
					// changing the caller's shareEntity or building up over repeated taps.
					ShareEntity share = new ShareEntity();
					share.setShareContent(shareEntity.getShareContent());
					share.setShareImageUrl(shareEntity.getShareImageUrl());
					share.setShareTargetUrl(shareEntity.getShareTargetUrl());
					share.setShareTitle(shareEntity.getShareTitle());
					share.setShareType(shareEntity.getShareType());
					// In label order, the seven entries send codes 2, 3, 0, 1, 4, 5 and 6. A label
					// that matches none of them does nothing.
					if (names[0].equals(s)) {
						// The cast requires the adapter's context to be an Activity; any other
						// context throws ClassCastException.
						ShareUtil.shareCustom((Activity) context, share,
								2, shareCallback);
					} else if (names[1].equals(s)) {
						ShareUtil.shareCustom((Activity) context, share,
								3, shareCallback);
					} else if (names[2].equals(s)) {
						
						// When the share type equals Constant.share_Type_Aboutus, the third,
						// fourth and seventh entries append "下载地址:" to the content before sharing.
						if(share.getShareType() == Constant.share_Type_Aboutus){
							share.setShareContent(share.getShareContent()+"下载地址:");
						}
						
						ShareUtil.shareCustom((Activity) context, share,
								0, shareCallback);
					} else if (names[3].equals(s)) {
						
						if(share.getShareType() == Constant.share_Type_Aboutus){
							share.setShareContent(share.getShareContent()+"下载地址:");
						}
						
						ShareUtil.shareCustom((Activity) context, share,
								1, shareCallback);
					} else if (names[4].equals(s)) {
						ShareUtil.shareCustom((Activity) context, share,
								4, shareCallback);
					} else if (names[5].equals(s)) {
						ShareUtil.shareCustom((Activity) context, share,
								5, shareCallback);
					} else if (names[6].equals(s)) {
						if(share.getShareType() == Constant.share_Type_Aboutus){
							share.setShareContent(share.getShareContent()+"下载地址:");
						}
						ShareUtil.shareCustom((Activity) context, share,
								6, shareCallback);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			private LinearLayout ll_platform;
			private ImageView platformIcon;
			private TextView platformName;
		}
	}

	private void getPlatformData() {
		platformDataList = new ArrayList<Map<String, Object>>();
		// Builds one map per label, keyed "platformName" and "platformIcon" to match what getView
		// reads.
		for (int i = 0; i < platformName.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("platformName", platformName[i]);
			if (i < platformIcon.length) {
				map.put("platformIcon", platformIcon[i]);
			} else {
				map.put("platformIcon", R.drawable.ic_launcher);
			}
			platformDataList.add(map);
		}
	}
}
