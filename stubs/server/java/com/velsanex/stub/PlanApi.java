// Stand-in for the app's backend server: the exclusive financing plan (专属方案) quote and its applications.
package com.velsanex.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** 专属方案：ApplyExclusiveProject.do，费率在 seed/plans.json，申请记在其 applications 中。 */
public class PlanApi {

	private static final List<String> FIELDS = Arrays.asList("CustomerName", "Sex", "Birthday", "RegPlaceType",
			"MaritalStatus", "EducationalStatus", "CurrWorkYears", "Income", "PayAmount", "PropertyType",
			"JointApplicant", "JointApplicantIncome", "MotorCycleId", "ReferencePrice", "ReferenceDownPayAmount",
			"RefundPeriods", "ReferenceMonthPay", "PhoneNo", "Province", "City", "VendorCode");

	public static void register(BackendServer server) {
		server.handle("ApplyExclusiveProject", PlanApi::applyExclusiveProject);
	}

	/**
	 * 按所选车型的参考价、首付和期数算出各方案的月供与尾款（等额本息、轻松融资 3-3-3 与 5-1-5），
	 * 再按月还款能力推荐一款车型；记下申请。
	 */
	static Object applyExclusiveProject(Request req) {
		JSONObject plans = req.server.data("plans");
		for (String key : FIELDS) {
			if (req.param(key).isEmpty() && !"JointApplicantIncome".equals(key)) {
				return BackendServer.error("申请信息不完整：" + key);
			}
		}
		if (!req.param("CustomerName").matches("^((?!(先生|女士|小姐))[^\\d])+$")) {
			return BackendServer.error("姓名不能含女士/先生/小姐/数字");
		}
		if (!req.param("PhoneNo").matches("^1[3-8]\\d{9}$")) {
			return BackendServer.error("请输入正确格式的手机号码");
		}
		JSONObject car = DealerApi.carType(req.server, req.param("MotorCycleId"));
		if (car == null || !"2".equals(car.getString("motorCycleType"))) {
			return BackendServer.error("车型不存在");
		}
		if (!"其它".equals(req.param("VendorCode"))) {
			JSONObject dealer = DealerApi.dealer(req.server, req.param("VendorCode"));
			if (dealer == null || !dealer.getString("province").equals(req.param("Province"))
					|| !dealer.getString("city").equals(req.param("City"))) {
				return BackendServer.error("经销商不存在");
			}
		}
		int months;
		BigDecimal down;
		BigDecimal income;
		BigDecimal payAmount;
		BigDecimal jointIncome;
		try {
			months = Integer.parseInt(req.param("RefundPeriods"));
			down = new BigDecimal(req.param("ReferenceDownPayAmount"));
			income = new BigDecimal(req.param("Income"));
			payAmount = new BigDecimal(req.param("PayAmount"));
			jointIncome = req.param("JointApplicantIncome").isEmpty() ? BigDecimal.ZERO
					: new BigDecimal(req.param("JointApplicantIncome"));
		} catch (NumberFormatException e) {
			return BackendServer.error("金额或期数格式有误");
		}
		String annuityRate = plans.getJSONObject("annuityRates").getString(String.valueOf(months));
		if (annuityRate == null) {
			return BackendServer.error("不支持的还款周期");
		}
		BigDecimal price = DealerApi.lowConfigPrice(req.server, car.getString("motorCycleId"));
		if (payAmount.compareTo(income) > 0) {
			return BackendServer.error("月固定支出不能大于月净收入");
		}
		if (down.compareTo(price) > 0 || down.compareTo(price.multiply(new BigDecimal("0.2"))) < 0) {
			return BackendServer.error("首付须在车型参考价格的20%至100%之间");
		}

		JSONArray list = new JSONArray();
		list.add(group("您选择车型[" + car.getString("name") + "],适合您的金融方案为:", plans, price, down, months));

		// 推荐：月供上限取所选月还款额区间的上限与可支配收入中较小者，首付比例与所选车型相同，
		// 在其余车型中选等额本息月供不超过上限的最贵一款
		BigDecimal budget = income.add(jointIncome).subtract(payAmount);
		String[] band = req.param("ReferenceMonthPay").replace(",", "").split("-");
		if (band.length == 2) {
			budget = budget.min(new BigDecimal(band[1].trim()));
		}
		BigDecimal share = down.divide(price, 6, RoundingMode.HALF_UP);
		JSONObject best = null;
		BigDecimal bestPrice = null;
		for (Object o : req.server.data("dealers").getJSONArray("carTypes")) {
			JSONObject other = (JSONObject) o;
			if (!"2".equals(other.getString("motorCycleType")) || other.getString("motorCycleId").equals(car.getString("motorCycleId"))) {
				continue;
			}
			BigDecimal otherPrice = DealerApi.lowConfigPrice(req.server, other.getString("motorCycleId"));
			BigDecimal otherDown = otherPrice.multiply(share).setScale(0, RoundingMode.HALF_UP);
			BigDecimal monthly = monthly(otherPrice.subtract(otherDown), BigDecimal.ZERO, annuityRate, months);
			if (monthly.compareTo(budget) <= 0 && (bestPrice == null || otherPrice.compareTo(bestPrice) > 0)) {
				best = other;
				bestPrice = otherPrice;
			}
		}
		if (best != null) {
			list.add(group("为您推荐车型[" + best.getString("name") + "],适合您的金融方案为:", plans, bestPrice,
					bestPrice.multiply(share).setScale(0, RoundingMode.HALF_UP), months));
		}

		JSONObject application = new JSONObject(true);
		for (String key : FIELDS) {
			application.put(key, req.param(key));
		}
		application.put("ApplyTime", req.server.now().withNano(0).toString().replace('T', ' '));
		application.put("List", list);
		plans.getJSONArray("applications").add(application);
		return BackendServer.ok().fluentPut("List", list);
	}

