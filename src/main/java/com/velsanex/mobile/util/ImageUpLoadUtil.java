/*
 * Uploads form fields and image files to a server as one multipart POST over HttpURLConnection,
 * with an optional Cookie header. The synchronous uploadSubmit wraps one file and returns the
 * reply text. The callback form adds shared parameters, runs post off the main thread when needed
 * and turns the reply's code field into success or failure. getBitmap separately scales a bitmap
 * to a given width.
 */
package com.velsanex.mobile.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;

import com.cn.melvitix.core.http.HttpControl;
import com.cn.melvitix.core.util.FormatTools;
import com.cn.melvitix.core.util.JsonUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片上传（multipart/form-data，带会话Cookie）
 */
public class ImageUpLoadUtil {
	/** 文件字段名（与服务端约定） */
	private static final String FILE_PART_NAME = "file";
	/**
	 * Separates the parts; it must not occur inside any field value or file content, or the server
	 * will split the body there.
	 */
	private static final String BOUNDARY = "----LkssFormBoundary7MA4YWxkTrZu0gW";
	private static final String LINE_END = "\r\n";
	private static final int CONNECT_TIMEOUT = 35 * 1000;
	private static final int READ_TIMEOUT = 60 * 1000;
	/** 上传异常时交给回调的结果 */
	private static final String UPLOAD_ERROR = "{\"code\":\"999999\",\"message\":\"上传出现异常\"}";

	public interface ImageUploadCallBack {
		void uploadSuccess();

		void uploadFail(String message);
	}

	/**
	 * 上传一个文件及参数（同步，在后台线程调用），返回服务器的应答文本；连接失败或非2xx时抛出异常
	 */
	public static String uploadSubmit(String url, String cookies, Map<String, String> params, File file) throws IOException {
		List<File> files = new ArrayList<File>();
		files.add(file);
		return post(url, cookies, params, files);
	}

	/**
	 * 一次请求上传参数（加上公共参数）和多个文件，code为000000时回调uploadSuccess，否则uploadFail(应答文本)。
	 * 在主线程调用时另开线程上传；回调在上传的线程中执行
	 */
	public static void uploadSubmit(Activity activity, final String url, HttpControl httpControl, Map<String, String> params, final List<File> files, final ImageUploadCallBack callBack) {
		// A null map is replaced so Utils.setRequestParams always gets a map.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		final Map<String, String> map = Utils.setRequestParams(activity, params);
		Runnable work = new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					// HttpControl.cookies is read when the worker runs, not when uploadSubmit is
					// called.
					result = post(url, HttpControl.cookies, map, files);
				} catch (Exception e) {
					// Any failure in post, including a non-2xx status, reports the fixed
					// UPLOAD_ERROR text, which is shaped like a server reply with a message field,
					// rather than the exception.
					callBack.uploadFail(UPLOAD_ERROR);
					return;
				}
				// Putting the constant first in equals makes a missing code count as failure,
				// which then receives the raw reply text.
				if ("000000".equals(JsonUtil.getJSONString(JsonUtil.parseJSONObject(result), "code"))) {
					callBack.uploadSuccess();
				} else {
					callBack.uploadFail(result);
				}
			}
		};
		// Network work must not run on the main thread, so a new thread is started only there; the
		// callbacks then run on that thread, not on the UI thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread(work).start();
		} else {
			work.run();
		}
	}

	/**
	 * 按屏幕宽度等比缩放图片
	 */
	public static Bitmap getBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {
		if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
			return bitmap;
		}
		// Width drives the factor for both axes, e.g. 1080 over 2160 gives 0.5, turning 2160x3840
		// into 1080x1920.
		float scale = (float) screenWidth / bitmap.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 发送multipart请求，不存在的文件不发送
	 */
	private static String post(String url, String cookies, Map<String, String> params, List<File> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			if (cookies != null && cookies.length() > 0) {
				conn.setRequestProperty("Cookie", cookies);
			}
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					out.write(("--" + BOUNDARY + LINE_END
							+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + LINE_END
							+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
							+ (e.getValue() == null ? "" : e.getValue()) + LINE_END).getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (File file : files) {
					if (file == null || !file.isFile()) {
						continue;
					}
					// Lowercasing matches .PNG too; every other extension is labelled image/jpeg.
					String type = file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
					out.write(("--" + BOUNDARY + LINE_END
							+ "Content-Disposition: form-data; name=\"" + FILE_PART_NAME + "\"; filename=\"" + file.getName() + "\"" + LINE_END
							+ "Content-Type: " + type + LINE_END + LINE_END).getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
					} finally {
						in.close();
					}
					// The CRLF ends the file bytes before the next boundary line.
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			// The boundary with a trailing -- closes the multipart body.
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();
			// getResponseCode completes the request and waits for the reply; codes outside 200-299
			// throw below.
			int code = conn.getResponseCode();
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code);
			}
			return FormatTools.getInstance().InputStream2String(conn.getInputStream(), "UTF-8");
		} finally {
			// disconnect runs on success and on every thrown exception.
			conn.disconnect();
		}
	}
}
