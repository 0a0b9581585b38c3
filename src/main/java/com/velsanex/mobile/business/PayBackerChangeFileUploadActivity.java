/*
 * Lets the user attach payment authorization photos for an application number and upload them one
 * at a time. Photos come from two sources: the system camera, through a MediaStore row whose URI
 * is handed to the camera, or a background MediaStore scan that groups images by folder and opens
 * CommonDirsChoice. Both sources return in onActivityResult, which decodes thumbnails into
 * photolist. The upload button runs UploadTask on a worker thread, which rewrites each photo to a
 * new file and posts one reply per photo to the handler. The handler counts replies against
 * needUploadNum and, once all are in, reports success or offers to resend only the failed photos.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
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

/**
 * 划款授权书界面
 */
public class PayBackerChangeFileUploadActivity extends BaseActivity implements OnClickListener,
        OnItemClickListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the folder-chooser
     * result from the camera result by comparing against these.
     */
    public static int SELECT_PIC_BY_PICK_PHOTO = 39321;
    public static int SELECT_PIC_BY_TACK_PHOTO = 34952;
    public static int SELECT_PIC_BY_TACK_PHOTO_1 = 30583;
    private String applyNo = null;
    /**
     * needUploadNum is the photo count fixed when an upload starts; actionUploadNum counts replies
     * handled in case 1 of the handler, and results are shown only when the two are equal.
     */
    private int needUploadNum = 0, actionUploadNum = 0;
    private TextView no_tv;
    private Bitmap bitmap = null;
    /**
     * Grid items in display order: the selected photos followed by one placeholder item marked
     * last that acts as the add tile. When the list is full the placeholder is dropped. setImage,
     * onItemClick and the upload loop all rely on this layout.
     */
    private ArrayList<DefinedGridViewItem> photolist = new ArrayList<DefinedGridViewItem>();
    private GridView gridview;
    private DefinedGridViewAdapter adapter;
    private Button file_upload;
    private PopupWindow popPhoto;
    private Button select_photo, take_photo;
    /**
     * Filled from the MediaStore DATA column of photoUri in onActivityResult.
     */
    private String picPath; // 拍照所得的路径
    /**
     * MediaStore row created before the camera is launched; the camera writes into it and
     * onActivityResult reads its file path back.
     */
    private Uri photoUri;
    private SoftReference<Bitmap> srf = null;
    private TextView tishi_tv, tv_prompt;
    // 选择所有图片集合
    private ArrayList<String> mSelectedImg = new ArrayList<String>();
    // 所有的图片对应的Parent文件夹
    private HashSet<String> mDirPaths = new HashSet<String>();
    // 扫描拿到所有的图片文件夹，对应的图片集合
    private ArrayList<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
    /**
     * Folder with the most images found in a scan, kept together with mPicsSize.
     */
    private File mImgDir;
    // 图片数量最多的文件夹中的图片数量
    private int mPicsSize;
    /**
     * Sum of the image counts of every folder scanned; it grows across repeated scans because
     * getImages only adds to it.
     */
    int totalCount = 0;
    private String uploadImgPath;

    /**
     * 获取相册所有图片
     */
    private void getImages() {
        // Scanning reads file paths on external storage, so without a mounted volume it stops
        // after a toast and no folder chooser opens.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // 显示进度条
        dialog.show();
        // The MediaStore query and the directory listings run off the main thread; their results
        // reach the UI only through message 3 to handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String firstImage = null;

                // Rows are jpeg or png images sorted by DATE_MODIFIED ascending, so the first row
                // seen for a folder is its oldest image by modification time, and that path
                // becomes the folder's cover through setFirstImagePath.
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = PayBackerChangeFileUploadActivity.this
                        .getContentResolver();

                // 只查询jpeg和png的图片
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?", new String[] {
                                "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);

                LogUtil.d("TAG", mCursor.getCount() + "");

                // Each row is one image, but only the first row seen for each parent folder does
                // any work; later rows from the same folder are skipped by the mDirPaths check.
                while (!mCursor.isClosed() && mCursor.moveToNext()) {
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));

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
                    // 利用一个HashSet防止多次扫描同一个文件夹
                    if (null == mDirPaths) {
                        mDirPaths = new HashSet<String>();
                    }
                    if (mDirPaths.contains(dirPath)) {
                        continue;
                    } else {
                        mDirPaths.add(dirPath);
                    }
                    int picSize = 0;
                    // Counts the folder's image files directly from disk rather than from
                    // MediaStore rows, so files the media index lacks are counted too.
                    String[] numberList = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            // A name counts when it ends in one of the six listed extensions, the
                            // dot is not its first character, and the file is not empty. For
                            // example, photo.JPG of 20 KB passes, while .png or a zero-byte a.jpg
                            // does not.
                            if ((filename.endsWith(".jpg") || filename.endsWith(".png")
                                    || filename.endsWith(".jpeg") || filename.endsWith(".JPG")
                                    || filename.endsWith(".PNG") || filename.endsWith(".JPEG"))
                                    && filename.contains(".") && filename.indexOf(".") > 0) {
                                return new File(dir.getPath() + File.separator + filename)
                                        .length() > 0;
                            }
                            return false;
                        }

                    });
                    // list returns null when the folder cannot be read, and such folders are left
                    // out.
                    if (numberList == null)
                        continue;
                    picSize = numberList.length;

                    // 图片数量累计
                    totalCount += picSize;

                    // 设置文件目录下所有以.jpg  .png结尾的文件的个数   
                    ImageFloder imageFloder = new ImageFloder();
                    imageFloder.setDir(dirPath);
                    imageFloder.setFirstImagePath(path);
                    imageFloder.setCount(picSize);
                    mImageFloders.add(imageFloder);

                    // Keeps the folder with the strictly largest count; on a tie the folder
                    // scanned first stays.
                    if (picSize > mPicsSize) {
                        mPicsSize = picSize;
                        mImgDir = parentFile;
                    }
                }
                mCursor.close();

                // 扫描完成，辅助的HashSet也就可以释放内存了
                mDirPaths = null;

                // 通知Handler扫描图片完成
                handler.sendEmptyMessage(3);
                dialog.dismiss();

            }
        }).start();
    }

    /**
     * Built while the activity is constructed on the UI thread, so messages from the scan thread
     * and from UploadTask are handled there. what 1 carries an upload reply with the photo index
     * in arg1, what 2 asks the user to pick images, and what 3 means the folder scan finished.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                // obj is either the server reply text or a JSON string built in upload; an empty
                // reply is ignored and does not advance the counter.
                if (!TextUtils.isEmpty(msg.obj.toString())) {
                    JSONObject json = JsonUtil.parseJSONObject(msg.obj.toString());
                    if ("000000".equals(json.getString("code"))) {
                        // Each reply marks the photo whose index upload() put in arg1 and
                        // advances the counter by one.
                        photolist.get(msg.arg1).setUploadSuc(true);
                        actionUploadNum++;
                        if (actionUploadNum == needUploadNum) {
                            dialog.dismiss();
                            handlerUpload();
                        }
                    } else if ("999999".equals(json.getString("code"))) {
                        // A failure reply still counts toward needUploadNum, so a mix of successes
                        // and failures still ends the round and lets handlerUpload offer a retry.
                        photolist.get(msg.arg1).setUploadSuc(false);
                        actionUploadNum++;
                        if (actionUploadNum == needUploadNum) {
                            dialog.dismiss();
                            handlerUpload();
                        }
                    } else if ("888888".equals(json.getString("code"))) {
                        // This code clears the login state and cookies and, on confirm, deletes
                        // the temp directory and opens the main menu; it does not advance
                        // actionUploadNum.
                        constant.setLogin(false);
                        httpControl.ClearCookie();
                        AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(json, "message"),
                                new AlertUtil.AlertCallBack() {
                                    @Override
                                    public void onPositive() {
                                        ImageUtil.deleteTempFileDir(PayBackerChangeFileUploadActivity.this);
                                        StartActivity(MainMenuActivity.class, null);
                                    }

                                    @Override
                                    public void onNegative() {
                                    }
                                });
                    }
                }
                break;
            case 2:
                dialog.dismiss();
                AlertUtil.ShowHintDialog(activity, "确定", "提示", "请选择图片", null);
                break;
            case 3:
                // An empty folder list means the scan found no readable image files.
                if (mImageFloders.size() == 0) {
                    AlertUtil.ShowHintDialog(activity, "确定", "提示", "未扫描到一张图片", null);
                } else {
                    // The chooser receives the scanned folders, the paths already picked so it can
                    // mark them, and the image limit. Its picks come back in onActivityResult
                    // under SELECT_PIC_BY_PICK_PHOTO as the List extra.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dirs", mImageFloders);
                    bundle.putSerializable("mSelectImg", mSelectedImg);
                    bundle.putSerializable("fromCls", PayBackerChangeFileUploadActivity.class);
                    bundle.putInt("ImgLimit", Constant.payBacker_Limit);
                    bundle.putString("title", "划款授权书上传");
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(PayBackerChangeFileUploadActivity.this, CommonDirsChoice.class);
                    startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
                }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.busi_pay_backer_change_file_upload);
        // initView must run before setData, because setData writes to no_tv and tv_prompt, which
        // initView looks up.
        initView();
        initTitleLayout("划款授权书上传");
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
        // 设置最后一个可添加
        DefinedGridViewItem initGridViewItem = new DefinedGridViewItem();
        initGridViewItem.setLast(true);
        initGridViewItem.setBitmap(null);
        photolist.add(initGridViewItem);

        adapter = new DefinedGridViewAdapter(context, photolist);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
        tishi_tv.append("1.建议您在wifi环境下上传图片。\n2.如拍照后无法加载，请到相册中选取该图片后上传。");
    }

    private void setData() {
        if (getIntent().getExtras() != null)
            applyNo = getIntent().getExtras().getString("applyNo") + "";
        no_tv.setText(applyNo + "");
        setCheckPrompt();
    }

    @Override
    protected void onTouchListenner(int type) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.busi_insurance_file_upload_conf_btn:
            // More than one item means at least one photo besides the placeholder. needUploadNum
            // leaves out the placeholder when it is still last: [A, B, placeholder] gives 3 - 1 =
            // 2, while a full list of photos with no placeholder gives its whole size.
            if (photolist.size() > 1) {
                if (!photolist.get(photolist.size() - 1).isLast())
                    needUploadNum = photolist.size();
                else
                    needUploadNum = photolist.size() - 1;
                dialog.show();
                new UploadTask().execute();
            } else
                AlertUtil.ShowHintDialog(activity, "确定", "提示", "请选择图片", new AlertUtil.AlertCallBack() {

                    @Override
                    public void onPositive() {

                    }

                    @Override
                    public void onNegative() {
                    }
                });
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        DefinedGridViewItem item = (DefinedGridViewItem) gridview.getAdapter().getItem(position);
        // setImage never lets the list grow past the limit, so this holds on each tap. A tap on
        // the placeholder opens the source popup; a tap on a photo asks whether to remove it.
        if (photolist.size() <= Constant.payBacker_Limit) {
            if (item.isLast())
                toSelectPhotoWithPop();
            else
                AlertUtil.ShowAlertDialog(activity, "确定", "取消", "提示", "是否取消上传该图片",
                        new AlertUtil.AlertCallBack() {

                            @Override
                            public void onPositive() {
                                // Dropping the path from mSelectedImg lets the same image be
                                // picked again later.
                                if (mSelectedImg.contains(photolist.get(position).getPicPath())) {
                                    mSelectedImg.remove(photolist.get(position).getPicPath());
                                }
                                photolist.remove(position);

                                // A full list has no placeholder, so one is put back after a
                                // removal. With a limit of 3, [A, B, C] minus B gives [A, C],
                                // which then becomes [A, C, placeholder].
                                if (!photolist.get(photolist.size() - 1).isLast()) {
                                    DefinedGridViewItem initGridViewItem = new DefinedGridViewItem();
                                    initGridViewItem.setLast(true);
                                    initGridViewItem.setBitmap(null);
                                    photolist.add(initGridViewItem);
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

    /**
     * 获取相机图片 PopupWindow拍照和选择照片
     */
    private void toSelectPhotoWithPop() {
        View popPhotoView = LayoutInflater.from(context).inflate(R.layout.busi_pop_up_window, null);
        select_photo = (Button) popPhotoView.findViewById(R.id.select_pic_btn);
        take_photo = (Button) popPhotoView.findViewById(R.id.take_photo_btn);
        // 设置PopupWindow中的按钮事件
        select_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popPhoto.dismiss();
                // The folder list is cleared before a rescan so that folders from an earlier scan
                // are not shown twice.
                if (mImageFloders != null) {
                    mImageFloders.clear();
                    getImages();
                }
            }
        });
        take_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检查sdcard是否存在
                boolean sdcardExist = Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED);
                if (sdcardExist) {
                    // 启动系统相机
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Inserting an empty row yields a content URI for the camera to write the full
                    // image into; the same photoUri is read back in onActivityResult.
                    ContentValues values = new ContentValues();
                    photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
                } else {
                    Toast.makeText(PayBackerChangeFileUploadActivity.this, "no sdcard", Toast.LENGTH_LONG)
                            .show();
                }
                popPhoto.dismiss();
            }
        });
        // 获取屏幕的宽度
        popPhoto = new PopupWindow(popPhotoView, DeviceUtil.getMetricsWidth(context),
                LayoutParams.WRAP_CONTENT, true);
        // 需要设置一下此参数，点击外边popupwindow才会关闭。
        popPhoto.setBackgroundDrawable(new BitmapDrawable());
        popPhoto.setOutsideTouchable(true);
        // 设置PopupWindow弹入弹出动画
        popPhoto.setAnimationStyle(R.style.PopPhotoAnimation);
        // Shown at the bottom of the activity's root view while the window below is faded to alpha
        // 0.5; the dismiss listener sets alpha back to 1.
        popPhoto.showAtLocation(activity.view, Gravity.BOTTOM, 0, 0);
        popPhoto.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                lp.dimAmount = 0.7f;
                getWindow().setAttributes(lp);
            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        lp.dimAmount = 0.7f;
        getWindow().setAttributes(lp);
    }

    /**
     * 选择图片和拍照结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The progress dialog shown here is dismissed on each exit of the two handled request
        // codes.
        dialog.show();
        if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
            // Paths from the chooser are filtered: a missing or empty file, or one already in
            // mSelectedImg, is skipped. Picking the same image twice therefore adds one grid item.
            if (null != data && data.getStringArrayListExtra("List") != null) {
                ArrayList<String> img_paths = data.getStringArrayListExtra("List");
                Utils.promptForList("Adapter返回的已选择的图片", img_paths);
                for (String path : img_paths) {
                    if (new File(path).length() > 0 && !mSelectedImg.contains(path)) {
                        mSelectedImg.add(path);
                        setImage(path);
                    }
                }
                // 通知Adapter数据改变
                adapter.notifyDataSetChanged();
                System.gc();
                // 提示已选择图片
                setCheckPrompt();
            }
            dialog.dismiss();
        } else if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
            String[] projection = { MediaStore.Images.Media.DATA };
            if (photoUri == null) {
                dialog.dismiss();
                return;
            }
            // Resolves the camera's MediaStore row to a file path through the DATA column; a null
            // cursor or an empty path ends handling without adding anything.
            Cursor cursor = managedQuery(photoUri, projection, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                cursor.moveToFirst();
                picPath = cursor.getString(columnIndex);
                if (TextUtils.isEmpty(picPath)) {
                    dialog.dismiss();
                    return;
                }
                // Only .png and .jpg in lower or upper case are accepted here, so a .jpeg path
                // gets the format toast even though the folder scan counts .jpeg files.
                if (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg")
                        || picPath.endsWith(".JPG")) {
                    if (new File(picPath).length() > 0 && !mSelectedImg.contains(picPath)) {
                        mSelectedImg.add(picPath);
                        // 设置bitmap
                        setImage(picPath);
                    }
                } else {
                    Toast.makeText(this, "格式不对", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    return;
                }
            } else {
                dialog.dismiss();
                return;
            }
            adapter.notifyDataSetChanged();
            setCheckPrompt();
            System.gc();
            dialog.dismiss();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置Bitmap
     */
    private void setImage(String picPath) {
        // The image is decoded into an RGB_565 bitmap, which uses two bytes per pixel, to limit
        // memory.
        Options opts = new Options();
        opts.inJustDecodeBounds = true;

        opts.inSampleSize = ImageUtil.computeSampleSize(opts, -1, 480000);
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inDither = false;
        opts.inPurgeable = true;
        opts.inTempStorage = new byte[16 * 1024];

        // Decodes from the bytes returned by ImageUtil.decodeBitmap rather than straight from the
        // path.
        byte[] b = ImageUtil.decodeBitmap(picPath);
        bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, opts);
        if (null != bitmap) {
            // The grid shows a 150 by 150 rounded copy, while the full bitmap is kept on the item
            // as its old bitmap.
            Bitmap scaleBitmap = ImageUtil.zoomDrawable(bitmap, 150, 150);
            scaleBitmap = ImageUtil.getRoundedCornerBitmap(scaleBitmap);
            srf = new SoftReference<Bitmap>(bitmap);
            // Keeps the list within the limit. With a limit of 3, [A, placeholder] has size 2,
            // which is below the limit, so B goes before the placeholder and gives [A, B,
            // placeholder]. That list has size 3, equal to the limit, so adding C removes the
            // placeholder and appends C, giving [A, B, C]. A full list with no placeholder takes
            // no more images.
            if (photolist.size() == Constant.payBacker_Limit) {
                if (photolist.get(photolist.size() - 1).isLast()) {
                    photolist.remove(photolist.size() - 1);
                    DefinedGridViewItem item = new DefinedGridViewItem();
                    item.setBitmap(scaleBitmap);
                    item.setOldBitmap(bitmap);
                    item.setLast(false);
                    item.setPicPath(picPath);
                    photolist.add(item);
                }
            } else if (photolist.size() < Constant.payBacker_Limit) {
                DefinedGridViewItem item = new DefinedGridViewItem();
                item.setBitmap(scaleBitmap);
                item.setOldBitmap(bitmap);
                item.setLast(false);
                item.setPicPath(picPath);
                photolist.add(photolist.size() - 1, item);
            }
        }
    }

    /**
     * 压缩图片列表
     */
    private void compressPhotoList() {
        // Each photo is decoded from its current path and passed to ImageUtil.saveBitmap2file, and
        // the returned path replaces the item's path; upload sends that file. This runs again on
        // each retry round.
        for (int i = 0; i < photolist.size(); i++) {
            if (!photolist.get(i).isLast())
                photolist.get(i).setPicPath(
                        ImageUtil.saveBitmap2file(PayBackerChangeFileUploadActivity.this,
                                BitmapFactory.decodeFile(photolist.get(i).getPicPath())));
        }

    }

    /**
     * 异步上传图片
     *
     */
    private class UploadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Runs compression and then upload on the task's worker thread; completion is reported
         * through handler messages rather than an onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // 线程池中的线程会被复用，只在尚无Looper时创建
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            compressPhotoList();
            upload();
            return null;
        }

    }

    /**
     * 逐张上传未成功的图片
     */
    private void upload() {
        // Photos go out one after another on the calling thread, and each one sent gets exactly
        // one what 1 message with its index in arg1. Items already marked as uploaded are skipped,
        // which is what makes a retry resend only the failures. The index relies on photolist not
        // changing while the round runs.
        for (int i = 0; i < photolist.size(); i++) {
            if (!photolist.get(i).isLast() && !photolist.get(i).isUploadSuc()) {
                File file = new File(photolist.get(i).getPicPath());
                // A file that is missing or empty is not sent; it is replied to as a failure.
                if (!file.exists() || file.length() <= 0) {
                    handler.sendMessage(handler.obtainMessage(1, i, 0, "{\"code\":\"999999\",\"message\":\"图片不存在\"}"));
                    continue;
                }
                Map<String, String> params = new HashMap<String, String>();
                // Each request is a multipart upload carrying TranType 2 and the session cookies
                // from HttpControl.
                params.put("TranType", "2");
                try {
                    String result = ImageUpLoadUtil.uploadSubmit(Constant.Ip + "UploadImageRepaymentAccountNotes.do",
                            HttpControl.cookies, params, file);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = i;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // Any exception becomes a 999999 reply, so the handler still counts this photo
                    // and the round can finish.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = i;
                    msg.obj = "{\"code\":\"999999\",\"message\":\"上传出现异常\"}";
                    handler.sendMessage(msg);
                }
            }
        }

    }

    /**
     * 检查是否全部上传成功
     */
    private boolean checkUpload() {
        // True when every photo item is marked uploaded; the placeholder is ignored, so a list
        // holding only the placeholder also passes.
        for (int i = 0; i < photolist.size(); i++) {
            if (!photolist.get(i).isUploadSuc() && !photolist.get(i).isLast())
                return false;
        }
        return true;
    }

    /**
     * 处理上传结果
     */
    private void handlerUpload() {
        // 成功
        if (checkUpload()) {
            // On full success the temp directory is cleared through ImageUtil.deleteTempFileDir
            // before the screen finishes.
            AlertUtil.ShowHintDialog(activity, "确定", "提示", "上传成功", new AlertUtil.AlertCallBack() {

                @Override
                public void onPositive() {
                    ImageUtil.deleteTempFileDir(PayBackerChangeFileUploadActivity.this);
                    FinishActivity();
                }

                @Override
                public void onNegative() {
                }
            });
        } else {
            // 失败
            AlertUtil.ShowAlertDialog(activity, "确定", "取消", "提示", "有图片没有上传成功,是否继续上传?",
                    new AlertUtil.AlertCallBack() {

                        @Override
                        public void onPositive() {
                            // Retries reuse the same list, and photos already sent stay marked, so
                            // only the failures go out again; the count goes on from those sent.
                            actionUploadNum = 0;
                            // With 3 photos of which 2 went through, needUploadNum stays 3 and the
                            // count restarts at 2. The reply for the one resent photo brings it to
                            // 3, which calls handlerUpload again.
                            for (DefinedGridViewItem item : photolist) {
                                actionUploadNum += item.isUploadSuc() ? 1 : 0;
                            }
                            dialog.show();
                            new UploadTask().execute();
                        }

                        @Override
                        public void onNegative() {
                            // Declining a retry also clears the temp directory and closes the
                            // screen, leaving the failed photos unsent.
                            ImageUtil.deleteTempFileDir(PayBackerChangeFileUploadActivity.this);
                            FinishActivity();
                        }
                    });
        }
    }

    /**
     * Counts photo items and skips the placeholder, so [A, B, placeholder] shows 已选2张 next to the
     * limit.
     */
    private void setCheckPrompt() {
        int j = 0;
        for (int i = 0; i < photolist.size(); i++) {
            if (!photolist.get(i).isLast()) {
                j++;
            }
        }
        tv_prompt.setText("已选" + j + "张,共可选" + Constant.payBacker_Limit + "张");
    }
}
