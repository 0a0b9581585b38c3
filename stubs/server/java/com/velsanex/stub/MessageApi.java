// Stand-in for the app's backend server: document-sending requests (ApplyData*) and online messages (UserNote*).
package com.velsanex.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * 资料发送申请与在线留言，数据在 seed/messages.json。新记录归会话的当前合同；
 * 申请只在未处理（SendFlag "1"）、留言只在未回复（RetFlag "0"）时可修改或撤销/删除。
 */
public class MessageApi {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** 一条留言最多的图片数（Constant.online_Limit） */
	private static final int PHOTO_LIMIT = 6;

	public static void register(BackendServer server) {
		server.handle("ApplyDataAddRes", BackendServer.requireLogin(MessageApi::applyAdd));
		server.handle("ApplyDataListQuery", BackendServer.requireLogin(MessageApi::applyList));
		server.handle("ApplyDataDetail", BackendServer.requireLogin(MessageApi::applyDetail));
		server.handle("ApplyDataModRes", BackendServer.requireLogin(MessageApi::applyModify));
		server.handle("ApplyDataDelRes", BackendServer.requireLogin(MessageApi::applyDelete));
		server.handle("UserNoteAddTrs", BackendServer.requireLogin(MessageApi::noteAdd));
		server.handle("UserNoteListQuery", BackendServer.requireLogin(MessageApi::noteList));
		server.handle("UserNoticeQryInfo", BackendServer.requireLogin(MessageApi::noteDetail));
		server.handle("UserNoticeModiTrs", BackendServer.requireLogin(MessageApi::noteModify));
		server.handle("UserNoticeDelRes", BackendServer.requireLogin(MessageApi::noteDelete));
	}

	/** 新的资料申请：当前合同下，未处理。 */
	static Object applyAdd(Request req) {
		String wrong = checkApply(req);
		if (wrong != null) {
			return BackendServer.error(wrong);
		}
		JSONArray rows = rows(req, "applications");
		JSONObject row = new JSONObject(true);
		row.put("DataSeq", nextSeq(rows, "DataSeq"));
		row.put("applyNo", req.session.currentApplyNo);
		copy(req, row, "DataType", "SendMethod", "SealFlag", "Remarks");
		row.put("SendTime", req.server.now().format(TIME));
		row.put("SendFlag", "1");
		row.put("Channel", req.param("CHANNEL"));
		rows.add(row);
		return BackendServer.ok();
	}

	/** 合同的申请，新的在前；须给出合同号，空的不算当前合同。 */
	static Object applyList(Request req) {
		String applyNo = req.param("ContractNo").isEmpty() ? null : contract(req);
		if (applyNo == null) {
			return BackendServer.error("合同号不存在或不属于当前用户");
		}
		JSONArray list = new JSONArray();
		for (JSONObject row : newestFirst(rows(req, "applications"), applyNo, "SendTime", "DataSeq")) {
			list.add(pick(row, "DataSeq", "DataType", "SendTime", "SendFlag"));
		}
		JSONObject json = BackendServer.ok();
		json.put("List", list);
		return json;
	}

	static Object applyDetail(Request req) {
		JSONObject row = find(req, "applications", "DataSeq");
		if (row == null) {
			return BackendServer.error("该申请不存在");
		}
		JSONObject json = BackendServer.ok();
		json.putAll(pick(row, "DataSeq", "DataType", "SendMethod", "SealFlag", "Remarks", "SendTime", "SendFlag"));
		return json;
	}

	/** 修改申请（提交时间不变）。 */
	static Object applyModify(Request req) {
		JSONObject row = find(req, "applications", "DataSeq");
		if (row == null) {
			return BackendServer.error("该申请不存在");
		}
		if (!"1".equals(row.getString("SendFlag"))) {
			return BackendServer.error("该申请已受理，不能修改");
		}
		String wrong = checkApply(req);
		if (wrong != null) {
			return BackendServer.error(wrong);
		}
		copy(req, row, "DataType", "SendMethod", "SealFlag", "Remarks");
		return BackendServer.ok();
	}

	/** 撤销申请。 */
	static Object applyDelete(Request req) {
		JSONObject row = find(req, "applications", "DataSeq");
		if (row == null) {
			return BackendServer.error("该申请不存在");
		}
		if (!"1".equals(row.getString("SendFlag"))) {
			return BackendServer.error("该申请已受理，不能撤销");
		}
		rows(req, "applications").remove(row);
		return BackendServer.ok();
	}

	/** 新留言（multipart，图片随同一请求）：当前合同下，未回复。 */
	static Object noteAdd(Request req) {
		String wrong = checkNote(req);
		if (wrong == null && req.files.size() > PHOTO_LIMIT) {
			wrong = "图片最多" + PHOTO_LIMIT + "张";
		}
		if (wrong != null) {
			return BackendServer.error(wrong);
		}
		JSONArray rows = rows(req, "notes");
		JSONObject row = new JSONObject(true);
		row.put("NoteSeq", nextSeq(rows, "NoteSeq"));
		row.put("applyNo", req.session.currentApplyNo);
		copy(req, row, "NoteType", "NoteSubject", "NoteContent");
		row.put("SubmitDate", req.server.now().format(TIME));
		row.put("RetFlag", "0");
		row.put("RetContent", "");
		JSONArray attachments = new JSONArray();
		for (Request.FilePart file : req.files) {
			JSONObject attachment = new JSONObject(true);
			attachment.put("fileName", file.fileName);
			attachment.put("contentType", file.contentType);
			attachment.put("size", String.valueOf(file.bytes.length));
			attachments.add(attachment);
		}
		row.put("Attachments", attachments);
		rows.add(row);
		return BackendServer.ok();
	}

