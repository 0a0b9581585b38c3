// Stand-in for the app's backend server: login by ID card, phone and SMS code, and the user's contracts.
package com.velsanex.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/** 登录与合同：TokenVerificationCode.do、login.do、ContractNoList.do、changeContractNo.do，数据在 seed/users.json。 */
public class LoginApi {

	private static final SecureRandom RANDOM = new SecureRandom();

	public static void register(BackendServer server) {
		server.handle("TokenVerificationCode", LoginApi::verifyCode);
		server.handle("login", LoginApi::login);
		server.handle("ContractNoList", BackendServer.requireLogin(LoginApi::contractList));
		server.handle("changeContractNo", BackendServer.requireLogin(LoginApi::changeContract));
	}

	/** 获取验证码：身份证号与手机号须属于一位有合同的用户，验证码随会话保存并经短信网关（日志）发出。 */
	static Object verifyCode(Request req) {
		JSONObject user = findUser(req);
		if (user == null) {
			return BackendServer.error("未查询到您的贷款信息");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		req.session.smsPhone = user.getString("phoneNo");
		req.session.smsCode = code;
		req.server.sendSms(req.session.smsPhone, code);
		JSONObject json = BackendServer.ok();
		json.put("message", "验证码已发送");
		return json;
	}

	/** 登录：验证码正确时绑定会话用户（验证码只用一次），当前合同为其第一个合同。 */
	static Object login(Request req) {
		JSONObject user = findUser(req);
		if (user == null) {
			return BackendServer.error("未查询到您的贷款信息");
		}
		if (req.session.smsCode == null || !user.getString("phoneNo").equals(req.session.smsPhone)) {
			return BackendServer.error("请先获取验证码");
		}
		if (!req.session.smsCode.equals(req.param("VerifyCode"))) {
			return BackendServer.error("验证码错误");
		}
		req.session.smsCode = null;
		req.session.smsPhone = null;
		req.session.userId = user.getString("userId");
		req.session.currentApplyNo = contractsOf(req.server, req.session.userId).get(0).getString("applyNo");
		return BackendServer.ok();
	}

	/** 当前用户的合同列表。 */
	static Object contractList(Request req) {
		JSONObject user = user(req.server, req.session.userId);
		JSONArray list = new JSONArray();
		for (JSONObject contract : contractsOf(req.server, req.session.userId)) {
			JSONObject party = party(contract, req.session.userId);
			JSONObject row = new JSONObject(true);
			row.put("applyNo", contract.getString("applyNo"));
			row.put("contractNo", contract.getString("contractNo"));
			row.put("personRole", party.getString("personRole"));
			row.put("personType", party.getString("personType"));
			row.put("userName", user.getString("name"));
			list.add(row);
		}
		JSONObject json = BackendServer.ok();
		json.put("List", list);
		return json;
	}

	/** 切换当前合同：只能切到本人的合同。 */
	static Object changeContract(Request req) {
		for (JSONObject contract : contractsOf(req.server, req.session.userId)) {
			if (contract.getString("applyNo").equals(req.param("ApplyNo"))) {
				req.session.currentApplyNo = contract.getString("applyNo");
				return BackendServer.ok();
			}
		}
		return BackendServer.error("合同号不存在或不属于当前用户");
	}

	/** 按 userId 找用户，没有为 null。 */
	public static JSONObject user(BackendServer server, String userId) {
		for (Object o : server.data("users").getJSONArray("users")) {
			JSONObject user = (JSONObject) o;
			if (user.getString("userId").equals(userId)) {
				return user;
			}
		}
		return null;
	}

	/** 用户作为当事人的合同，按种子顺序。 */
	public static List<JSONObject> contractsOf(BackendServer server, String userId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : server.data("users").getJSONArray("contracts")) {
			JSONObject contract = (JSONObject) o;
			if (party(contract, userId) != null) {
				list.add(contract);
			}
		}
		return list;
	}

	/** 会话的当前合同（须已登录）。 */
	public static JSONObject currentContract(Request req) {
		for (JSONObject contract : contractsOf(req.server, req.session.userId)) {
			if (contract.getString("applyNo").equals(req.session.currentApplyNo)) {
				return contract;
			}
		}
		return null;
	}

	private static JSONObject party(JSONObject contract, String userId) {
		for (Object o : contract.getJSONArray("parties")) {
			JSONObject party = (JSONObject) o;
			if (party.getString("userId").equals(userId)) {
				return party;
			}
		}
		return null;
	}

	/** 身份证号（不分 x 大小写）与手机号都相符、且有合同的用户。 */
	private static JSONObject findUser(Request req) {
		String idCardNo = req.param("IdCardNo");
		String phoneNo = req.param("PhoneNo");
		for (Object o : req.server.data("users").getJSONArray("users")) {
			JSONObject user = (JSONObject) o;
			if (user.getString("idCardNo").equalsIgnoreCase(idCardNo) && user.getString("phoneNo").equals(phoneNo)
					&& !contractsOf(req.server, user.getString("userId")).isEmpty()) {
				return user;
			}
		}
		return null;
	}
}
