// Stand-in for the app's backend server: car types and their configurations, dealers by province and city.
package com.velsanex.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** 车型与经销商：MotorCycleTypeQuery.do、AutoConfigQuery.do、ProvienceListQuery.do、CityListQuery.do、
 * DealersListQuery.do、DealersListQueryDetail.do，数据在 seed/dealers.json。 */
public class DealerApi {

	/** 未送 limit 时每页条数 */
	static final int DEFAULT_LIMIT = 10;

	public static void register(BackendServer server) {
		server.handle("MotorCycleTypeQuery", DealerApi::motorCycleTypes);
		server.handle("AutoConfigQuery", DealerApi::autoConfigs);
		server.handle("ProvienceListQuery", DealerApi::provinces);
		server.handle("CityListQuery", DealerApi::cities);
		server.handle("DealersListQuery", DealerApi::dealersList);
		server.handle("DealersListQueryDetail", DealerApi::dealerDetail);
	}

	/** 某类车型（MotorCycleType 为空则全部），参考价 LowConfigPrice 为其各配置的最低价。 */
	static Object motorCycleTypes(Request req) {
		String type = req.param("MotorCycleType");
		JSONArray list = new JSONArray();
		for (JSONObject car : rows(req, "carTypes")) {
			if (!type.isEmpty() && !type.equals(car.getString("motorCycleType"))) {
				continue;
			}
			JSONObject item = new JSONObject(true);
			item.put("MotorCycleId", car.getString("motorCycleId"));
			item.put("MotorCycleName", car.getString("name"));
			item.put("MotorCyclePicId", car.getString("picId"));
			item.put("MotorCycleAreaType", car.getString("areaType"));
			item.put("MotorCycleType", car.getString("motorCycleType"));
			item.put("LowConfigPrice", lowConfigPrice(req.server, car.getString("motorCycleId")).toPlainString());
			list.add(item);
		}
		return BackendServer.ok().fluentPut("List", list);
	}

	/** 车型的各配置及价格。 */
	static Object autoConfigs(Request req) {
		String id = req.param("MotorCycleId");
		if (carType(req.server, id) == null) {
			return BackendServer.error("车型不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject config : configsOf(req.server, id)) {
			JSONObject item = new JSONObject(true);
			item.put("AutoConfigId", config.getString("autoConfigId"));
			item.put("AutoConfigName", config.getString("name"));
			item.put("AutoConfigPrice", config.getString("price"));
			item.put("MotorCycleId", id);
			list.add(item);
		}
		return BackendServer.ok().fluentPut("List", list);
	}

	/** 该类经销商所在的省（去重，按数据顺序）。 */
	static Object provinces(Request req) {
		Set<String> names = new LinkedHashSet<String>();
		for (JSONObject dealer : dealersOf(req, "", "")) {
			names.add(dealer.getString("province"));
		}
		return BackendServer.ok().fluentPut("List", nameList("PROVINCE", names));
	}

	/** 该省内该类经销商所在的市。 */
	static Object cities(Request req) {
		if (req.param("Province").isEmpty()) {
			return BackendServer.error("请选择省");
		}
		Set<String> names = new LinkedHashSet<String>();
		for (JSONObject dealer : dealersOf(req, req.param("Province"), "")) {
			names.add(dealer.getString("city"));
		}
		return BackendServer.ok().fluentPut("List", nameList("CITY", names));
	}

	/** 省、市内的经销商，按 page/limit 分页；TotalCount 为总页数（应用拿它与页码比较）。 */
	static Object dealersList(Request req) {
		if (req.param("Province").isEmpty() || req.param("City").isEmpty()) {
			return BackendServer.error("请选择省市");
		}
		int page;
		int limit;
		try {
			page = Integer.parseInt(req.param("page").isEmpty() ? "1" : req.param("page"));
			limit = req.param("limit").isEmpty() ? DEFAULT_LIMIT : Integer.parseInt(req.param("limit"));
		} catch (NumberFormatException e) {
			return BackendServer.error("分页参数有误");
		}
		if (page < 1 || limit < 1) {
			return BackendServer.error("分页参数有误");
		}
		List<JSONObject> dealers = dealersOf(req, req.param("Province"), req.param("City"));
		dealers.sort((a, b) -> a.getString("netCode").compareTo(b.getString("netCode")));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * limit; i < Math.min(dealers.size(), page * limit); i++) {
			list.add(row(dealers.get(i), false));
		}
		JSONObject json = BackendServer.ok();
		json.put("TotalCount", String.valueOf((dealers.size() + limit - 1) / limit));
		json.put("List", list);
		return json;
	}

