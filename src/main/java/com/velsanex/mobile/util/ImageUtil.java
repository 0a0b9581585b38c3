/*
 * Prepares local images for upload: decodeBitmap reads a file downsampled to about 800×600 pixels
 * and returns JPEG bytes, saveBitmap2file shrinks a bitmap to a longer side of at most 1280 and
 * writes it as a uniquely named JPEG in a cache subfolder, and deleteTempFileDir deletes that
 * subfolder's files and then the folder. computeSampleSize turns the bounds read by BitmapFactory
 * into an inSampleSize, and the in-memory helpers return a new bitmap, leaving the input to the
 * caller.
 */
package com.velsanex.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：上传页面的缩略图、预览和上传前压缩
 */
public class ImageUtil {
	/** 上传前压缩图片的临时目录（在缓存目录下，与广告图片缓存分开） */
	private static final String TEMP_DIR = "upload_temp";
	/** 预览图最多像素 800*600 */
	private static final int MAX_PIXELS = 800 * 600;
	/** 上传图片长边最大像素 */
	private static final int MAX_SIDE = 1280;
	/**
	 * Shared by all saveBitmap2file calls and changed only under the ImageUtil.class lock, so file
	 * names stay unique within one millisecond.
	 */
	private static int fileIndex = 0;

	/**
	 * 计算inSampleSize；options没有读取过尺寸时返回1
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		// Rounds up to a power of two up to 8, and to a multiple of 8 above that: 3 gives 4, 5
		// gives 8, 9 gives 16.
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		if (w <= 0 || h <= 0) {
			return 1;
		}
		// Smallest factor that brings the pixel count under the limit: 4000×3000 with 480000
		// pixels gives ceil(sqrt(25)) = 5; upperBound keeps both sides at least minSideLength, or
		// is 128 when there is no side limit.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		// When the two limits conflict, the pixel limit wins.
		if (upperBound < lowerBound) {
			return lowerBound;
		}
		if (maxNumOfPixels == -1 && minSideLength == -1) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * 按800*600像素以内缩小读取图片，返回JPEG字节；路径为空或无法解码时返回空数组
	 */
	public static byte[] decodeBitmap(String path) {
		if (TextUtils.isEmpty(path)) {
			return new byte[0];
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size; the flag must be cleared before the second pass, or
		// no pixels would be decoded.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// For the 4000×3000 example, 5 rounds up to 8, giving a 500×375 bitmap.
		opts.inSampleSize = computeSampleSize(opts, -1, MAX_PIXELS);
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return new byte[0];
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		bitmap.recycle();
		return baos.toByteArray();
	}

	/**
	 * 缩放到w*h（不保持比例）
	 */
	public static Bitmap zoomDrawable(Bitmap bitmap, int w, int h) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// Clears to transparent, then draws an anti-aliased rounded rectangle with 10-pixel radii
		// as a mask; SRC_IN keeps the source pixels only inside it, so the corners stay
		// transparent.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), 10, 10, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 按比例缩小（长边不超过1280）后存为JPEG到临时目录，返回文件路径；bitmap为null或保存失败时返回""
	 */
	public static String saveBitmap2file(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int max = Math.max(w, h);
		if (max > MAX_SIDE) {
			// Keeps the aspect ratio by multiplying before dividing: 4000×3000 becomes
			// 4000*1280/4000 = 1280 by 3000*1280/4000 = 960.
			bitmap = Bitmap.createScaledBitmap(bitmap, w * MAX_SIDE / max, h * MAX_SIDE / max, true);
		}
		File dir = new File(context.getCacheDir(), TEMP_DIR);
		// If the folder can't be made, opening the stream below throws FileNotFoundException, and
		// the method returns an empty string.
		dir.mkdirs();
		File file;
		synchronized (ImageUtil.class) {
			// 重新上传时会再次压缩临时目录里的图片，所以每次用新文件名
			file = new File(dir, System.currentTimeMillis() + "_" + (fileIndex++) + ".jpg");
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
				return "";
			}
			fos.flush();
		} catch (IOException e) {
			return "";
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return file.getAbsolutePath();
	}

	/**
	 * 删除上传临时目录及其中的文件
	 */
	public static void deleteTempFileDir(Context context) {
		File dir = new File(context.getCacheDir(), TEMP_DIR);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		// A folder can only be removed once it is empty, so its files are deleted first.
		dir.delete();
	}
}
