// Stand-in for the app's backend server: the start (version check, service hours, banners, launch picture).
package com.velsanex.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

/** 启动：VersionCheckQuery.do、portalAdvertising.do，数据在 seed/start.json。 */
public class StartApi {

	public static void register(BackendServer server) {
		server.handle("VersionCheckQuery", StartApi::versionCheck);
		server.handle("portalAdvertising", StartApi::portalAdvertising);
	}

	/** 版本检查：服务时间、是否有新版本、营销广告。 */
	static Object versionCheck(Request req) {
		JSONObject start = req.server.data("start");
		int versionCode;
		try {
			versionCode = Integer.parseInt(req.param("VersionCode"));
		} catch (NumberFormatException e) {
			return BackendServer.error("版本号有误");
		}
		JSONObject hours = start.getJSONObject("serviceHours");
		String from = hours.getString("from");
		String to = hours.getString("to");
		int minute = req.server.now().toLocalTime().toSecondOfDay() / 60;
		JSONObject json = BackendServer.ok();
		if (minute < minutes(from) || minute >= minutes(to)) {
			json.put("isInTransTime", "0");
			json.put("message", "当前为非服务时间，服务时间为每日" + from + "至" + to + "，请在服务时间内使用");
			return json;
		}
		json.put("isInTransTime", "1");

		// IsUpdate "0" 表示有新版本；低于最低版本时 UpdateMode "1" 为强制更新
		JSONObject version = start.getJSONObject("version");
		boolean hasUpdate = versionCode < version.getIntValue("latestVersionCode");
		json.put("IsUpdate", hasUpdate ? "0" : "1");
		json.put("UpdateMode", versionCode < version.getIntValue("minVersionCode") ? "1" : "0");
		json.put("UpdateHint", hasUpdate ? version.getString("updateHint") : "");
		json.put("UpdateUrl", hasUpdate ? req.server.baseUrl() + version.getString("updateUrl") : "");

		String adType = req.param("AdType");
		List<JSONObject> banners = new ArrayList<JSONObject>();
		for (Object o : start.getJSONArray("banners")) {
			JSONObject banner = (JSONObject) o;
			if (adType.isEmpty() || adType.equals(banner.getString("adType"))) {
				banners.add(banner);
			}
		}
		banners.sort(Comparator.comparingInt(b -> b.getIntValue("sort")));
		JSONArray marketings = new JSONArray();
		for (JSONObject banner : banners) {
			JSONObject item = new JSONObject(true);
			item.put("AdId", banner.getString("adId"));
			item.put("AdLink", banner.getString("adLink"));
			item.put("AdTitle", banner.getString("adTitle"));
			item.put("URL", banner.getString("url"));
			marketings.add(item);
		}
		json.put("Marketings", marketings);
		return json;
	}

	/** 启动广告：按品牌、渠道和日期选出，图片以 Base64 下发；没有则 showTime 为 ""。 */
	static Object portalAdvertising(Request req) {
		LocalDate today = req.server.now().toLocalDate();
		JSONObject json = BackendServer.ok();
		json.put("imageflow", "");
		json.put("linkUrl", "");
		json.put("showTime", "");
		for (Object o : req.server.data("start").getJSONArray("splashAds")) {
			JSONObject ad = (JSONObject) o;
			if (ad.getString("brand").equals(req.param("brand"))
					&& ad.getString("channelVer").equals(req.param("channelVer"))
					&& !today.isBefore(LocalDate.parse(ad.getString("validFrom")))
					&& !today.isAfter(LocalDate.parse(ad.getString("validTo")))) {
				String link = ad.getString("linkUrl");
				json.put("imageflow", Base64.getEncoder().encodeToString(
						req.server.resource("/seed/" + ad.getString("image"))));
				json.put("linkUrl", link.startsWith("http") ? link : req.server.baseUrl() + link);
				json.put("showTime", ad.getString("showTime"));
				break;
			}
		}
		return json;
	}

	/** "HH:mm" 为当日分钟数，"24:00" 为 1440 */
	private static int minutes(String hhmm) {
		String[] parts = hhmm.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}
}
