/*
 * Caches the child views of one inflated list row by id, and stores the holder as the row view's
 * tag so that a recycled row brings its holder back. Setters return the holder for chaining. Local
 * image files are decoded on a two-thread pool shared by all holders into a shared memory cache.
 * Each ImageView's tag records the path it currently wants, and a finished decode is shown only if
 * that tag still matches.
 */
package com.velsanex.mobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * CommonAdapter 的行视图缓存，行视图的tag即为本对象
 */
public class ViewHolder {
	/**
	 * Child views already looked up, so findViewById runs once per id per row.
	 */
	private final SparseArray<View> mViews;
	private View mConvertView;
	private final Handler mUIHandler = new Handler(Looper.getMainLooper());

	/** 本地图片缓存，占最大内存的1/8 */
	private static final LruCache<String, Bitmap> mLruCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		// The limit and sizeOf are both in bytes: a 256 MB heap allows 32 MB of bitmaps, each
		// counted as row bytes times height.
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	/** 后台解码图片的线程池 */
	private static final ExecutorService mThreadPool = Executors.newFixedThreadPool(2);

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.mViews = new SparseArray<View>();
		// attachToRoot is false: the parent's layout params are applied, but the list adds the row
		// itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * 拿到一个ViewHolder对象：convertView为空时加载布局，否则复用其tag
	 */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// convertView must have been created by this class, or its tag is not a ViewHolder.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * 通过控件的Id获取控件，找到后缓存起来
	 */
	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	/**
	 * 为TextView设置字符串
	 */
	public ViewHolder setText(int viewId, String text) {
		TextView view = (TextView) getView(viewId);
		view.setText(text);
		return this;
	}

	/**
	 * 为ImageView设置图片资源
	 */
	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = (ImageView) getView(viewId);
		// 不再等待之前的本地图片
		view.setTag(null);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * 为ImageView设置本地图片(文件路径)：后台按控件大小缩小解码并缓存，
	 * 解码完成时控件已被复用给别的图片则不设置
	 */
	public ViewHolder setImageByUrl(int viewId, final String path) {
		final ImageView view = (ImageView) getView(viewId);
		// Set before the cache lookup, so that a decode still running for a path this view showed
		// earlier no longer matches and is dropped.
		view.setTag(path);
		Bitmap bm = mLruCache.get(path);
		if (bm != null) {
			view.setImageBitmap(bm);
			return this;
		}
		final int size = getImageSize(view);
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeSampledBitmap(path, size);
				// An undecodable file leaves whatever image the view already shows.
				if (bitmap == null) {
					return;
				}
				// Called from a pool thread; LruCache synchronizes its own methods.
				mLruCache.put(path, bitmap);
				// Views may only be changed on the main thread, and by then the row may have been
				// rebound to another path.
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
		return this;
	}

	/** 控件宽度，未测量时取布局宽度，再取屏幕宽度的1/3 */
	private static int getImageSize(ImageView view) {
		if (view.getWidth() > 0) {
			return view.getWidth();
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null && lp.width > 0) {
			return lp.width;
		}
		return view.getResources().getDisplayMetrics().widthPixels / 3;
	}

	private static Bitmap decodeSampledBitmap(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles while both halved sides still reach size, so the result is never smaller than
		// size: 4000×3000 at 360 stops at 8 (500×375), since 16 would give 250.
		while (options.outWidth / (inSampleSize * 2) >= size
				&& options.outHeight / (inSampleSize * 2) >= size) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

}
