/*
 * Shows a list of image folders passed in by the caller and lets the user pick one to browse.
 * Tapping a folder starts CommonImgChoice for a result and forwards the folder, the earlier
 * selection and the image limit. When that screen returns RESULT_OK, the chosen paths under "List"
 * go back to this activity's caller and it finishes. Leaving by the header back button or the back
 * key also reports RESULT_OK, but with no "List" extra.
 */
package com.velsanex.mobile.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.melvitix.core.util.LogUtil;
import com.velsanex.mobile.entity.ImageFloder;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.view.CommonAdapter;
import com.velsanex.mobile.view.ViewHolder;

import java.util.ArrayList;

public class CommonDirsChoice extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

	private ListView listview;
	private ArrayList<ImageFloder> dirs;
	/**
	 * Read from the "fromCls" extra and used only as the component of the result intents.
	 */
	private Class<? extends Activity> fromCls;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busi_insurance_file_upload_dirs);
		initTitleLayout(getIntent().getExtras().getString("title"),true, this, false, null);
		initView();
	}

	private void initView() { 
		listview = (ListView) findViewById(R.id.id_list_dir);
		// Both extras are cast unchecked, so the caller must put an ArrayList of ImageFloder under
		// "dirs" and an Activity class under "fromCls".
		dirs = (ArrayList<ImageFloder>) getIntent().getExtras().getSerializable("dirs");
		fromCls = (Class<? extends Activity>) getIntent().getExtras().getSerializable("fromCls");
		listview.setAdapter(new CommonAdapter<ImageFloder>(activity, dirs, R.layout.list_dir_item) {
			// Fills one row: for a folder named "/Camera" holding 12 images it shows "Camera", the
			// first image as thumbnail and "12张".
			@Override
			public void convert(ViewHolder helper, ImageFloder item) {
				// Drop a leading "/" from the folder name
				helper.setText(R.id.id_dir_item_name, item.getName().indexOf("/") == 0 ? item.getName().substring(item.getName().indexOf("/")+1) : item.getName());
				helper.setImageByUrl(R.id.id_dir_item_image, item.getFirstImagePath());
				helper.setText(R.id.id_dir_item_count, item.getCount() + "张");
			}
		});
		listview.setOnItemClickListener(this);
	}

	@Override
	protected void onTouchListenner(int type) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle(); 
		bundle.putSerializable("ImageFloder", (ImageFloder)parent.getAdapter().getItem(position));
		// The selection is read under "mSelectImg" but forwarded as "mSelectedImg", the key
		// CommonImgChoice reads.
		bundle.putSerializable("mSelectedImg", getIntent().getExtras().getSerializable("mSelectImg"));
		bundle.putInt("ImgLimit", getIntent().getExtras().getInt("ImgLimit"));
		Intent intent = new Intent(CommonDirsChoice.this, CommonImgChoice.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, InsuranceFileUploadActivity.SELECT_PIC_BY_TACK_PHOTO_1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any OK result is treated as a finished image pick;
		// other result codes keep this list open.
		if (resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.setClass(CommonDirsChoice.this, fromCls);
			LogUtil.d("AAAAAA", "data.getSerializableExtra(List)------>"+data.getSerializableExtra("List"));
			intent.putStringArrayListExtra("List", data.getStringArrayListExtra("List"));
			setResult(RESULT_OK, intent);
			FinishActivity();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			Intent intent = new Intent(CommonDirsChoice.this, fromCls);
			setResult(RESULT_OK, intent);
			FinishActivity();
			break;

		default:
			break;
		}
	}

	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // Returning true consumes the key so the default back handling does not also run.
	  if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(CommonDirsChoice.this, fromCls);
			setResult(RESULT_OK, intent);
			FinishActivity();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	 }

}
