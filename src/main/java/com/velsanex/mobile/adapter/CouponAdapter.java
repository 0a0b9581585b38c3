/*
 * List adapter that shows each CouponEntity as one image row: getView reuses rows through a
 * ViewHolder, sets the ad title as the content description, and asks the BaseActivity to load the
 * image from the server address followed by the entry's path.
 */
package com.velsanex.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velsanex.mobile.entity.CouponEntity;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.Constant;

import java.util.ArrayList;

/**
 * 最新优惠列表：每行一张广告图片(AdPath)
 */
public class CouponAdapter extends BaseAdapter {
	private BaseActivity mActivity;
	private ArrayList<CouponEntity> mList;

	public CouponAdapter(BaseActivity activity, ArrayList<CouponEntity> list) {
		this.mActivity = activity;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated only when no recycled view is offered; a recycled row's holder comes
		// from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.coupon_list_item, null);
			holder = new ViewHolder();
			holder.courpon_info = (ImageView) convertView
					.findViewById(R.id.courpon_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The same drawable is passed as both the placeholder and the error image.
		CouponEntity coupon = mList.get(position);
		holder.courpon_info.setContentDescription(coupon.getAdTitle());
		// 广告图片路径相对于服务器地址
		mActivity.requestImage(Constant.Ip + coupon.getAdPath(),
				holder.courpon_info, R.drawable.ic_coupon, R.drawable.ic_coupon);

		return convertView;
	}

	static class ViewHolder {
		ImageView courpon_info;
	}

}
