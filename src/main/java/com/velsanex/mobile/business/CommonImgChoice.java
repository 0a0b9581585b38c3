/*
 * Lists the images in one folder as a selectable grid and returns the chosen paths. The folder,
 * the earlier selection and the image limit come from intent extras. onCreate reads the folder
 * before initData, which builds the file list from it and hands everything to ImgChoiceAdapter.
 * Confirming sends the adapter's selection back under "List", or shows a hint if nothing is
 * selected.
 */
package com.velsanex.mobile.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.velsanex.mobile.adapter.ImgChoiceAdapter;
import com.velsanex.mobile.entity.ImageFloder;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.AlertUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonImgChoice extends BaseActivity implements View.OnClickListener{
	private GridView gridView;
	private File mImgDir;
	private List<String> mImgs;
	private ImgChoiceAdapter mAdapter;
	private ImageFloder imgDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busi_insurance_file_upload_img);
		initView();
		// Must be read before initTitleLayout and initData, which both use this folder.
		imgDir = (ImageFloder)getIntent().getExtras().getSerializable("ImageFloder");

		initTitleLayout(imgDir.getName().indexOf("/") == 0 ? imgDir.getName().substring(imgDir.getName().indexOf("/")+1) : imgDir.getName() ,true, this);
		initData();
	}


	private void initView(){
		gridView = (GridView) findViewById(R.id.id_gridView);
	}

	private void initData(){
		mImgDir = new File(imgDir.getDir());
		// Kept files end in .jpg, .png or .jpeg in all lower or all upper case, have a dot that is
		// not the first character, and are not empty: "a.jpg" passes, ".png" and "b.Jpg" do not.
		mImgs = Arrays.asList(mImgDir.list(new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				if ((filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")
						|| filename.endsWith(".JPG") || filename.endsWith(".PNG") || filename.endsWith(".JPEG")) && filename.contains(".") && filename.indexOf(".") > 0 && !(new File(dir.getPath() + File.separator + filename).length() <=0))
					return true;
				return false;
			}
		}));

		mAdapter = new ImgChoiceAdapter(activity, getApplicationContext(), 
				(ArrayList<String>)getIntent().getExtras().getSerializable("mSelectedImg"),
				getIntent().getExtras().getInt("ImgLimit"),
				mImgs, R.layout.grid_item, mImgDir.getAbsolutePath());
		gridView.setAdapter(mAdapter);
	}

	@Override
	protected void onTouchListenner(int type) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_confirm:
			// With no selection the screen stays open and shows a hint dialog instead of
			// returning.
			if(mAdapter.getSelectedImage().size() != 0){
				Intent intent = new Intent(CommonImgChoice.this, CommonDirsChoice.class);
				intent.putStringArrayListExtra("List", mAdapter.getSelectedImage());
				setResult(RESULT_OK, intent);
				FinishActivity();
			}else{	
				AlertUtil.ShowHintDialog(activity, "确定", "提示", "您还没有选择图片", null);	
			}
			break;

		default:
			break;
		}
	}

}
