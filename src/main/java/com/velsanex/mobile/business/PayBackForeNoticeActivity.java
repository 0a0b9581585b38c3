/*
 * Shows one notice image, chosen by an integer intent extra, and lets the user drag and pinch-zoom
 * it. The image is either fetched from the server or decoded from a local file path. onCreate
 * attaches the touch listener and a PhotoViewAttacher, then checkFrom picks the title and the
 * request. The request callbacks hand the returned Bitmap to setDragImageView, which scales it to
 * the window, shows it and refreshes the attacher. onTouch keeps matrix, savedMatrix, start, mid,
 * oldDist and mode across successive touch events, and onClick opens a share dialog built from
 * intent extras.
 */
package com.velsanex.mobile.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.cn.melvitix.core.http.ResultInterface;
import com.cn.melvitix.core.util.LogUtil;
import com.velsanex.mobile.entity.ShareEntity;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;
import com.velsanex.mobile.util.Constant;
import com.velsanex.mobile.util.ImageUpLoadUtil;
import com.velsanex.mobile.util.ImageUtil;
import com.velsanex.mobile.util.ShareUtil;
import com.velsanex.mobile.view.AutoDismissDialog;
import com.velsanex.mobile.view.SharePlatformDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PayBackForeNoticeActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener{
	private ImageView dragImageView;
	private PhotoViewAttacher mAttacher;
	/**
	 * matrix is the transform applied to the image; savedMatrix is a snapshot taken when a gesture
	 * starts, so each move recomputes from that snapshot instead of compounding on the previous
	 * move.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	private static final String TAG = "Touch";
	/**
	 * Values for mode: NONE ignores moves, DRAG translates, ZOOM scales.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Extra key read in onCreate; PayBackPreActivity sends 1 under this key.
	 */
	public static final String NOTICE_FROM ="Notice_From";
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist;
	int mode = NONE;
	
	private SharePlatformDialog share_dialog;
	private String title ="";
	private String content ="";
	private String url = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.busi_pay_back_fore_notice1);
		dragImageView = (ImageView) findViewById(R.id.busi_notice_image);
		dragImageView.setOnTouchListener(this);
		
		mAttacher = new PhotoViewAttacher(dragImageView);
		
		// Without extras no title is set and no image is loaded.
		if(null != getIntent().getExtras()){
			checkFrom(getIntent().getExtras().getInt(NOTICE_FROM));
		}
	}
	private void checkFrom(int from){
		
		// Cases 1 to 4 fetch a fixed server image by trade name, 5 posts ADLink as ActivityPath, 6
		// decodes a local file from picPath, and any other value leaves the screen empty.
		switch (from) {
		case 1:
			initTitleLayout("提前还款须知");
			http_getimage("PrepaymentNotesQuery.do");
			break;

		case 2:
			initTitleLayout("结清办理流程");
			http_getimage("ContractNotesQuery.do");
			
			break;
		case 3:
			initTitleLayout("保险续保须知");
			http_getimage("InsuranceQuery.do");
	
			break;
		case 4:
			initTitleLayout("还款账户变更须知");
			http_getimage("RepaymentAccountNotesQuery.do");
			break;
		case 5:
			// With the share flag, the title layout is given this activity as its click listener,
			// which is how onClick receives head_confirm.
			if(getIntent().getExtras().getBoolean("share", false)){
				initTitleLayoutForZXYH("最新优惠", this);
			}else{
				initTitleLayout("最新优惠");
			}
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("ActivityPath", getIntent().getExtras().getString("ADLink"));
			http_getimage("AdvertImageDetail.do",map);
			
			break;
		case 6:
			initTitleLayout("预览");
			if(!TextUtils.isEmpty(getIntent().getExtras().getString("picPath"))){
				String path = getIntent().getExtras().getString("picPath");
				Bitmap bitmap;
				// The file bytes are decoded with BitmapFactory, and a null bitmap is simply not
				// shown.
				byte[] b = ImageUtil.decodeBitmap(path);
				bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				
       			if(null != bitmap){
    				setDragImageView(bitmap);
    				mAttacher.update();
       			}
			}
			break;	
		default:
			break;
		}
	}
	
	/**
	 * The loading dialog is shown before the request and dismissed in both callbacks. On error the
	 * toast shows the error text, or a retry message when the error is null.
	 */
	private void http_getimage(String trade){
		dialog.show();
		requestImage(Constant.Ip +trade,null,new ResultInterface(){
			@Override
			public void onSuccess(Object result) {
				dialog.dismiss();
				setDragImageView((Bitmap)result);
			}

			@Override
			public void onError(Object error) {
				dialog.dismiss();
				if(null != error){
					Toast.makeText(context, ""+error.toString(), Toast.LENGTH_LONG).show();
				}
				else{
					Toast.makeText(context, "请稍后重试", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * Same flow as the one-argument version, but it sends map as request parameters; the other
	 * version passes null.
	 */
	private void http_getimage(String trade,Map<String, String> map){
		dialog.show();
		requestImage(Constant.Ip +trade,map,new ResultInterface(){
			@Override
			public void onSuccess(Object result) {
				dialog.dismiss();
				setDragImageView((Bitmap)result);
			}

			@Override
			public void onError(Object error) {
				dialog.dismiss();
				if(null != error){
					Toast.makeText(context, ""+error.toString(), Toast.LENGTH_LONG).show();
				}
				else{
					Toast.makeText(context, "请稍后重试", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	@Override
	protected void onTouchListenner(int type) {
	}

	/**
	 * Refreshed on every setDragImageView call, so they follow the current display size.
	 */
	private int window_width, window_height;
	private void setDragImageView(Bitmap bitmap){
		WindowManager wm = this.getWindowManager();
		window_width = wm.getDefaultDisplay().getWidth();
		window_height = wm.getDefaultDisplay().getHeight();
		
		// Scales the bitmap against the display width and height before showing it.
		Bitmap bmp = ImageUpLoadUtil.getBitmap(bitmap , window_width,window_height);
		dragImageView.setImageBitmap(bmp);
		// 图片换了，缩放助手要重新读取
		mAttacher.update();
	}
	
	// one finger drags the image, two fingers pinch-zoom it
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking strips the pointer-index bits, so a second finger going down or up matches
		// POINTER_DOWN or POINTER_UP whichever finger it is.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The snapshot and start point let MOVE translate by the total offset since the finger
			// went down.
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			LogUtil.d(TAG, "mode=DRAG");
			mode = DRAG;
			break;
		// Lifting any finger ends the gesture, so after a pinch the remaining finger does not drag
		// until a new DOWN.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			mode = NONE;
			LogUtil.d(TAG, "mode=NONE");
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			LogUtil.d(TAG, "oldDist=" + oldDist);
			// The 10 px floor keeps oldDist away from near zero, which would make newDist/oldDist
			// blow up.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
				LogUtil.d(TAG, "mode=ZOOM");
			}
			break;
		case MotionEvent.ACTION_MOVE:

			if (mode == DRAG) {
				matrix.set(savedMatrix);
				// Example: start (100,200), finger now at (130,180), so the snapshot is shifted by
				// +30, -20.
				matrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y); 
			}
			else if (mode == ZOOM) {
				float newDist = spacing(event);
				LogUtil.d(TAG, "newDist=" + newDist);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Example: fingers 100 px apart at POINTER_DOWN and 150 px now gives a scale
					// of 1.5 around mid.
					float scale = (newDist / oldDist);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}

		// Applied after every event, including DOWN and UP, where matrix is unchanged.
		dragImageView.setImageMatrix(matrix);

		mAttacher.update();
		// Returning true consumes DOWN, so the view keeps receiving the MOVE and UP events of the
		// gesture.
		return true;
	}
	/**
	 * Euclidean distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50. It needs two
	 * pointers and is only called on POINTER_DOWN and on ZOOM moves.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes the average of the two pointers into point instead of allocating, which reuses the
	 * mid field.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x/2, y/2);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_confirm:
			
			ShareEntity share_entity = new ShareEntity();
	         
	        // The title is left empty; target URL, content and image URL come from the intent
	        // extras.
	        share_entity.setShareTitle("");
	        
	        share_entity.setShareTargetUrl(getIntent().getExtras().getString("share_targetUrl"));
	        share_entity.setShareType(Constant.share_Type_Coupon);
	        share_entity.setShareContent(getIntent().getExtras().getString("share_content"));
	        share_entity.setShareImageUrl(getIntent().getExtras().getString("share_imageUrl"));
	         
			share_dialog = new SharePlatformDialog(activity, share_entity, new ShareUtil.ShareCallback() {
				@Override
				public void onShareSuccess(SHARE_MEDIA share_media, int loginway) {
					share_dialog.dismiss();
					// A success dialog appears only for these three platforms; other successes
					// just close the picker.
					if (SHARE_MEDIA.SINA.equals(share_media)
							|| SHARE_MEDIA.TENCENT.equals(share_media)||SHARE_MEDIA.WEIXIN_CIRCLE.equals(share_media)) {
						new AutoDismissDialog(activity,
								R.drawable.icon_success, "分享成功！",3000,null).show();
					}
				}

				@Override
				public void onShareFail(SHARE_MEDIA share_media, int eCode) {
					share_dialog.dismiss();
					LogUtil.d("AAAAAA", share_media+":"+eCode);
					// Code 40000 shows nothing; any other code shows the text
					// ShareUtil.errorCodeHandler returns for it.
					if (eCode != 40000) {
						new AutoDismissDialog(activity,
								R.drawable.icon_success, ShareUtil.errorCodeHandler(share_media, eCode),3000,null).show();
					}
				}
			});
			share_dialog.show();
			break;

		default:
			break;
		}
	}
}
