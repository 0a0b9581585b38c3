/*
 * Runs HTTP text and image requests on a shared pool of four daemon threads and posts results back
 * to the main thread through a Handler. Each public request method wraps its work in submit, which
 * tracks the FutureTask in pending; load makes the connection, encode builds the query or form
 * string, charset picks the text decoding, and saveCookies merges Set-Cookie headers into one
 * static map and header string that all instances send. stopRequestQueue sets stopped, cancels
 * pending tasks and makes deliver and the image callback drop any later result; nothing clears
 * stopped again.
 */
package com.cn.melvitix.core.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cn.melvitix.core.http.volley.toolbox.NetworkImageView;
import com.cn.melvitix.core.util.FormatTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求：在后台线程执行，回调总在主线程；会话Cookie由所有实例共享
 */
public class HttpControl {
	public static final int RequestGet = 0;
	public static final int RequestPost = 1;
	/** 请求头Cookie的值，如 "JSESSIONID=xx; k=v"，所有实例共用 */
	public static volatile String cookies = "";
	/**
	 * Cookie name to value in first-seen order; guarded by its own monitor, which also covers
	 * rebuilding cookies, so the map and the string change together.
	 */
	private static final LinkedHashMap<String, String> cookieMap = new LinkedHashMap<String, String>();
	/**
	 * Used for both the connect and the read timeout, in milliseconds (35 s).
	 */
	private static final int TIMEOUT = 35 * 1000;
	private static final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpControl");
			// Daemon threads do not keep the process alive while a request is still blocked on the
			// network.
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Tasks submitted but not yet finished; each task removes itself in done(), and all access
	 * holds this list's lock, so submit and stopRequestQueue cannot interleave.
	 */
	private final List<FutureTask<Void>> pending = new ArrayList<FutureTask<Void>>();
	/**
	 * Set by stopRequestQueue; volatile because workers and the main thread read it outside the
	 * lock.
	 */
	private volatile boolean stopped = false;

	/**
	 * 每个页面一个实例；不保留context，避免持有Activity
	 */
	public HttpControl(Context context) {
	}

	/**
	 * 文本请求，成功时onSuccess收到响应体字符串，连接失败或非2xx时onError收到提示文字
	 */
	public void HttpExcute(final String url, final int method, final Map<String, String> params, final ResultInterface resultInterface) {
		// Any exception from load, including a non-2xx status, becomes an onError call with the
		// text from errorText.
		submit(new Runnable() {
			@Override
			public void run() {
				try {
					deliver(resultInterface, true, load(url, method, params, false));
				} catch (Exception e) {
					deliver(resultInterface, false, errorText(e));
				}
			}
		});
	}

	/**
	 * 带参数获取图片（POST），成功时onSuccess收到Bitmap
	 */
	public void ImageExcute(final String url, final Map<String, String> params, final ResultInterface resultInterface) {
		submit(new Runnable() {
			@Override
			public void run() {
				try {
					// Always POST; the decoded Bitmap is handed to onSuccess as an Object.
					deliver(resultInterface, true, load(url, RequestPost, params, true));
				} catch (Exception e) {
					deliver(resultInterface, false, errorText(e));
				}
			}
		});
	}

