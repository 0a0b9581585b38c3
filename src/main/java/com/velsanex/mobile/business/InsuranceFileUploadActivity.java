/*
 * Lets the user gather up to Constant.insurance_Limit images for the applyNo passed in the intent,
 * shows them as thumbnails in a grid, then compresses and uploads each one. The last grid item can
 * be an add placeholder (isLast) that opens a popup to pick from the gallery or take a photo.
 * Gallery picking scans MediaStore on a worker thread, then message 3 on the handler opens
 * CommonDirsChoice, whose chosen paths return through onActivityResult. Uploading runs in
 * UploadTask and posts one message 1 per item; the handler counts these replies against
 * needUploadNum before it reports success or offers a retry. photolist, mSelectedImg and the
 * counters are shared by the UI thread, the scan thread and the upload task.
 */
package com.velsanex.mobile.business;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.HttpControl;
import com.cn.melvitix.core.util.DeviceUtil;
import com.cn.melvitix.core.util.JsonUtil;
import com.cn.melvitix.core.util.LogUtil;
import com.velsanex.mobile.adapter.DefinedGridViewAdapter;
import com.velsanex.mobile.entity.DefinedGridViewItem;
import com.velsanex.mobile.entity.ImageFloder;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.ui.MainMenuActivity;
import com.velsanex.mobile.util.AlertUtil;
import com.velsanex.mobile.util.AlertUtil.AlertCallBack;
import com.velsanex.mobile.util.Constant;
import com.velsanex.mobile.util.ImageUpLoadUtil;
import com.velsanex.mobile.util.ImageUtil;
import com.velsanex.mobile.util.Utils;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class InsuranceFileUploadActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	private String applyNo = null;
	private TextView tishi_tv;
	private TextView no_tv;
	private GridView gridview;
	private Button file_upload;
	/**
	 * needUploadNum is the number of replies expected in a round, and actionUploadNum counts the
	 * replies received so far; for example, [a, b, c, +] gives needUploadNum = 3.
	 */
	private int needUploadNum = 0;
	private int actionUploadNum = 0;
	private Bitmap bitmap = null;
	/**
	 * While fewer than insurance_Limit images are chosen, the last entry is the add placeholder.
	 * Once the limit is reached, setImage replaces the placeholder, so every entry is a real
	 * image.
	 */
	private ArrayList<DefinedGridViewItem> photolist = new ArrayList<DefinedGridViewItem>();
	private DefinedGridViewAdapter adapter;
	private SoftReference<Bitmap> srf = null;
	private String uploadImgPath;// 上传路径
	private PopupWindow popPhoto;
	private Button select_photo;
	private Button take_photo;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	public static int SELECT_PIC_BY_TACK_PHOTO = 0x8888;
	public static int SELECT_PIC_BY_PICK_PHOTO = 0x9999;
	public static int SELECT_PIC_BY_TACK_PHOTO_1 = 0x7777;
	/**
	 * Set just before the camera starts and read back in onActivityResult to find the saved file's
	 * path.
	 */
	private Uri photoUri;
	private String picPath;
	private TextView tv_prompt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busi_pay_backer_change_file_upload);
		initView();
		initTitleLayout("上传保单");
		setData();

	}

	private void initView() {
		tishi_tv = (TextView) findViewById(R.id.txt_tishi);
		no_tv = (TextView) findViewById(R.id.busi_insurance_file_upload_no_tv);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		gridview = (GridView) findViewById(R.id.gridview);

		file_upload = (Button) findViewById(R.id.busi_insurance_file_upload_conf_btn);
		file_upload.setBackgroundDrawable(com.cn.melvitix.core.util.ImageUtil.getInstance()
				.getStateListDrawable(file_upload.getBackground()));
		file_upload.setOnClickListener(this);

		// The grid starts with only the placeholder, so the first tap opens the photo popup.
		DefinedGridViewItem item = new DefinedGridViewItem();
		item.setLast(true);
		item.setBitmap(null);
		photolist.add(item);
		adapter = new DefinedGridViewAdapter(this.context, photolist);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);

		tishi_tv.append("1.建议您在wifi环境下上传图片。\n2.如拍照后无法加载，请到相册中选取该图片后上传。");
	}

	private void setData() {
		if (this.getIntent().getExtras() != null) {
			// Bundle.getString returns null for a missing key, and appending "" turns that into
			// the text "null" rather than a null reference.
			applyNo = this.getIntent().getExtras().getString("applyNo") + "";
		}
		no_tv.setText("" + applyNo);

		setCheckPrompt();
	}

	@Override
	protected void onTouchListenner(int type) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.busi_insurance_file_upload_conf_btn:
			// More than one entry means at least one real image, because a single entry can only
			// be the placeholder.
			if (photolist.size()>1) {
				// When the list is full there is no placeholder, so every entry is counted.
				if (!photolist.get((photolist.size() - 1)).isLast()) {
					needUploadNum = photolist.size();
				} else {
					// 最后一项是照相按钮项，只用上传其余的真实图片项
					needUploadNum = photolist.size() - 1;
				}
				dialog.show();
				new UploadTask().execute();
			} else {
				AlertUtil.ShowHintDialog(activity, "确定", "提示", "请选择图片", new AlertCallBack() {
					
					@Override
					public void onPositive() {
						
					}
					
					@Override
					public void onNegative() {
					}
				});
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		DefinedGridViewItem item = (DefinedGridViewItem) gridview.getAdapter()
				.getItem(position);
		if (photolist.size() <= Constant.insurance_Limit) {
			if (item.isLast()) {
				toSelectPhotoWithPop();
			} else {
				AlertUtil.ShowAlertDialog(activity, "确定", "取消", "提示",
						"是否取消上传该图片", new AlertCallBack() {
							
							@Override
							public void onPositive() {
								// Dropping the path from mSelectedImg lets the same file be picked
								// again, and it no longer shows as preselected in the chooser.
								if (mSelectedImg.contains(photolist.get(position).getPicPath())) {
									mSelectedImg.remove(photolist.get(position).getPicPath());
								}
								photolist.remove(position);
								// Removing from a full list leaves no placeholder, so one is
								// appended again. With a limit of 5, [a,b,c,d,e] becomes [a,b,d,e]
								// and then [a,b,d,e,+].
								if (!photolist.get(photolist.size() - 1)
										.isLast()) {
									DefinedGridViewItem item = new DefinedGridViewItem();
									item.setLast(true);
									item.setBitmap(null);
									photolist.add(item);
								}
								adapter.notifyDataSetChanged();
								setCheckPrompt();
							}
							
							@Override
							public void onNegative() {
							}
						});
			}
		}
	}

	// 创建PopWindow，让用户选择拍照还是选择图片
	private void toSelectPhotoWithPop() {
		View viewPopPhoto = LayoutInflater.from(context).inflate(R.layout.busi_pop_up_window, null);
		// select_photo (select_pic_btn) opens the folder scan and take_photo (take_photo_btn)
		// starts the camera.
		select_photo = (Button) viewPopPhoto.findViewById(R.id.select_pic_btn);
		take_photo = (Button) viewPopPhoto.findViewById(R.id.take_photo_btn);
		select_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popPhoto.dismiss();
				// The folder list is cleared so that a new scan does not append duplicates to
				// folders found by an earlier scan.
				if (mImageFloders != null) {
					mImageFloders.clear();
					getImages();
				}
			}
		});
		take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(Environment.getExternalStorageState().equals(//判断sdcard存在
						Environment.MEDIA_MOUNTED)){
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					ContentValues values = new ContentValues();//创建ContentValues;
					// Inserting an empty MediaStore record gives a URI for the camera to write
					// into. The file path is later read back from that record's DATA column.
					photoUri = getContentResolver().insert(//执行insert操作，向系统媒体库中添加记录
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);//返回插入内容的URI;
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
				}else{//没有SDcard
					Toast.makeText(InsuranceFileUploadActivity.this, "no sdcard", Toast.LENGTH_LONG).show();
				}
				popPhoto.dismiss();
			}
		});
		popPhoto = new PopupWindow(viewPopPhoto, DeviceUtil.getMetricsWidth(context),
				LayoutParams.WRAP_CONTENT, true);
		popPhoto.setBackgroundDrawable(new BitmapDrawable());
		popPhoto.setOutsideTouchable(true);
		popPhoto.setAnimationStyle(R.style.PopPhotoAnimation);
		// The window is dimmed to alpha 0.5 while the popup shows (see below), and the dismiss
		// listener restores alpha 1.
		popPhoto.showAtLocation(activity.view, Gravity.BOTTOM, 0, 0);
		popPhoto.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				LayoutParams lp = InsuranceFileUploadActivity.this.getWindow().getAttributes();
				lp.alpha = 1f;
				lp.dimAmount = 0.7f; // 0.0-1.0
				InsuranceFileUploadActivity.this.getWindow().setAttributes(lp);
			}
		});
		LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.5f;
		lp.dimAmount = 0.7f; // 0.0-1.0
		this.getWindow().setAttributes(lp);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		dialog.show();
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
			// CommonDirsChoice returns the chosen paths in the "List" extra. Zero-length or
			// missing files (File.length returns 0) and paths already in mSelectedImg are skipped.
			if (data != null && data.getStringArrayListExtra("List") != null) {
				ArrayList<String> img_paths = data
						.getStringArrayListExtra("List");
				Utils.promptForList("Adapter返回的已选择的图片", img_paths);
				for (String path : img_paths) {
					if (new File(path).length() > 0) {
						if (!mSelectedImg.contains(path)) {
							mSelectedImg.add(path);
							setImage(path);
						}
					} 
				}
				adapter.notifyDataSetChanged();
				setCheckPrompt();
			}
			dialog.dismiss();
		} else if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
			String[] projection = { MediaStore.Images.Media.DATA };//从系统查询拍照图片的路径
			if(photoUri == null){
				dialog.dismiss();
				return;
			}
			// Reads the DATA column of the record inserted before the camera started, which gives
			// the path of the photo on disk.
			Cursor cursor = managedQuery(photoUri, projection, null, null, null);
			if (cursor == null) {
				dialog.dismiss();
				return;
			}
			int column_index = cursor.getColumnIndexOrThrow(projection[0]);//返回用于给列名称的索引值
			cursor.moveToFirst();
			picPath = cursor.getString(column_index);
			if (TextUtils.isEmpty(picPath)) {
				dialog.dismiss();
				return;
			}
			// Only the extensions .png, .PNG, .jpg and .JPG pass this check; a name ending in
			// .jpeg is rejected with a toast.
			if (!picPath.endsWith(".png") && !picPath.endsWith(".PNG")
					&& !picPath.endsWith(".jpg") && !picPath.endsWith(".JPG")) {
				Toast.makeText(this, "格式不对", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				return;
			}
			if (new File(picPath).length() > 0) {
				if (!mSelectedImg.contains(picPath)) {
					mSelectedImg.add(picPath);
					setImage(picPath);
				}
			}
			adapter.notifyDataSetChanged();
			setCheckPrompt();
			dialog.dismiss();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 设置图片
	private void setImage(String picPath){
		// Decoding with RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4. The sample size
		// comes from ImageUtil.computeSampleSize with the arguments shown.
		Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;// 设置了此属性一定要记得将值设置为false
		opts.inSampleSize = ImageUtil.computeSampleSize(opts, -1,
				480 * 1000);
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565; // 以RGB_565解码，节省内存
		opts.inPurgeable = true;// 同时设置才会有效
		opts.inInputShareable = true; // 当系统内存不够时候图片自动被回收
		opts.inDither = false;
		opts.inPurgeable = true;
		opts.inTempStorage = new byte[16 * 1024];
		byte[] b = ImageUtil.decodeBitmap(picPath);
		bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, opts);
		if (bitmap != null) {
			// The grid shows a 150x150 rounded thumbnail, while the full decoded bitmap is kept as
			// oldBitmap.
			Bitmap bit = ImageUtil.zoomDrawable(bitmap, 150, 150);
			bit = ImageUtil.getRoundedCornerBitmap(bit);
			srf = new SoftReference<Bitmap>(bitmap);

			// Placement depends on the list size. At the limit, the image replaces the
			// placeholder, so with a limit of 5, [a,b,c,d,+] becomes [a,b,c,d,e]. Below the limit,
			// it is inserted before the placeholder, so [a,+] becomes [a,b,+]. If the list is full
			// with no placeholder, nothing is added.
			if (photolist.size() == Constant.insurance_Limit) {// 不能添加图片啦
				if (photolist.get(photolist.size() - 1).isLast()) {// 照相数量==限制的数量-1
					photolist.remove(photolist.size() - 1);
					DefinedGridViewItem d = new DefinedGridViewItem();
					d.setBitmap(bit);
					d.setOldBitmap(bitmap);
					d.setLast(false);
					d.setPicPath(picPath);
					photolist.add(d);
				}
			} else if (photolist.size() < Constant.insurance_Limit) {
				DefinedGridViewItem d = new DefinedGridViewItem();
				d.setBitmap(bit);
				d.setOldBitmap(bitmap);
				d.setLast(false);
				d.setPicPath(picPath);
				photolist.add(photolist.size() - 1, d);
			}
		}
	}
	
	/**
	 * 从相册选择图片
	 */
	int totalCount = 0;
	/**
	 * totalCount, mPicsSize and mImgDir are written by the scan: the running image total, and the
	 * size and directory of the largest folder seen.
	 */
	private int mPicsSize;
	private File mImgDir;
	private ArrayList<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
	/**
	 * Paths currently shown in the grid. They are used to skip duplicates and are passed to the
	 * chooser as its preselection.
	 */
	private ArrayList<String> mSelectedImg = new ArrayList<String>();
	/**
	 * Scans external images on a worker thread and reports through handler message 3, so the query
	 * and the directory listings stay off the UI thread.
	 */
	private void getImages() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// 显示进度条
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String firstImage = null;
				Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = InsuranceFileUploadActivity.this
						.getContentResolver();
				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						Media.DATE_MODIFIED);
				// The query is ordered by DATE_MODIFIED with no direction, which SQL treats as
				// ascending.
				LogUtil.d("TAG", mCursor.getCount() + "");
				while (!mCursor.isClosed() && mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(Media.DATA));
					LogUtil.d("TAG", path);
					// 拿到第一张图片的路径
					if (firstImage == null) {
						firstImage = path;
					}
					// 获取该图片的父路径名
					File parentFile = new File(path).getParentFile();
					if (parentFile == null) {
						continue;
					}
					String dirPath = parentFile.getAbsolutePath();
					ImageFloder imageFloder = null;
					// 利用一个HashSet防止多次扫描同一个文件夹
					if (mDirPaths == null) {
						mDirPaths = new HashSet<String>();
					}
					if (mDirPaths.contains(dirPath)) {
						continue;
					} else {
						mDirPaths.add(dirPath);
						// 初始化imageFloder
						imageFloder = new ImageFloder();
						imageFloder.setDir(dirPath);
						imageFloder.setFirstImagePath(path);
					}

					// Counts the image files in the folder that have non-empty content. The
					// indexOf check rejects names whose first character is the dot, such as ".jpg"
					// on its own.
					String[] numberList = parentFile.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							if ((filename.endsWith(".jpg")
									|| filename.endsWith(".png")
									|| filename.endsWith(".jpeg")
									|| filename.endsWith(".JPG")
									|| filename.endsWith(".PNG") || filename
										.endsWith(".JPEG"))
									&& filename.contains(".")
									&& filename.indexOf(".") > 0
									&& new File(dir.getPath() + File.separator
											+ filename).length() > 0) {
								return true;
							}
							return false;
						}
					});
					// File.list returns null when the path is not a readable directory, so such
					// folders are left out of the list.
					if (numberList == null) {
						continue;
					}
					int picSize = numberList.length;
					totalCount += picSize;
					imageFloder.setCount(picSize);
					mImageFloders.add(imageFloder);
					if (picSize > mPicsSize) {
						mPicsSize = picSize;
						mImgDir = parentFile;
					}
				}
				mCursor.close();

				// 扫描完成，辅助的HashSet也就可以释放内存了
				mDirPaths = null;

				handler.sendEmptyMessage(3);
				dialog.dismiss();
			}
		}).start();
	}

	private HashSet<String> mDirPaths = new HashSet<String>();

	/**
	 * Message codes: 1 is an upload reply with arg1 holding the item index, 2 is the "select
	 * images" hint, and 3 means the folder scan has finished.
	 */
	Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			JSONObject result = null;
			switch (msg.what) {
			case 1:
				// msg.obj holds the raw JSON text of the reply; an empty reply is ignored.
				if (!TextUtils.isEmpty(msg.obj.toString())) {
					result = JsonUtil.parseJSONObject(msg.obj.toString());
				} else {
					return;
				}
				// arg1 is the index of the item just sent. "000000" and "999999" both advance the
				// count; the summary runs once it reaches needUploadNum.
				if ("000000".equals(result.getString("code"))) {
					photolist.get(msg.arg1).setUploadSuc(true);
					actionUploadNum++;
					if (actionUploadNum == needUploadNum) {
						dialog.dismiss();
						handlerUpload();
					}
				} else if ("999999".equals((result.getString("code")))) {
					photolist.get(msg.arg1).setUploadSuc(false);
					actionUploadNum++;
					if (actionUploadNum == needUploadNum) {
						dialog.dismiss();
						handlerUpload();
					}
				} else if ("888888".equals((result.getString("code")))) {
					// Code "888888" marks the session as logged out and clears cookies without
					// advancing the count. Confirming the dialog deletes the temp files and opens
					// MainMenuActivity.
					constant.setLogin(false);
					httpControl.ClearCookie();
					AlertUtil.showCustomDialog(activity,
							JsonUtil.getJSONString(result, "message"),
							new AlertCallBack() {
								@Override
								public void onPositive() {
									ImageUtil
											.deleteTempFileDir(InsuranceFileUploadActivity.this);
									StartActivity(MainMenuActivity.class, null);
								}

								@Override
								public void onNegative() {
								}
							});
				}
				break;
			case 2:
				dialog.dismiss();
				AlertUtil.ShowHintDialog(activity, "确定", "提示", "请选择图片", null);
				break;
			case 3:
				// With at least one folder, the folders, the current selection, the limit and the
				// title are passed to CommonDirsChoice. Its result comes back under
				// SELECT_PIC_BY_PICK_PHOTO.
				if (mImageFloders.size() == 0) {
					AlertUtil.ShowHintDialog(activity, "确定", "提示", "未扫描到一张图片", null);
					return;
				}
				Bundle b = new Bundle();
				b.putSerializable("dirs", mImageFloders);
				b.putSerializable("mSelectImg", mSelectedImg);
				b.putSerializable("fromCls", InsuranceFileUploadActivity.class);
				b.putInt("ImgLimit", Constant.insurance_Limit);
				b.putString("title", "上传保单");
				Intent intent = new Intent();
				intent.putExtras(b);
				intent.setClass(InsuranceFileUploadActivity.this, CommonDirsChoice.class);
				startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs compression and then upload in the background; the results reach the UI only as handler
	 * messages.
	 */
	private class UploadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// 线程池中的线程会被复用，只在尚无Looper时创建
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			// 压缩
			compressPhotoList();
			// 执行上传
			upload();
			return null;
		}

	}

	// 压缩photoList中的图片
	private void compressPhotoList() {
		for (int i = 0; i < photolist.size(); i++) {
			if (!photolist.get(i).isLast()) {
				photolist.get(i).setPicPath(ImageUtil.saveBitmap2file(this,BitmapFactory.decodeFile(photolist.get(i).getPicPath())));
			}

		}
	}

	// 上传文件
	private void upload() {
		// Skips the add-button item and items already marked successful (so a retry re-sends only
		// failures). A missing or empty file is not sent; it is replied to as a failure.
		for (int i = 0; i < photolist.size(); i++) {
			if (photolist.get(i).isLast()) {
				continue;
			}
			if (photolist.get(i).isUploadSuc()) {
				continue;
			}
			// Sending the synthetic 999999 reply for a missing file keeps the reply count able to
			// reach needUploadNum.
			File file = new File(photolist.get(i).getPicPath());
			if (!file.exists() || file.length() <= 0) {
				handler.sendMessage(handler.obtainMessage(1, i, 0, "{\"code\":\"999999\",\"message\":\"图片不存在\"}"));
				continue;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("TranType", "1");
			try {
				// Posts the file with TranType "1" and the shared cookies to Constant.Ip plus
				// "UploadImageInsurance.do". The server's reply text is forwarded together with
				// the item index.
				String result = ImageUpLoadUtil.uploadSubmit(Constant.Ip + "UploadImageInsurance.do", HttpControl.cookies, params, file);
				// 发送上传结果
				Message lMessage = new Message();
				lMessage.what = 1;
				lMessage.arg1 = i;
				lMessage.obj = result;
				handler.sendMessage(lMessage);
			} catch (Exception e) {
				// Any exception becomes a 999999 reply, so the failed item is counted and marked
				// as not uploaded rather than stalling the round.
				Message lMessage = new Message();
				lMessage.what = 1;
				lMessage.arg1 = i;
				lMessage.obj = "{\"code\":\"999999\",\"message\":\"上传出现异常\"}";
				handler.sendMessage(lMessage);
			}

		}
	}

	/**
	 * Returns true only when every non-placeholder item is marked successful; a list holding only
	 * the placeholder also gives true.
	 */
	private boolean checkUpload() {
		boolean state = true;
		for (int i = 0; i < photolist.size(); i++) {
			if (!photolist.get(i).isUploadSuc() && !photolist.get(i).isLast()) {
				state = false;
				break;
			}
		}
		return state;

	}

	/**
	 * Runs once all replies for a round have arrived. If any item failed, the user can retry or
	 * quit; otherwise success is shown.
	 */
	private void handlerUpload() {
		if (!checkUpload()) {
			AlertUtil.ShowAlertDialog(activity,
					"确定", "取消","提示",
					"有图片没有上传成功,是否继续上传?",new AlertCallBack() {
						
						@Override
						public void onPositive() {
							// 只重传失败的图片，计数从已上传成功的张数接着数
							actionUploadNum = 0;
							// Example: four images with three already uploaded gives
							// actionUploadNum = 3. The retry re-sends the one failure, and its
							// reply brings the count to needUploadNum = 4.
							for (DefinedGridViewItem item : photolist) {
								actionUploadNum += item.isUploadSuc() ? 1 : 0;
							}
							dialog.show();
							new UploadTask().execute();
						}
						
						@Override
						public void onNegative() {
							// Removes the compressed temp files before closing, whichever way the
							// user leaves.
							ImageUtil.deleteTempFileDir(InsuranceFileUploadActivity.this);
							FinishActivity();
						}
					});
		} else {
			AlertUtil.ShowHintDialog(activity, "确定","提示", "上传成功", new AlertCallBack() {
				@Override
				public void onPositive() {
					ImageUtil.deleteTempFileDir(InsuranceFileUploadActivity.this);
					FinishActivity();
				}
				
				@Override
				public void onNegative() {
				}
			});
		}
	}
	
	/**
	 * Counts the non-placeholder entries; for example, [a,b,+] gives "已选2张".
	 */
	private void setCheckPrompt() {
		int k = 0;
		for (int i = 0; i < photolist.size(); i++) {
			if (!photolist.get(i).isLast()) {
				k += 1;
				continue;
			}
		}
		tv_prompt.setText("已选"+k+"张,共可选"+Constant.insurance_Limit+"张");
	}

}