	/** 一家经销商连同坐标（MAP_X 经度、MAP_Y 纬度，没有则为 ""）。 */
	static Object dealerDetail(Request req) {
		JSONObject dealer = dealer(req.server, req.param("NETCODE"));
		if (dealer == null) {
			return BackendServer.error("经销商不存在");
		}
		JSONArray list = new JSONArray();
		list.add(row(dealer, true));
		return BackendServer.ok().fluentPut("List", list);
	}

	/** 车型数据，没有则为 null（专属方案也用）。 */
	static JSONObject carType(BackendServer server, String motorCycleId) {
		for (Object o : server.data("dealers").getJSONArray("carTypes")) {
			JSONObject car = (JSONObject) o;
			if (car.getString("motorCycleId").equals(motorCycleId)) {
				return car;
			}
		}
		return null;
	}

	/** 车型各配置的最低价。 */
	static BigDecimal lowConfigPrice(BackendServer server, String motorCycleId) {
		BigDecimal low = null;
		for (JSONObject config : configsOf(server, motorCycleId)) {
			BigDecimal price = new BigDecimal(config.getString("price"));
			low = low == null || price.compareTo(low) < 0 ? price : low;
		}
		return low == null ? BigDecimal.ZERO : low;
	}

	/** 经销商数据，没有则为 null（专属方案也用）。 */
	static JSONObject dealer(BackendServer server, String netCode) {
		for (Object o : server.data("dealers").getJSONArray("dealers")) {
			JSONObject dealer = (JSONObject) o;
			if (dealer.getString("netCode").equals(netCode)) {
				return dealer;
			}
		}
		return null;
	}

	private static List<JSONObject> configsOf(BackendServer server, String motorCycleId) {
		List<JSONObject> configs = new ArrayList<JSONObject>();
		for (Object o : server.data("dealers").getJSONArray("carConfigs")) {
			JSONObject config = (JSONObject) o;
			if (config.getString("motorCycleId").equals(motorCycleId)) {
				configs.add(config);
			}
		}
		return configs;
	}

	/** 请求的 VendorType（为空则不限）下，省、市（为空则不限）内的经销商。 */
	private static List<JSONObject> dealersOf(Request req, String province, String city) {
		String type = req.param("VendorType");
		List<JSONObject> dealers = new ArrayList<JSONObject>();
		for (JSONObject dealer : rows(req, "dealers")) {
			if ((type.isEmpty() || type.equals(dealer.getString("vendorType")))
					&& (province.isEmpty() || province.equals(dealer.getString("province")))
					&& (city.isEmpty() || city.equals(dealer.getString("city")))) {
				dealers.add(dealer);
			}
		}
		return dealers;
	}

	private static JSONObject row(JSONObject dealer, boolean withMap) {
		JSONObject item = new JSONObject(true);
		item.put("NETCODE", dealer.getString("netCode"));
		item.put("NETSHOW", dealer.getString("netShow"));
		item.put("ADDRESS", dealer.getString("address"));
		item.put("POSTCODE", dealer.getString("postcode"));
		item.put("SERVER_TEL", dealer.getString("serverTel"));
		if (withMap) {
			item.put("MAP_X", dealer.getString("mapX"));
			item.put("MAP_Y", dealer.getString("mapY"));
		}
		return item;
	}

	private static JSONArray nameList(String key, Set<String> names) {
		JSONArray list = new JSONArray();
		for (String name : names) {
			list.add(new JSONObject(true).fluentPut(key, name));
		}
		return list;
	}

	private static List<JSONObject> rows(Request req, String key) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : req.server.data("dealers").getJSONArray(key)) {
			rows.add((JSONObject) o);
		}
		return rows;
	}
}
