/*
 * Grid adapter, built on CommonAdapter, for picking images from one directory. Each cell shows the
 * image at mDirPath + "/" + item. Tapping the image opens PayBackForeNoticeActivity with that
 * path, and tapping the tick toggles the path in a selection list capped at limit. The selection
 * list is static, so all instances and directories share it. The first constructor points it at
 * the caller's list; the second keeps whatever list is already there.
 */
package com.velsanex.mobile.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cn.melvitix.core.util.LogUtil;
import com.velsanex.mobile.business.PayBackForeNoticeActivity;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.Utils;
import com.velsanex.mobile.view.CommonAdapter;
import com.velsanex.mobile.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ImgChoiceAdapter extends CommonAdapter<String> {

	/** 传过来的已选中的图片 */
	private static ArrayList<String> mSelectedImage = new ArrayList<String>();

	/**
	 * 用户选择图片的最大数
	 */
	private int limit;
	/**
	 * Holds full paths rather than bare names, so equal file names in different directories stay
	 * distinct entries.
	 */
	private String mDirPath;
	private BaseActivity activity;

	/**
	 * Returns the shared static list itself, so callers see and change the same selection that the
	 * cells use.
	 */
	public ArrayList<String> getSelectedImage() {
		return mSelectedImage;
	}

	/**
	 * Empties the selection for every instance at once, because the list is static.
	 */
	public void clearSelectedImage() {
		mSelectedImage.clear();
	}

	public ImgChoiceAdapter(BaseActivity activity, Context context,
			ArrayList<String> allSelectImgs, int limit, List<String> mImgs,
			int itemLayoutId, String dirPath) {
		super(context, mImgs, itemLayoutId);
		this.activity = activity;
		this.limit = limit;
		this.mDirPath = dirPath;
		// Replaces the static reference, so later toggles add to and remove from the caller's own
		// list object.
		mSelectedImage = allSelectImgs;
		Utils.promptForList("Adapter收到的已选择的图片", mSelectedImage);
	}

	public ImgChoiceAdapter(BaseActivity activity, Context context, int limit,
			List<String> mImgs, int gridItem, String mCurrentDir) {
		super(context, mImgs, gridItem);
		this.activity = activity;
		this.limit = limit;
		this.mDirPath = mCurrentDir;
	}

	/**
	 * Cells are recycled, so each bind first resets both images to placeholders and then loads the
	 * real image. The tick is marked again at the end if the path is already selected.
	 */
	@Override
	public void convert(ViewHolder helper, final String item) {
		// 设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		// 设置no_selected
		helper.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);
		// 设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到大图
				Bundle bundle = new Bundle();
				bundle.putInt("Notice_From", 6);
				bundle.putString("picPath",
						mDirPath + "/" + item);
				activity.StartActivity(PayBackForeNoticeActivity.class, bundle);
			}
		});

		mSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 已经选择过该图片
				if (mSelectedImage.contains(mDirPath + "/" + item)) {
					mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.picture_unselected);
				}
				// 未选择该图片
				else {
					LogUtil.d("AAAAAA", "limit---->"+limit+"      mSelectedImage.size()----->"+mSelectedImage.size()); 
					// A path is added only while size is below limit: with limit 3 and three paths
					// held, a fourth tap shows the hint dialog and changes nothing.
					if (mSelectedImage.size() < limit) {
						mSelectedImage.add(mDirPath + "/" + item);
						mSelect.setImageResource(R.drawable.pictures_selected);
					} else {
						AlertUtil.ShowHintDialog(activity, "确定", "提示", "已达到限制张数", null);
					}
				}

			}
		});
		// Restores the selected tick for paths chosen earlier, including those passed in through
		// the first constructor.
		if (mSelectedImage.contains(mDirPath + "/" + item)) {
			mSelect.setImageResource(R.drawable.pictures_selected);
		}

	}
	
}
