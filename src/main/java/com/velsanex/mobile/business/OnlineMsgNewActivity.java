/*
 * Runs a screen for composing an online message tied to an application number: the user picks a
 * type in a three-entry spinner, enters a title and content, and may attach photos from a folder
 * picker or the camera. Attached photos live in photolist, the grid's model, which ends with a
 * placeholder "add" tile flagged isLast until the limit is reached, while mSelectedImg holds their
 * paths to block duplicates. On submit, check() validates the form, then UploadTask re-encodes
 * each photo and posts fields and files through ImageUpLoadUtil. Results reach the main thread as
 * hanlder messages 0 or 1, and a finished gallery scan arrives as message 3, which opens
 * CommonDirsChoice.
 */
package com.velsanex.mobile.business;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvitix.core.http.ResultInterface;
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
import com.velsanex.mobile.view.CSIISpinner;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 在线留言Activity
 */
public class OnlineMsgNewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView no_tv;
    private CSIISpinner msg_type;
    private EditText msg_title, msg_et;
    private Button ok_btn;
    private TextView tishi_tv;
    /**
     * Filled from the "applyNo" intent extra in setData and only displayed in no_tv; it is not put
     * into the request maps.
     */
    private String applyNo = "";
    /**
     * Backs the type spinner; the entry with type code "-1" is the placeholder that check()
     * rejects.
     */
    private ArrayList<com.velsanex.mobile.entity.Message> messages;
    private ArrayAdapter<com.velsanex.mobile.entity.Message> arrayAdapter;
    private GridView gridview;
    /**
     * Grid model shared by the tap handler, setImage, compressPhotoList, upload and
     * setCheckPrompt; photo items carry a picPath, and the placeholder tile is recognised only
     * through isLast.
     */
    private ArrayList<DefinedGridViewItem> photolist = new ArrayList<DefinedGridViewItem>();
    private Button select_photo, take_photo;// 下拉选择照片按钮
    private PopupWindow popPhoto;//下拉选择照片pop
    private TextView tv_prompt;
    private String[] liuyan_type = {"请选择", "特殊情况咨询", "投诉"};

    private DefinedGridViewAdapter adapter;

    private int needUploadNum = 0;
    private int actionUploadNum = 0;

    /**
     * Holds the full-size bitmap from the latest setImage call; the same bitmap is also stored on
     * the grid item as its old bitmap.
     */
    private Bitmap bitmap = null;
    private SoftReference<Bitmap> srf = null;
    /**
     * Request codes for startActivityForResult: PICK is used when opening CommonDirsChoice and
     * TACK when launching the camera, and onActivityResult branches on them.
     */
    public static int SELECT_PIC_BY_PICK_PHOTO = 0x9999;
    public static int SELECT_PIC_BY_TACK_PHOTO = 0x8888;
    public static int SELECT_PIC_BY_TACK_PHOTO_1 = 0x7777;
    /**
     * File path resolved from the camera's MediaStore row in onActivityResult.
     */
    private String picPath;
    /**
     * MediaStore row created just before the camera starts; the camera writes into it, and
     * onActivityResult reads the file path back from it.
     */
    private Uri photoUri;
    private String uploadImgPath;

    /**
     * Passed to the picker as "mSelectImg" so it knows the current selection; a path is removed
     * again when its tile is deleted, so it can be chosen once more.
     */
    private ArrayList<String> mSelectedImg = new ArrayList<String>();// 存放最终返回的路径
    /**
     * mPicsSize and mImgDir track the folder with the most images seen while scanning in
     * getImages.
     */
    private int mPicsSize;
    private File mImgDir;
    /**
     * Set of folders already handled during one scan; set to null when the scan ends and recreated
     * at the start of the next.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();
    /**
     * Adds the image count of every scanned folder and is never reset, so repeated scans keep
     * adding to it.
     */
    int totalCount = 0;

    /**
     * Cleared before each scan by the select-photo button, filled on the scan thread, then read by
     * hanlder case 3.
     */
    private ArrayList<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.busi_online_msg_new);

        // initView must come first because setData, setCheckPrompt and the prompt request write
        // into the views it looks up.
        initView();
        initTitleLayout("在线留言");
        setData();
    }

    private void initView() {
        no_tv = (TextView) findViewById(R.id.busi_online_msg_new_no_tv);
        msg_type = (CSIISpinner) findViewById(R.id.busi_online_msg_new_msg_type);
        msg_title = (EditText) findViewById(R.id.busi_online_msg_new_title);
        msg_et = (EditText) findViewById(R.id.busi_online_msg_new_msg_content);
        ok_btn = (Button) findViewById(R.id.busi_online_msg_new_btn);
        tishi_tv = (TextView) findViewById(R.id.txt_tishi);
        tv_prompt = (TextView) this.findViewById(R.id.tv_prompt);
        gridview = (GridView) this.findViewById(R.id.gridview);

        ok_btn.setOnClickListener(this);
        ok_btn.setBackgroundDrawable(com.cn.melvitix.core.util.ImageUtil.getInstance().getStateListDrawable(ok_btn.getBackground()));

        // Seeds the placeholder tile so the grid shows an add button even when no photo is
        // attached; onItemClick tells tiles apart by isLast.
        DefinedGridViewItem item = new DefinedGridViewItem();
        item.setLast(true);
        item.setBitmap(null);
        photolist.add(item);
        adapter = new DefinedGridViewAdapter(context, photolist);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
    }

    private void setData() {
        // The extras are optional; without them applyNo stays empty.
        if (getIntent().getExtras() != null) {
            applyNo = getIntent().getExtras().getString("applyNo");
        }
        no_tv.setText("" + applyNo);
        setAdapter();
        setCheckPrompt();
        http_TishiInfoRequest();
    }

    private void setAdapter() {

        // List order fixes the spinner positions: the "-1" placeholder sits at index 0, so it is
        // the initial selection.
        messages = new ArrayList<com.velsanex.mobile.entity.Message>();
        com.velsanex.mobile.entity.Message msg = new com.velsanex.mobile.entity.Message();
        msg.setTypeCode("-1");
        msg.setTypeName("请选择");
        messages.add(msg);

        com.velsanex.mobile.entity.Message msgtwo = new com.velsanex.mobile.entity.Message();
        msgtwo.setTypeCode("1");
        msgtwo.setTypeName("特殊情况咨询");
        messages.add(msgtwo);

        com.velsanex.mobile.entity.Message msgthree = new com.velsanex.mobile.entity.Message();
        msgthree.setTypeCode("0");
        msgthree.setTypeName("投诉");
        messages.add(msgthree);

        // A plain ArrayAdapter shows each Message through its toString(), using the white-text row
        // layout for the closed spinner and the system layout for the dropdown.
        arrayAdapter = createCommonAdapter(this, messages);

        msg_type.setAdapter(arrayAdapter);
        msg_type.setPrompt("请选择");
        // Forwards CSIISpinner's own click callback to performClick so that tapping the control
        // opens the list.
        msg_type.setOnClickListener(new CSIISpinner.OnClickListener() {//下拉框获取焦点
            @Override
            public void onClick() {
                msg_type.performClick();
            }
        });
    }

    private ArrayAdapter<com.velsanex.mobile.entity.Message> createCommonAdapter(Context context, ArrayList<com.velsanex.mobile.entity.Message> data) {
        ArrayAdapter<com.velsanex.mobile.entity.Message> adapter = new ArrayAdapter<com.velsanex.mobile.entity.Message>(context, R.layout.defined_spinner_item_white_clolor, data);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return adapter;
    }

    @Override
    protected void onTouchListenner(int type) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.busi_online_msg_new_btn:
                // The progress dialog shown here stays up until hanlder handles message 0 or 1
                // from the upload callbacks.
                if (check()) {
                    dialog.show();
                    new UploadTask().execute();
                }
                break;
        }
    }

    /**
     * Runs the network submit off the main thread; compressPhotoList must run before upload
     * because upload sends whatever picPath each item holds afterwards.
     */
    private class UploadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // This runs on an AsyncTask worker thread. Preparing a Looper lets code on this thread
            // construct a Handler without throwing. Looper.loop() is never called here.
            // 线程池中的线程会被复用，只在尚无Looper时创建
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            compressPhotoList();
            upload();
            return null;
        }

    }

    //检验规则
    private boolean check() {
        // Rules are checked in order and only the first failure is shown; for example, an empty
        // title together with the placeholder type shows only the empty-title prompt. The length
        // rules use bounds 1–16 for the title and 1–128 for the content, checked by
        // Utils.strLengthValidation.
        boolean b = true;
        if (TextUtils.isEmpty(msg_title.getText().toString())) {
            prompt("标题不能为空");
            b = false;
        } else if ("-1".equals(((com.velsanex.mobile.entity.Message) this.msg_type.getSelectedItem()).getTypeCode())) {
            prompt("请选择留言类型");
            b = false;
        } else if (TextUtils.isEmpty(msg_et.getText().toString())) {
            prompt("留言信息不能为空");
            b = false;
        } else if (!Utils.strLengthValidation(msg_title.getText().toString(), 1, 16)) {
            prompt("标题长度为1至16个汉字");
            b = false;
        } else if (!Utils.strLengthValidation(msg_et.getText().toString(), 1, 128)) {
            prompt("留言信息长度为1至128个汉字");
            b = false;
        }
        return b;
    }

    /**
     * Shows a single-button hint dialog whose callbacks do nothing, so dismissing it just returns
     * to the form.
     */
    private void prompt(String com) {
        AlertUtil.ShowHintDialog(activity, "确定", "提示", com, new AlertUtil.AlertCallBack() {
            @Override
            public void onPositive() {

            }

            @Override
            public void onNegative() {

            }
        });
    }

    /**
     * Sends the same four fields as upload() to the same endpoint, but without files, as a plain
     * POST.
     */
    private void http_noteadd() {
        dialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("NoteSubject", "" + msg_title.getText().toString());
        map.put("NoteType", ((com.velsanex.mobile.entity.Message) this.msg_type.getSelectedItem()).getTypeCode());
        map.put("NoteContent", "" + msg_et.getText().toString());
        map.put("TranType", "3");
        requestPost(Constant.Ip + "UserNoteAddTrs.do", map, new ResultInterface() {
            @Override
            public void onSuccess(Object response) {
                dialog.dismiss();
                // A null or empty response only dismisses the dialog; a JSON response is a success
                // only when "code" equals "000000", and any other code shows the generic failure
                // dialog.
                if (response != null && !"".equals(response)) {
                    JSONObject json = (JSONObject) response;
                    if (json.getString("code") != null && "000000".equals(json.getString("code"))) {
                        AlertUtil.showCustomDialog(activity, "添加留言成功", new AlertUtil.AlertCallBack() {
                            @Override
                            public void onPositive() {
                                FinishActivity();
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                    } else {
                        AlertUtil.showCustomDialog(activity, "添加留言失败,请稍后重试", null);
                    }
                }
            }

            @Override
            public void onError(Object error) {
                dialog.dismiss();
                // The error object is cast to JSONObject and its "message" field is shown.
                AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) error, "message"), null);
            }
        });
    }

    /**
     * Loads the notice text shown under the form: each "List" entry's NoticeContent has "<br/>"
     * replaced by a newline and is appended followed by another newline, so "a<br/>b" becomes
     * "a\nb\n".
     */
    public void http_TishiInfoRequest() {
        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("TransCode", "UserNoteListQuery");
        activity.requestPost(Constant.Ip + "WarmPromptQuery.do", map1, new ResultInterface() {
            @Override
            public void onError(Object object) {
                // Dismisses the shared progress dialog even though this request never shows it.
                dialog.dismiss();
                AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString((JSONObject) object, "message"), null);
            }

            @Override
            public void onSuccess(Object object) {
                JSONObject jobj = (JSONObject) object;
                JSONArray jas = jobj.getJSONArray("List");
                for (int i = 0; i < jas.size(); i++) {
                    JSONObject job = jas.getJSONObject(i);
                    tishi_tv.append((JsonUtil.getJSONString(job, "NoticeContent")).replaceAll("<br/>", "\n") + "\n");
                }
            }
        });
    }

    /**
     * Formats the current time with the pattern yyyy-MM-dd, building a new SimpleDateFormat on
     * every call.
     */
    private String getSysTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");     //可以方便地修改日期格式
        return sdf.format(System.currentTimeMillis());
    }

    //GridView的点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        DefinedGridViewItem item = (DefinedGridViewItem) gridview.getAdapter().getItem(position);
        // Taps are handled only while photolist holds no more than Constant.insurance_Limit items.
        if (photolist.size() <= Constant.insurance_Limit) {
            // The placeholder tile opens the photo-source popup; any other tile asks whether to
            // remove that photo.
            if (item.isLast()) {
                toSelectPhotoWithPop();
            } else {
                AlertUtil.ShowAlertDialog(activity, "确定", "取消", "提示", "是否取消上传该图片", new AlertUtil.AlertCallBack() {
                    @Override
                    public void onPositive() {
                        if(mSelectedImg.contains(photolist.get(position).getPicPath())) {
                            mSelectedImg.remove(photolist.get(position).getPicPath());
                        }
                        photolist.remove(position);
                        // If the grid was full with no placeholder, the last item is now a photo,
                        // so a new placeholder is appended to bring the add button back.
                        if (!photolist.get(photolist.size() - 1).isLast()) {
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

    /**
     * Inflates a popup with "pick" and "camera" buttons, shows it at the bottom across the full
     * screen width, and sets the window alpha to 0.5 until the popup is dismissed.
     */
    private void toSelectPhotoWithPop() {
        //加载popWindow的布局及视图
        View popPhotoView = LayoutInflater.from(context).inflate(R.layout.busi_pop_up_window, null);
        //初始化控件
        select_photo = (Button) popPhotoView.findViewById(R.id.select_pic_btn);
        take_photo = (Button) popPhotoView.findViewById(R.id.take_photo_btn);

        select_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPhoto.dismiss();
                // Old folders are cleared before rescanning so that getImages does not list them
                // twice.
                if (mImageFloders != null) {
                    mImageFloders.clear();
                    getImages();
                }
            }
        });

        take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // 激活系统相机程序
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues();
                    // Inserts an empty image row to get a content Uri for the camera's
                    // EXTRA_OUTPUT; the row's file path is read back after the camera returns.
                    photoUri = OnlineMsgNewActivity.this.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
                } else {
                    Toast.makeText(OnlineMsgNewActivity.this, "no sdcard",
                            Toast.LENGTH_LONG).show();
                }
                popPhoto.dismiss();
            }
        });

        // The last argument makes the popup focusable, so it takes key events such as back.
        popPhoto = new PopupWindow(popPhotoView, DeviceUtil.getMetricsWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that, together with setOutsideTouchable, touching
        // outside the popup dismisses it.
        popPhoto.setBackgroundDrawable(new BitmapDrawable());
        popPhoto.setOutsideTouchable(true);
        popPhoto.setAnimationStyle(R.style.PopPhotoAnimation);
        popPhoto.showAtLocation(activity.view, Gravity.BOTTOM, 0, 0);
        // Restores full window alpha whenever the popup closes, whichever button or outside touch
        // closed it.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; both handled request codes dismiss this dialog on every exit
        // path.
        dialog.show();
        if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {// 图片选择
            // The picker returns its full selection under "List"; paths already in mSelectedImg or
            // with zero file length are skipped. For example, a result of [a, b] where a is
            // already selected adds only b.
            if (data != null && data.getStringArrayListExtra("List") != null) {
                ArrayList<String> img_paths = data.getStringArrayListExtra("List");
                Utils.promptForList("Adapter返回的已选择的图片", img_paths);

                for (String path : img_paths) {
                    if (new File(path).length() > 0 && !mSelectedImg.contains(path)) {
                        mSelectedImg.add(path);
                        setImage(path);
                    }
                }

                adapter.notifyDataSetChanged();
                setCheckPrompt();
            }

            dialog.dismiss();

        } else if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {// 拍照选择
            // Resolves the camera Uri to a file path through the DATA column.
            String[] pojo = {MediaStore.Images.Media.DATA};
            if (photoUri == null) {
                dialog.dismiss();
                return;
            }
            // managedQuery ties the cursor's lifecycle to the activity, so it is not closed here.
            Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
            if (cursor == null) {
                dialog.dismiss();
                return;
            }

            int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
            cursor.moveToFirst();
            picPath = cursor.getString(columnIndex);
            if (TextUtils.isEmpty(picPath)) {
                dialog.dismiss();
                return;
            }
            // Only these four extensions are accepted; a path ending in ".jpeg" or ".Jpg" gets the
            // format toast.
            if (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg") || picPath.endsWith(".JPG")) {
                // A missing or empty file has length 0, so a cancelled capture adds nothing.
                if (new File(picPath).length() > 0 && !mSelectedImg.contains(picPath)) {
                    mSelectedImg.add(picPath);
                    setImage(picPath);
                }
                adapter.notifyDataSetChanged();
                setCheckPrompt();
                dialog.dismiss();
            } else {
                Toast.makeText(this, "格式不对", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Decodes the image with RGB_565 and a sample size from ImageUtil.computeSampleSize, makes a
     * rounded 150×150 thumbnail for the tile, and adds the tile to photolist; if decoding yields
     * null, nothing is added.
     */
    private void setImage(String picPath1) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inSampleSize = ImageUtil.computeSampleSize(opts, -1, 800 * 600);
        opts.inJustDecodeBounds = false;

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so an 800×600 image takes
        // 960000 bytes instead of 1920000.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;// 和上面的purgeable等参数的设置，均是为了不让内存并不占用而设置的
        opts.inDither = false;
        opts.inPurgeable = true;
        opts.inTempStorage = new byte[16 * 1024];

        byte[] b = ImageUtil.decodeBitmap(picPath1);
        bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, opts);

        if (bitmap != null) {

            Bitmap scaleBitmap = ImageUtil.zoomDrawable(bitmap, 150, 150);
            scaleBitmap = ImageUtil.getRoundedCornerBitmap(scaleBitmap);
            srf = new SoftReference<Bitmap>(bitmap);
            // When the list size has reached the limit and ends with the placeholder, the
            // placeholder is replaced by the photo, so the grid holds no add tile; with a limit of
            // 3, [p1, p2, add] becomes [p1, p2, p3].
            if (photolist.size() == Constant.insurance_Limit) {
                if (photolist.get(photolist.size() - 1).isLast()) {
                    photolist.remove(photolist.size() - 1);
                    DefinedGridViewItem item = new DefinedGridViewItem();
                    item.setBitmap(scaleBitmap);
                    item.setOldBitmap(bitmap);
                    item.setLast(false);
                    item.setPicPath(picPath1);
                    photolist.add(item);
                }
            } else if (photolist.size() < Constant.insurance_Limit) {
                DefinedGridViewItem item = new DefinedGridViewItem();
                item.setBitmap(scaleBitmap);
                item.setOldBitmap(bitmap);
                item.setLast(false);
                item.setPicPath(picPath1);
                photolist.add(photolist.size() - 1, item);
            }

        }

    }

    /**
     * Scans MediaStore on a new thread for JPEG and PNG images, builds one ImageFloder per parent
     * folder with its cover path and file count, then posts message 3 so the main thread can open
     * the picker.
     */
    private void getImages() {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.show();

        new Thread(new Runnable() {
            public void run() {
                String firstImage = null;
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = OnlineMsgNewActivity.this
                        .getContentResolver();

                //只查询jpeg和png的图片
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED);

                LogUtil.d("TAG", mCursor.getCount() + "");

                while (!mCursor.isClosed() && mCursor.moveToNext()) {
                    //获取图片的路径
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    LogUtil.d("TAG", path);


                    //用于记录第一张图片
                    if (firstImage == null) {
                        firstImage = path;
                    }

                    //获取图片所在的文件夹
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null) {
                        continue;
                    }
                    String dirPath = parentFile.getAbsolutePath();
                    //过滤文件夹  已经扫描过了
                    if (mDirPaths == null) {
                        mDirPaths = new HashSet<String>();
                    }
                    // Each folder is handled once per scan; later images in an already-seen folder
                    // are skipped.
                    if (mDirPaths.contains(dirPath)) {
                        continue;
                    } else {
                        mDirPaths.add(dirPath);
                    }
                    //初始化imageFolder
                    ImageFloder imageFloder = new ImageFloder();
                    imageFloder.setDir(dirPath);
                    imageFloder.setFirstImagePath(path);
                    // Counts files straight from the folder on disk, not from MediaStore: the name
                    // must end in jpg, png or jpeg in all-lower or all-upper case, must not start
                    // with a dot, and the file must be non-empty; ".jpg" and "a.Jpg" are both
                    // rejected.
                    String[] numberList = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            return (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg") || filename
                                    .endsWith(".JPG") || filename
                                    .endsWith(".PNG") || filename.endsWith(".JPEG")) && filename.contains(".") && filename.indexOf(".") > 0 && new File(dir.getPath() + File.separator + filename).length() > 0;
                        }
                    });

                    // File.list returns null when the path is not a readable directory; such
                    // folders are left out of the result.
                    if (numberList == null) {
                        continue;
                    }

                    int picSize = numberList.length;
                    totalCount += picSize;
                    imageFloder.setCount(picSize);
                    mImageFloders.add(imageFloder);
                    // Keeps the folder with the most images; a later folder with an equal count
                    // does not replace it.
                    if (picSize > mPicsSize) {
                        mPicsSize = picSize;
                        mImgDir = parentFile;
                    }
                }
                mCursor.close();

                //扫描完成，辅助的HashSet也就可以释放内存
                mDirPaths = null;
                // The folder list is handed to the main thread through hanlder, which starts the
                // picker activity.
                hanlder.sendEmptyMessage(3);
                dialog.dismiss();
            }
        }).start();
    }

    /**
     * Created with the no-argument constructor during construction on the main thread, so it runs
     * on the main looper. what 0 means the upload succeeded, 1 means it failed with a JSON string
     * in obj, and 3 means the scan finished.
     */
    private Handler hanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    AlertUtil.showCustomDialog(activity, "留言提交成功", new AlertUtil.AlertCallBack() {
                        @Override
                        public void onPositive() {
                            // Clears ImageUtil's temp directory before closing the screen.
                            ImageUtil.deleteTempFileDir(OnlineMsgNewActivity.this);
                            FinishActivity();
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                    break;

                case 1:
                    dialog.dismiss();
                    // msg.obj is the failure text from uploadFail, parsed here as JSON.
                    JSONObject result = (JSONObject) JsonUtil.parse((String) msg.obj);
                    // Code "888888" clears the login flag and cookies and, after confirmation,
                    // goes to MainMenuActivity; "999999" shows the server message and clears the
                    // temp directory; any other code shows a generic error.
                    if ("888888".equals(JsonUtil.getJSONString(result, "code"))) {
                        constant.setLogin(false);
                        httpControl.ClearCookie();
                        AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(result, "message"), new AlertUtil.AlertCallBack() {
                            @Override
                            public void onPositive() {
                                ImageUtil.deleteTempFileDir(OnlineMsgNewActivity.this);
                                StartActivity(MainMenuActivity.class, null);
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                    } else if ("999999".equals(JsonUtil.getJSONString(result, "code"))) {
                        AlertUtil.showCustomDialog(activity, JsonUtil.getJSONString(result, "message"), new AlertUtil.AlertCallBack() {
                            @Override
                            public void onPositive() {
                                ImageUtil.deleteTempFileDir(OnlineMsgNewActivity.this);
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                    } else {
                        AlertUtil.showCustomDialog(activity, "服务器返回数据异常", null);
                    }
                    break;

                case 3:
                    // An empty scan only shows a hint; otherwise the folders, the current
                    // selection, this class, Constant.online_Limit and a title are passed to
                    // CommonDirsChoice, and its result returns through the PICK branch of
                    // onActivityResult.
                    if (mImageFloders.size() == 0) {
                        AlertUtil.ShowHintDialog(activity, "确定", "提示", "未扫描到一张图片", null);
                    } else {
                        Bundle b = new Bundle();
                        b.putSerializable("dirs", mImageFloders);
                        b.putSerializable("mSelectImg", mSelectedImg);
                        b.putSerializable("fromCls", OnlineMsgNewActivity.class);
                        b.putInt("ImgLimit", Constant.online_Limit);
                        b.putString("title", "在线留言");
                        Intent intent = new Intent();
                        intent.putExtras(b);
                        intent.setClass(OnlineMsgNewActivity.this,
                                CommonDirsChoice.class);
                        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
                    }
                    break;
                default:
                    //do nothing
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * 图片按比例缩小压缩
     */
    private void compressPhotoList() {
        // Runs on the upload thread: each photo is decoded at full size, written out by
        // ImageUtil.saveBitmap2file, and its picPath is replaced with the returned path, which
        // upload then sends.
        for (int i = 0; i < photolist.size(); i++) {
            if (!photolist.get(i).isLast()) {
                photolist.get(i).setPicPath(ImageUtil.saveBitmap2file(this, BitmapFactory.decodeFile(photolist.get(i).getPicPath())));
            }
        }
    }

    /**
     * Sends the form fields plus one file per non-placeholder tile; the callbacks only post
     * messages to hanlder, which handles them on the main thread.
     */
    private void upload() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("NoteSubject", "" + msg_title.getText().toString());
        map.put("NoteType", ((com.velsanex.mobile.entity.Message) this.msg_type.getSelectedItem()).getTypeCode());
        map.put("NoteContent", "" + msg_et.getText().toString());
        map.put("TranType", "3");

        ArrayList<File> files = new ArrayList<File>();
        for (int i = 0; i < photolist.size(); i++) {
            if (!photolist.get(i).isLast()) {
                files.add(new File(photolist.get(i).getPicPath()));
            }
        }
        ImageUpLoadUtil.uploadSubmit(activity, Constant.Ip + "UserNoteAddTrs.do", httpControl, map, files, new ImageUpLoadUtil.ImageUploadCallBack() {
            @Override
            public void uploadSuccess() {
                hanlder.sendEmptyMessage(0);
            }

            @Override
            public void uploadFail(String message) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = message;
                hanlder.sendMessage(msg);
            }
        });
    }

    //设置选择张数提示
    private void setCheckPrompt() {
        // Counts only photo tiles, so [p1, p2, add] shows 2 selected against
        // Constant.online_Limit.
        int j = 0;
        for (int i = 0; i < photolist.size(); i++) {
            if (!photolist.get(i).isLast()) {
                j++;
            }
        }
        tv_prompt.setText("已选" + j + "张,共可选" + Constant.online_Limit + "张");
    }
}
