/*
 * Grid adapter for chosen photos: each DefinedGridViewItem is either a photo, drawn from its
 * Bitmap with a visible delete mark, or the isLast add tile, drawn with a fixed add icon and no
 * delete mark. Cells are recycled through a ViewHolder.
 */
package com.velsanex.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velsanex.mobile.entity.DefinedGridViewItem;
import com.velsanex.mobile.lkss.R;

import java.util.List;

/**
 * 九宫格适配器：已选图片的缩略图，最后一格(isLast)为添加图片。
 * 点击由GridView的onItemClick处理，格子里的控件不接收点击。
 */
public class DefinedGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<DefinedGridViewItem> mList;

	public DefinedGridViewAdapter(Context context, List<DefinedGridViewItem> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives no cells; positions map straight to list indexes, which also serve as
		// ids.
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.busi_pay_backer_change_file_upload_item, null);
			holder = new ViewHolder();
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DefinedGridViewItem item = mList.get(position);
		// Both branches set the delete mark's visibility because a recycled cell may come from the
		// other kind of item.
		if (item.isLast()) {
			// 添加图片
			holder.iv_photo.setImageResource(R.drawable.ic_upload_add);
			holder.iv_del.setVisibility(View.GONE);
		} else {
			// 已选图片，点击可取消上传
			holder.iv_photo.setImageBitmap(item.getBitmap());
			holder.iv_del.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_photo;
		ImageView iv_del;
	}

}