	/** 合同的留言，新的在前；没有合同号时为当前合同。 */
	static Object noteList(Request req) {
		String applyNo = contract(req);
		if (applyNo == null) {
			return BackendServer.error("合同号不存在或不属于当前用户");
		}
		JSONArray list = new JSONArray();
		for (JSONObject row : newestFirst(rows(req, "notes"), applyNo, "SubmitDate", "NoteSeq")) {
			list.add(pick(row, "NoteSeq", "NoteSubject", "RetFlag", "SubmitDate"));
		}
		JSONObject json = BackendServer.ok();
		json.put("List", list);
		return json;
	}

	static Object noteDetail(Request req) {
		JSONObject row = find(req, "notes", "NoteSeq");
		if (row == null) {
			return BackendServer.error("该留言不存在");
		}
		JSONObject json = BackendServer.ok();
		json.putAll(pick(row, "NoteSeq", "NoteSubject", "NoteType", "NoteContent", "SubmitDate", "RetFlag", "RetContent"));
		return json;
	}

	static Object noteModify(Request req) {
		JSONObject row = find(req, "notes", "NoteSeq");
		if (row == null) {
			return BackendServer.error("该留言不存在");
		}
		if (!"0".equals(row.getString("RetFlag"))) {
			return BackendServer.error("该留言已回复，不能修改");
		}
		String wrong = checkNote(req);
		if (wrong != null) {
			return BackendServer.error(wrong);
		}
		copy(req, row, "NoteType", "NoteSubject", "NoteContent");
		return BackendServer.ok();
	}

	static Object noteDelete(Request req) {
		JSONObject row = find(req, "notes", "NoteSeq");
		if (row == null) {
			return BackendServer.error("该留言不存在");
		}
		if (!"0".equals(row.getString("RetFlag"))) {
			return BackendServer.error("该留言已回复，不能删除");
		}
		rows(req, "notes").remove(row);
		return BackendServer.ok();
	}

	/** 申请的选项与备注，有误时为提示，否则 null。 */
	private static String checkApply(Request req) {
		if (!"0".equals(req.param("DataType"))) {
			return "请选择资料类型";
		}
		if (!req.param("SendMethod").matches("[01]")) {
			return "请选择发送方式";
		}
		if (!req.param("SealFlag").matches("[01]")) {
			return "请选择是否盖章";
		}
		int length = req.param("Remarks").length();
		return length < 1 || length > 256 ? "备注长度为1至256位字符" : null;
	}

	/** 留言的类型、标题与内容，有误时为提示，否则 null。 */
	private static String checkNote(Request req) {
		if (!req.param("NoteType").matches("[01]")) {
			return "请选择留言类型";
		}
		int title = req.param("NoteSubject").length();
		if (title < 1 || title > 16) {
			return "标题长度为1至16个汉字";
		}
		int content = req.param("NoteContent").length();
		return content < 1 || content > 128 ? "留言信息长度为1至128个汉字" : null;
	}

	/** 请求的合同号（申请件号或合同编号）须是本人的；空或 "null" 为会话的当前合同。不符时为 null。 */
	private static String contract(Request req) {
		String no = req.param("ContractNo");
		if (no.isEmpty() || "null".equals(no)) {
			return req.session.currentApplyNo;
		}
		for (JSONObject contract : LoginApi.contractsOf(req.server, req.session.userId)) {
			if (no.equals(contract.getString("applyNo")) || no.equals(contract.getString("contractNo"))) {
				return contract.getString("applyNo");
			}
		}
		return null;
	}

	/** 按序号找本人合同下的记录，没有为 null。 */
	private static JSONObject find(Request req, String table, String seqKey) {
		List<String> own = new ArrayList<String>();
		for (JSONObject contract : LoginApi.contractsOf(req.server, req.session.userId)) {
			own.add(contract.getString("applyNo"));
		}
		for (Object o : rows(req, table)) {
			JSONObject row = (JSONObject) o;
			if (row.getString(seqKey).equals(req.param(seqKey)) && own.contains(row.getString("applyNo"))) {
				return row;
			}
		}
		return null;
	}

	private static List<JSONObject> newestFirst(JSONArray rows, String applyNo, String timeKey, String seqKey) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : rows) {
			if (applyNo.equals(((JSONObject) o).getString("applyNo"))) {
				list.add((JSONObject) o);
			}
		}
		list.sort((a, b) -> {
			int byTime = b.getString(timeKey).compareTo(a.getString(timeKey));
			return byTime != 0 ? byTime : Integer.compare(b.getIntValue(seqKey), a.getIntValue(seqKey));
		});
		return list;
	}

	private static String nextSeq(JSONArray rows, String seqKey) {
		int max = 0;
		for (Object o : rows) {
			max = Math.max(max, ((JSONObject) o).getIntValue(seqKey));
		}
		return String.valueOf(max + 1);
	}

	private static JSONArray rows(Request req, String table) {
		return req.server.data("messages").getJSONArray(table);
	}

	private static void copy(Request req, JSONObject row, String... keys) {
		for (String key : keys) {
			row.put(key, req.param(key));
		}
	}

	private static JSONObject pick(JSONObject row, String... keys) {
		JSONObject json = new JSONObject(true);
		for (String key : keys) {
			json.put(key, row.getString(key));
		}
		return json;
	}
}