	/** 一组方案：等额本息（所选首付与期数），及各轻松融资方案（首付、期数、尾款按其比例）。 */
	private static JSONObject group(String title, JSONObject plans, BigDecimal price, BigDecimal down, int months) {
		JSONArray items = new JSONArray();
		String rate = plans.getJSONObject("annuityRates").getString(String.valueOf(months));
		items.add(plan("等额本息", down, monthly(price.subtract(down), BigDecimal.ZERO, rate, months), months,
				BigDecimal.ZERO));
		for (Object o : plans.getJSONArray("balloonPlans")) {
			JSONObject p = (JSONObject) o;
			BigDecimal planDown = price.multiply(p.getBigDecimal("downShare"));
			BigDecimal balloon = price.multiply(p.getBigDecimal("balloonShare"));
			int n = 12 * p.getIntValue("years");
			items.add(plan(p.getString("name"), planDown,
					monthly(price.subtract(planDown), balloon, p.getString("annualRate"), n), n, balloon));
		}
		JSONObject group = new JSONObject(true);
		group.put("title", title);
		group.put("list", items);
		return group;
	}

	private static JSONObject plan(String name, BigDecimal down, BigDecimal monthly, int months, BigDecimal balloon) {
		JSONObject item = new JSONObject(true);
		item.put("id", name);
		item.put("value", "首付为" + yuan(down) + ",月供" + yuan(monthly) + ",还款期为" + months + "个月,尾款为"
				+ yuan(balloon));
		return item;
	}

	/** 月供：本金 principal 在 n 期末留尾款 balloon，月利率为年利率/12。 */
	static BigDecimal monthly(BigDecimal principal, BigDecimal balloon, String annualRate, int n) {
		double r = Double.parseDouble(annualRate) / 12;
		double factor = Math.pow(1 + r, n);
		double m = (principal.doubleValue() - balloon.doubleValue() / factor) * r / (1 - 1 / factor);
		return BigDecimal.valueOf(m).setScale(0, RoundingMode.HALF_UP);
	}

	/** 千分位整数元，如 12,634 */
	private static String yuan(BigDecimal amount) {
		return String.format(Locale.ROOT, "%,d", amount.setScale(0, RoundingMode.HALF_UP).longValue());
	}
}
