/*
 * List adapter for upload history: each ImgUpload becomes a row with a 1-based sequence number
 * taken from its position and its upload time, recycled through a ViewHolder. A null list shows no
 * rows, and the BaseActivity serves only as the Context for inflating.
 */
package com.velsanex.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsanex.mobile.entity.ImgUpload;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;

import java.util.List;

/**
 * 今日图片上传历史：每行为序号及上传时间，列表为空时没有行
 */
public class ImgUploadHisAdapter extends BaseAdapter {
	private BaseActivity mActivity;
	private List<ImgUpload> mList;

	public ImgUploadHisAdapter(List<ImgUpload> list, BaseActivity activity) {
		this.mList = list;
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.img_upload_history_list_item, null);
			holder = new ViewHolder();
			holder.tv_upload_seq = (TextView) convertView
					.findViewById(R.id.tv_upload_seq);
			holder.tv_upload_time = (TextView) convertView
					.findViewById(R.id.tv_upload_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 序号从1开始
		holder.tv_upload_seq.setText(String.valueOf(position + 1));
		// The number follows list order, not any field of ImgUpload: position 0 shows 1; the time
		// is shown exactly as getUploadTime returns it.
		holder.tv_upload_time.setText(mList.get(position).getUploadTime());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_upload_seq;
		TextView tv_upload_time;
	}

}
