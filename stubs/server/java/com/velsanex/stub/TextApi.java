// Stand-in for the app's backend server: the warm prompts of each screen and the FAQ.
package com.velsanex.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** 温馨提示 WarmPromptQuery.do 与常见问题 FAQuestion*.do，数据在 seed/texts.json。 */
public class TextApi {

	public static void register(BackendServer server) {
		server.handle("WarmPromptQuery", TextApi::warmPrompt);
		server.handle("FAQuestionForLoanInfo", req -> faqList(req, "LoanInfo"));
		server.handle("FAQuestionForInsurance", req -> faqList(req, "Insurance"));
		server.handle("FAQuestionForRepayment", req -> faqList(req, "Repayment"));
		server.handle("FAQuestionDetail", TextApi::faqDetail);
	}

	/** 某交易码下保存的提示，按顺序；没有的交易码返回空列表。 */
	static Object warmPrompt(Request req) {
		JSONArray notices = req.server.data("texts").getJSONObject("prompts").getJSONArray(req.param("TransCode"));
		JSONArray list = new JSONArray();
		if (notices != null) {
			for (int i = 0; i < notices.size(); i++) {
				JSONObject row = new JSONObject(true);
				row.put("NoticeContent", notices.getString(i));
				list.add(row);
			}
		}
		JSONObject json = BackendServer.ok();
		json.put("List", list);
		return json;
	}

	/** 某类问题的列表，按序号。 */
	static Object faqList(Request req, String category) {
		JSONArray list = new JSONArray();
		for (Object o : faqs(req)) {
			JSONObject faq = (JSONObject) o;
			if (category.equals(faq.getString("category"))) {
				JSONObject row = new JSONObject(true);
				row.put("QSeq", faq.getString("QSeq"));
				row.put("QTitle", faq.getString("QTitle"));
				row.put("QAnswer", faq.getString("QAnswer"));
				list.add(row);
			}
		}
		list.sort((a, b) -> Integer.compare(((JSONObject) a).getIntValue("QSeq"), ((JSONObject) b).getIntValue("QSeq")));
		JSONObject json = BackendServer.ok();
		json.put("List", list);
		return json;
	}

	/** 展开一个问题：浏览次数加一。 */
	static Object faqDetail(Request req) {
		for (Object o : faqs(req)) {
			JSONObject faq = (JSONObject) o;
			if (faq.getString("QSeq").equals(req.param("QSeq"))) {
				int count = faq.getIntValue("ViewCount") + 1;
				faq.put("ViewCount", String.valueOf(count));
				return BackendServer.ok();
			}
		}
		return BackendServer.error("该问题不存在");
	}

	private static JSONArray faqs(Request req) {
		return req.server.data("texts").getJSONArray("faqs");
	}
}
