// Stand-in for the app's backend server: promotions (banner and offer pictures, offer list, the app's download page).
package com.velsanex.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * 活动与优惠：AdapterImage.do、AdvertImagePreDownDisk.do、AdvertImageDetail.do、AppdvertListQuery.do、AppDownloadPage.do。
 * 首页广告在 seed/start.json 的 banners，最新优惠与下载页在 seed/promo.json；图片按活动的颜色生成纯色 PNG。
 */
public class PromoApi {

	/** 没有给出尺寸时的广告图大小 */
	private static final int DEFAULT_WIDTH = 640;
	private static final int DEFAULT_HEIGHT = 240;
	/** 活动详情图大小 */
	private static final int DETAIL_WIDTH = 360;
	private static final int DETAIL_HEIGHT = 640;

	public static void register(BackendServer server) {
		server.handle("AdapterImage", PromoApi::adapterImage);
		server.handle("AdvertImagePreDownDisk", PromoApi::preDownDisk);
		server.handle("AdvertImageDetail", PromoApi::imageDetail);
		server.handle("AppdvertListQuery", PromoApi::couponList);
		server.handle("AppDownloadPage", PromoApi::downloadPage);
	}

	/** 广告图：按 AdId 找到广告或优惠，生成 AdWidth×AdHeight 的图片；没有该广告时 404。 */
	static Object adapterImage(Request req) {
		JSONObject ad = find(req.server, "adId", req.param("AdId"));
		if (ad == null) {
			return null;
		}
		int width = size(req.param("AdWidth"), DEFAULT_WIDTH);
		int height = size(req.param("AdHeight"), DEFAULT_HEIGHT);
		return png(width, height, ad.getString("color"));
	}

	/** 活动预下载：活动有效时给出详情图地址 showLink，否则 999999。 */
	static Object preDownDisk(Request req) {
		String path = req.param("ActivityPath");
		JSONObject ad = find(req.server, "activityPath", path);
		if (ad == null || !active(req.server, ad)) {
			return BackendServer.error("该活动已结束");
		}
		JSONObject json = BackendServer.ok();
		json.put("showLink", req.server.baseUrl() + "AdvertImageDetail.do?ActivityPath="
				+ URLEncoder.encode(path, StandardCharsets.UTF_8));
		return json;
	}

	/** 活动详情图；没有该活动时 404。 */
	static Object imageDetail(Request req) {
		JSONObject ad = find(req.server, "activityPath", req.param("ActivityPath"));
		return ad == null ? null : png(DETAIL_WIDTH, DETAIL_HEIGHT, ad.getString("color"));
	}

	/** 最新优惠：上线且在有效期内、适用于该客户端（AppType）的优惠，按 SortOrder 排序。 */
	static Object couponList(Request req) {
		String appType = req.param("AppType");
		List<JSONObject> coupons = new ArrayList<JSONObject>();
		for (Object o : req.server.data("promo").getJSONArray("coupons")) {
			JSONObject coupon = (JSONObject) o;
			if (active(req.server, coupon) && (appType.isEmpty() || appType.equals(coupon.getString("adType")))) {
				coupons.add(coupon);
			}
		}
		coupons.sort(Comparator.comparingInt(c -> c.getIntValue("sort")));
		JSONArray list = new JSONArray();
		for (JSONObject coupon : coupons) {
			JSONObject item = new JSONObject(true);
			item.put("AdPath", "AdapterImage.do?AdId=" + coupon.getString("adId"));
			item.put("ActivityPath", coupon.getString("activityPath"));
			item.put("ReleaseTime", coupon.getString("releaseTime"));
			item.put("AdType", coupon.getString("adType"));
			item.put("state", coupon.getString("state"));
			item.put("SortOrder", coupon.getString("sort"));
			item.put("AdTitle", coupon.getString("adTitle"));
			item.put("AdDesc", coupon.getString("adDesc"));
			item.put("URL", coupon.getString("url"));
			list.add(item);
		}
		JSONObject json = BackendServer.ok();
		json.put("List", list);
		return json;
	}

	/** 客户端下载页（分享出去的链接）：按产品和客户端类型。 */
	static Object downloadPage(Request req) {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>客户端下载</title></head><body>");
		JSONObject found = null;
		for (Object o : req.server.data("promo").getJSONArray("downloads")) {
			JSONObject d = (JSONObject) o;
			if (d.getString("productType").equals(req.param("PRODUCT_TYPE"))
					&& d.getString("clientType").equalsIgnoreCase(req.param("CLIENT_TYPE"))) {
				found = d;
			}
		}
		if (found == null) {
			html.append("<p>暂无该客户端</p>");
		} else {
			html.append("<h3>").append(found.getString("title")).append("</h3>")
					.append("<p>最新版本号：").append(req.server.data("start").getJSONObject("version").getString("latestVersionCode")).append("</p>");
			if (found.getString("link").isEmpty()) {
				html.append("<p>请在应用商店搜索“车贷通”下载</p>");
			} else {
				html.append("<p><a href=\"").append(found.getString("link")).append("\">立即下载</a></p>");
			}
		}
		return html.append("</body></html>").toString();
	}

	/** 在首页广告（adId、adLink）与最新优惠（adId、activityPath）中按键找活动。 */
	private static JSONObject find(BackendServer server, String key, String value) {
		for (Object o : server.data("start").getJSONArray("banners")) {
			JSONObject banner = (JSONObject) o;
			if (value.equals(banner.getString("activityPath".equals(key) ? "adLink" : key))) {
				return banner;
			}
		}
		for (Object o : server.data("promo").getJSONArray("coupons")) {
			JSONObject coupon = (JSONObject) o;
			if (value.equals(coupon.getString(key))) {
				return coupon;
			}
		}
		return null;
	}

	/** 首页广告一直有效；优惠须上线（state 1）且当日在发布日与截止日之间。 */
	private static boolean active(BackendServer server, JSONObject ad) {
		if (!ad.containsKey("state")) {
			return true;
		}
		LocalDate today = server.now().toLocalDate();
		return "1".equals(ad.getString("state"))
				&& !today.isBefore(LocalDate.parse(ad.getString("releaseTime")))
				&& !today.isAfter(LocalDate.parse(ad.getString("expiryTime")));
	}

	private static int size(String value, int otherwise) {
		try {
			int n = Integer.parseInt(value);
			return n > 0 ? Math.min(n, 2048) : otherwise;
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** 纯色 PNG，颜色为 "RRGGBB"。 */
	static byte[] png(int width, int height, String rgb) {
		try {
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(Integer.parseInt(rgb, 16)));
			g.fillRect(0, 0, width, height);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