	/**
	 * 加载图片到控件，先显示defaultId，失败时显示errorId（0表示不设置）
	 */
	public void ImageExcute(final String url, final ImageView iv, int defaultId, final int errorId) {
		// Returning before touching the view means a stopped page gets neither the default image
		// nor a request.
		if (stopped) {
			return;
		}
		if (defaultId != 0) {
			iv.setImageResource(defaultId);
		}
		// 控件被复用时只显示最后一次请求的图片
		iv.setTag(url);
		submit(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = null;
				try {
					// A failed load leaves bmp null, which the posted runnable turns into the
					// error image.
					bmp = (Bitmap) load(url, RequestGet, null, true);
				} catch (Exception e) {
				}
				final Bitmap result = bmp;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Skips the result if the page stopped meanwhile or the view was rebound;
						// e.g. a recycled row tagged first with URL A and then B ignores A's late
						// result.
						if (stopped || !url.equals(iv.getTag())) {
							return;
						}
						if (result != null) {
							iv.setImageBitmap(result);
						} else if (errorId != 0) {
							iv.setImageResource(errorId);
						}
					}
				});
			}
		});
	}

	public void ImageExcute(String url, NetworkImageView iv, int defaultId, int errorId) {
		// NetworkImageView is an ImageView, so this overload just forwards to the one above.
		ImageExcute(url, (ImageView) iv, defaultId, errorId);
	}

	/**
	 * 清除会话Cookie（所有实例）
	 */
	public void ClearCookie() {
		// Clearing under the map lock keeps a concurrent saveCookies from rebuilding the string
		// out of stale entries.
		synchronized (cookieMap) {
			cookieMap.clear();
			cookies = "";
		}
	}

	/**
	 * 取消未完成的请求，之后的回调与新请求都被丢弃
	 */
	public void stopRequestQueue() {
		synchronized (pending) {
			stopped = true;
			for (FutureTask<Void> task : pending) {
				// cancel(true) interrupts a running worker; a task that still completes has its
				// result dropped by deliver because stopped is already set.
				task.cancel(true);
			}
			pending.clear();
		}
	}

	private void submit(Runnable work) {
		// done() runs on completion, failure or cancellation, so finished tasks do not stay in the
		// list.
		FutureTask<Void> task = new FutureTask<Void>(work, null) {
			@Override
			protected void done() {
				synchronized (pending) {
					pending.remove(this);
				}
			}
		};
		synchronized (pending) {
			// Checked under the same lock stopRequestQueue holds, so no task is queued after it
			// has cancelled the rest.
			if (stopped) {
				return;
			}
			pending.add(task);
		}
		// Started after the lock is released; the task is already in pending, so a stop issued now
		// still cancels it.
		executor.execute(task);
	}

	private void deliver(final ResultInterface resultInterface, final boolean success, final Object obj) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Checked on the main thread at delivery time, so a result finished before the
				// stop but posted after it is still discarded.
				if (stopped) {
					return;
				}
				if (success) {
					resultInterface.onSuccess(obj);
				} else {
					resultInterface.onError(obj);
				}
			}
		});
	}

	/**
	 * A timeout gets its own message, a StatusException carries its prepared message, and anything
	 * else gets a generic failure text.
	 */
	private static String errorText(Exception e) {
		if (e instanceof SocketTimeoutException) {
			return "连接服务器超时";
		}
		if (e instanceof StatusException) {
			return e.getMessage();
		}
		return "网络请求失败";
	}

	/**
	 * 执行一次请求，返回响应体字符串，image为true时返回解码后的Bitmap
	 */
	private static Object load(String url, int method, Map<String, String> params, boolean image) throws IOException {
		String query = encode(params);
		// GET parameters go into the URL, joined with & when it already has a query; e.g. "/a?x=1"
		// plus "y=2" becomes "/a?x=1&y=2". For POST they are sent as the body instead.
		if (method == RequestGet && query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestProperty("Accept", "*/*");
			// Reads the volatile field once so the header uses one consistent value even if
			// saveCookies replaces it meanwhile.
			String cookie = cookies;
			if (cookie.length() > 0) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (method == RequestPost) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// The encoded parameters, possibly empty, are written as a UTF-8 form body before
				// the response code is read.
				OutputStream os = conn.getOutputStream();
				os.write(query.getBytes("UTF-8"));
				os.close();
			}
			int code = conn.getResponseCode();
			// Cookies are stored before the status check, so Set-Cookie headers on an error
			// response are kept too.
			saveCookies(conn.getHeaderFields());
			if (code < 200 || code > 299) {
				throw new StatusException("网络请求失败(HTTP " + code + ")");
			}
			InputStream is = conn.getInputStream();
			if (image) {
				// decodeStream returns null for data it cannot decode, which is then reported as a
				// StatusException.
				Bitmap bmp = BitmapFactory.decodeStream(is);
				is.close();
				if (bmp == null) {
					throw new StatusException("图片加载失败");
				}
				return bmp;
			}
			// Text is decoded with the charset from Content-Type, or UTF-8 when none is given; the
			// helper closes the stream.
			return FormatTools.getInstance().InputStream2String(is, charset(conn.getContentType()));
		} finally {
			// Runs on every path, including a thrown status error.
			conn.disconnect();
		}
	}

	/**
	 * Builds key=value pairs joined by &, each URL-encoded as UTF-8; a null value becomes empty,
	 * e.g. {a="1 2", b=null} gives "a=1+2&b=". A null map gives "".
	 */
	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = e.getValue() == null ? "" : e.getValue();
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * Takes the first charset= parameter, ignoring case, and strips quotes; e.g. text/html;
	 * Charset="GBK" gives GBK. Without one, UTF-8.
	 */
	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}

	/**
	 * 保存响应中的每个Set-Cookie（取第一个分号前的 name=value），同名覆盖
	 */
	private static void saveCookies(Map<String, List<String>> headers) {
		synchronized (cookieMap) {
			boolean changed = false;
			for (Map.Entry<String, List<String>> e : headers.entrySet()) {
				// Header names are compared ignoring case; the status-line entry has a null key,
				// which equalsIgnoreCase simply rejects.
				if (!"Set-Cookie".equalsIgnoreCase(e.getKey())) {
					continue;
				}
				for (String value : e.getValue()) {
					int end = value.indexOf(';');
					String pair = end < 0 ? value : value.substring(0, end);
					int eq = pair.indexOf('=');
					// Skips values with no name, such as "=x" or "flag"; e.g. "JSESSIONID=ab;
					// Path=/" stores JSESSIONID with value ab.
					if (eq <= 0) {
						continue;
					}
					cookieMap.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
					changed = true;
				}
			}
			// Rebuilt only when something changed, in map order joined by "; "; a re-sent name
			// keeps its old position with the new value.
			if (changed) {
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> c : cookieMap.entrySet()) {
					if (sb.length() > 0) {
						sb.append("; ");
					}
					sb.append(c.getKey()).append('=').append(c.getValue());
				}
				cookies = sb.toString();
			}
		}
	}

	/** 非2xx或图片无法解码，信息即给用户看的提示 */
	private static class StatusException extends IOException {
		StatusException(String message) {
			super(message);
		}
	}
}
