/*
 * Sends the app's HTTP requests and keeps one session cookie in the static SESSIONID, shared by
 * every request method. Each method attaches SESSIONID as a Cookie header when it is non-empty.
 * After each response it replaces SESSIONID with the part of a Set-Cookie value before the first
 * ';', so a session started through one method carries over to the others. One GET path returns
 * the raw body stream; the POST paths send form-encoded or JSON bodies through a new
 * DefaultHttpClient and return the body as a string. Network failures are printed and turned into
 * an empty string or a null stream rather than thrown.
 */
package com.velsanex.mobile.util;

import com.cn.melvitix.core.util.FormatTools;
import com.cn.melvitix.core.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TIMEOUT and SESSIONID are mutable statics read by every request, so changing TIMEOUT affects all
 * later calls and SESSIONID is shared across the whole process.
 */
public class HttpUtil {
	// 默认请求超时值，40s
	public static int TIMEOUT = 40 * 1000;
	// 请求SessionID
	public static String SESSIONID = "";

	/**
	 * Http 网络请求类
	 * 
	 * @param urlStr
	 * @param proxy
	 * @return
	 */
	public static InputStream doHttpURLConnection(String urlStr, Proxy proxy) {
		// Stays null unless the server answers 200, so null covers a bad URL, an I/O error and any
		// other status code alike.
		InputStream is = null;
		try {
			URL URLUrl = new URL(urlStr);
			HttpURLConnection conn = null;
			if (proxy != null) {
				conn = (HttpURLConnection) URLUrl.openConnection(proxy);
			} else {
				conn = (HttpURLConnection) URLUrl.openConnection();
			}

			if (!SESSIONID.equals("")) {
				conn.setRequestProperty("cookie", SESSIONID);
			}
			conn.setRequestMethod("GET");
			// Only the connect timeout is set; reading the body has no timeout set here.
			conn.setConnectTimeout(TIMEOUT);

			// getResponseCode opens the connection and sends the request.
			int responseCode = conn.getResponseCode();
			LogUtil.d("AAAAAA","地图交易responseCode===" + responseCode);
			if (responseCode == 200) {
				// getHeaderField returns the last set-cookie value when several are sent; for
				// example "SID=abc; Path=/" is stored as "SID=abc".
				String cookieval = conn.getHeaderField("set-cookie");
				if (cookieval != null) {
					SESSIONID = cookieval.split(";")[0];
				}
				is = conn.getInputStream();

			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The caller owns the returned stream and must close it; the connection is not
		// disconnected here.
		return is;
	}

	/**
	 * Http 网络请求类
	 *
	 * @param urlStr
	 * @return
	 */
	public static String doPost(String urlStr, JSONObject jsonparams, HttpHost proxy) {
		// The status code is only printed, so an error page body is returned just like a success
		// body; result stays empty on any caught failure.
		String result="";
		HttpPost request = new HttpPost(urlStr);
		LogUtil.d("AAAAAA", urlStr + ":" + jsonparams);
		// Matched by the gzip check after the response, which wraps the body in a GZIPInputStream
		// when the server compresses it.
		request.addHeader("Accept-Encoding", "gzip");
		request.addHeader("Accept", "*/*");

		HttpResponse httpresponse;
		InputStream is;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A null jsonparams throws here; the exception is caught below and the request is then
			// sent with no body.
			Iterator it = jsonparams.keys();
			// _locale is always added first, before any of the caller's keys.
			params.add(new BasicNameValuePair("_locale","zh_CN"));
			while (it.hasNext()) {
				String key = (String) it.next();
				// For example {"x":"y","List":[{"a":"1"},{"a":"2"}]} yields the pairs x=y,
				// List[0].a=1 and List[1].a=2; if List is not an array of objects, the exception
				// drops that List entry and any after it, while other keys are still sent.
				if(key.equals("List")){
					// 列表参数展开为 List[i].key 形式
					try {
						JSONArray jsonArray = jsonparams.getJSONArray("List");
						for (int i = 0;i<jsonArray.length();i++){
							LogUtil.d("AAAAAA","好的的"+i);
							JSONObject listObj =jsonArray.getJSONObject(i);
							LogUtil.d("AAAAAA","这列"+listObj);
							Iterator itt = listObj.keys();
							while (itt.hasNext()){
								String subkey = (String) itt.next();
								params.add(new BasicNameValuePair("List["+i+"]."+subkey, listObj.optString(subkey)));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					// optString turns non-string values into text, so 5 is sent as "5".
					params.add(new BasicNameValuePair(key, jsonparams.optString(key)));
				}
			}

			HttpEntity paramEntity = new UrlEncodedFormEntity(params, "UTF-8");
			request.setEntity(paramEntity);
		}catch (Exception e){
			e.printStackTrace();
		}


		try {
			// A new client is made per call, so the session travels between requests only through
			// SESSIONID.
			HttpClient httpclient = new DefaultHttpClient();

			if (!SESSIONID.equals("")) {
				request.setHeader("Cookie",SESSIONID);
				LogUtil.d("AAAAAA","本地的sessionID----->已设置");
				request.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*");
				request.setHeader("Connection", "Keep-Alive");
			}
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);

			if (proxy != null) {
				httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			httpresponse = httpclient.execute(request);
			System.out.println("httpresponse.getStatusLine().getStatusCode()-------------->" + httpresponse.getStatusLine().getStatusCode());
			System.out.println("httpresponse.getStatusLine().toString()-------------->" + httpresponse.getStatusLine().toString());

			// Header names are matched case-sensitively, and a later Set-Cookie overwrites an
			// earlier one.
			if (httpresponse.getAllHeaders().length > 0) {
				for (int i = 0; i < httpresponse.getAllHeaders().length; i++) {
					String name = httpresponse.getAllHeaders()[i].getName();
					String value = httpresponse.getAllHeaders()[i].getValue();
					if (name.equals("Set-Cookie") && !value.equals("")) {
						SESSIONID = value.split(";")[0];
					}
				}
			}

			is = httpresponse.getEntity().getContent();
			Header contentEncoding = httpresponse.getFirstHeader("Content-Encoding");
			if (contentEncoding != null&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}
			result = FormatTools.getInstance().InputStream2String(is, "UTF-8");
			LogUtil.d("AAAAAA", "SESSIONID--http--" + (SESSIONID.equals("") ? "无" : "已设置"));
			LogUtil.d("AAAAAA", "result--gzip---after--"+result);
		} catch (IOException e) {
			e.printStackTrace();
			// An empty result means either a failure or an empty body; callers cannot tell which.
			result = "";
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}


	/**
	 *
	 * @param url http请求url
	 * @param jsonparams4list post请求参数
	 * @param proxy 网络代理器
	 * @return
	 */
	public static String doPostBodyJson(String url,JSONObject jsonparams4list,HttpHost proxy) {
		// Unlike doPost, this asks for no gzip and sends the JSON text itself as the body. Only
		// IOException is caught, so a null jsonparams4list reaches the caller as a
		// NullPointerException.
		String result = "";
		HttpPost httppost = new HttpPost(url);
		try {
			if (!SESSIONID.equals(""))
				httppost.setHeader("Cookie", SESSIONID);

			httppost.setHeader("Content-Type", "application/json");
			StringEntity se = new StringEntity(jsonparams4list.toString(), "UTF-8");
			httppost.setEntity(se);
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);

			if (proxy != null) {
				httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			HttpResponse response = httpclient.execute(httppost);

			if (response.getAllHeaders().length > 0) {
				for (int i = 0; i < response.getAllHeaders().length; i++) {
					String name = response.getAllHeaders()[i].getName();
					String value = response.getAllHeaders()[i].getValue();
					if (name.equals("Set-Cookie") && !value.equals("")) {
						SESSIONID = value.split(";")[0];
					}
				}
			}
			// UTF-8 is used when the response declares no charset of its own.
			result = EntityUtils.toString(response.getEntity(), "UTF-8");
			LogUtil.d("AAAAAA", "result---" + result);
		} catch (IOException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}


	/**
	 *
	 * @param url http请求url
	 * @param params4list post请求参数
	 * @param proxy 网络代理器
	 * @return
	 */
	public static String doPostBodyList(String url,List<NameValuePair> params4list,HttpHost proxy) {
		String result = "";
		HttpPost httppost = new HttpPost(url);
		try {
			if (!SESSIONID.equals(""))
				httppost.setHeader("Cookie", SESSIONID);

			httppost.setEntity(new UrlEncodedFormEntity(params4list,"UTF-8"));
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);

			if (proxy != null) {
				httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			HttpResponse response = httpclient.execute(httppost);

			if (response.getAllHeaders().length > 0) {
				for (int i = 0; i < response.getAllHeaders().length; i++) {
					String name = response.getAllHeaders()[i].getName();
					String value = response.getAllHeaders()[i].getValue();
					if (name.equals("Set-Cookie") && !value.equals("")) {
						SESSIONID = value.split(";")[0];
					}
				}
			}
			// With no charset argument, the response's declared charset is used, falling back to
			// ISO-8859-1 rather than the UTF-8 used by the other methods.
			result = EntityUtils.toString(response.getEntity());

		} catch (IOException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}
}
