// Stand-in for the app's backend server: the business notices, prepayment trial, settlement mailing and photo uploads.
package com.velsanex.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * 业务办理：须知图片（PrepaymentNotesQuery 等四个，把 seed/business.json 的须知文字画成 PNG）、
 * 入口预检（PrepaymentInfo、ContractSettle、InsuranceQueryInfo、RepaymentAccountNotesQueryInfo）、
 * 提前还款试算 PrepaymentTrial、结清资料邮寄 ContractMailState、保单及划款授权书上传与今日上传历史。
 * 上传的图片记在 business.json 的 uploads 中（内存，reset() 清空），属于会话的当前合同。
 */
public class BusinessApi {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter PATH_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	/** 应用判断“未结清”时比对的原文 */
	static final String NOT_SETTLED = "非常抱歉，您的贷款尚未结清不能查询!";

	static {
		System.setProperty("java.awt.headless", "true");
	}

	public static void register(BackendServer server) {
		for (String notice : new String[] {"PrepaymentNotesQuery", "ContractNotesQuery", "InsuranceQuery",
				"RepaymentAccountNotesQuery"}) {
			server.handle(notice, BusinessApi::noticeImage);
		}
		for (String gate : new String[] {"PrepaymentInfo", "ContractSettle", "InsuranceQueryInfo",
				"RepaymentAccountNotesQueryInfo"}) {
			server.handle(gate, BackendServer.requireLogin(req -> BackendServer.ok()));
		}
		server.handle("PrepaymentTrial", BackendServer.requireLogin(BusinessApi::prepaymentTrial));
		server.handle("ContractMailState", BackendServer.requireLogin(BusinessApi::mailState));
		server.handle("UploadImageInsurance", BackendServer.requireLogin(req -> upload(req, "1")));
		server.handle("UploadImageRepaymentAccountNotes", BackendServer.requireLogin(req -> upload(req, "2")));
		server.handle("UploadImgListQuery", BackendServer.requireLogin(BusinessApi::uploadList));
	}

	/** 须知图片：标题和逐条文字，按宽度折行画在白底上。 */
	static Object noticeImage(Request req) throws IOException {
		JSONObject notice = req.server.data("business").getJSONObject("notices").getJSONObject(req.name);
		int width = 720;
		int margin = 32;
		Font titleFont = new Font("WenQuanYi Micro Hei", Font.BOLD, 34);
		Font textFont = new Font("WenQuanYi Micro Hei", Font.PLAIN, 26);
		Graphics2D probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		FontMetrics fm = probe.getFontMetrics(textFont);
		List<String> rows = new ArrayList<String>();
		for (Object o : notice.getJSONArray("lines")) {
			String line = (String) o;
			int start = 0;
			for (int end = 1; end <= line.length(); end++) {
				// 标点不放在行首
				if (fm.stringWidth(line.substring(start, end)) > width - 2 * margin
						&& "，。；、：".indexOf(line.charAt(end - 1)) < 0) {
					rows.add(line.substring(start, end - 1));
					start = end - 1;
				}
			}
			rows.add(line.substring(start));
		}
		probe.dispose();
		int lineHeight = fm.getHeight() + 10;
		BufferedImage image = new BufferedImage(width, 120 + rows.size() * lineHeight + margin,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(new Color(0x1E6FD9));
		g.setFont(titleFont);
		String title = notice.getString("title");
		g.drawString(title, (width - g.getFontMetrics().stringWidth(title)) / 2, 70);
		g.setColor(new Color(0x333333));
		g.setFont(textFont);
		int y = 120 + fm.getAscent();
		for (String row : rows) {
			g.drawString(row, margin, y);
			y += lineHeight;
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * 提前还款试算，截至 AdvanceRepayDate 中午12点（营业时间过了12点则为次日）：
	 * 当期应还 = 到期未还各期本息 + 剩余本金自上一到期日起按日计的利息（年利率/360）；
	 * 补偿金 = 剩余本金 × 按放款后月数定的比例；其他费用 = 未还罚息、催收工本费、手续费等；
	 * 应付总额 = 当期应还 + 剩余本金 + 补偿金 + 其他费用 − 保证金。
	 */
	static Object prepaymentTrial(Request req) {
		JSONObject contract = contract(req, req.param("ContractNo"));
		if (contract == null) {
			return BackendServer.error("合同号不存在或不属于当前用户");
		}
		LoanBook book = LoanBook.of(req.server, contract);
		if (book.settled()) {
			return BackendServer.error("该合同已结清，无需提前还款");
		}
		LocalDateTime now = req.server.now();
		LocalDate repayDay = now.getHour() < 12 ? book.today : book.today.plusDays(1);
		BigDecimal principal = LoanBook.ZERO;
		BigDecimal interest = LoanBook.ZERO;
		LocalDate lastDue = LocalDate.parse(contract.getString("loansDate"));
		for (LoanBook.Instalment i : book.plan()) {
			if (i.maturityDay.isAfter(repayDay)) {
				break;
			}
			lastDue = i.maturityDay;
			if (!i.paid()) {
				principal = principal.add(i.principal.subtract(i.principalPaid));
				interest = interest.add(i.interest.subtract(i.interestPaid));
			}
		}
		BigDecimal after = book.principalBalance().subtract(principal);
		BigDecimal accrued = after.multiply(new BigDecimal(contract.getString("annualRate")))
				.multiply(new BigDecimal(ChronoUnit.DAYS.between(lastDue, repayDay)))
				.divide(new BigDecimal(360), 2, RoundingMode.HALF_UP);
		BigDecimal current = principal.add(interest).add(accrued);
		JSONObject terms = req.server.data("business").getJSONObject("prepayment");
		long months = ChronoUnit.MONTHS.between(LocalDate.parse(contract.getString("loansDate")), repayDay);
		BigDecimal rate = BigDecimal.ZERO;
		for (Object o : terms.getJSONArray("compensationRates")) {
			JSONObject step = (JSONObject) o;
			if (months < step.getIntValue("months")) {
				rate = new BigDecimal(step.getString("rate"));
				break;
			}
		}
		BigDecimal reimburse = after.multiply(rate).setScale(2, RoundingMode.HALF_UP);
		LoanBook.Sums balance = book.balance();
		BigDecimal other = balance.fine.add(balance.costFee).add(balance.fee);
		String depositText = terms.getJSONObject("deposits").getString(contract.getString("applyNo"));
		BigDecimal deposit = LoanBook.money(depositText == null ? "0" : depositText);
		BigDecimal total = current.add(after).add(reimburse).add(other).subtract(deposit);
		JSONObject json = BackendServer.ok();
		json.put("AdvanceRepayDate", repayDay.format(DAY));
		json.put("RepayTotalAmt", total.toPlainString());
		json.put("TransQueryDate", book.today.format(DAY));
		json.put("CurRepayAmount", current.toPlainString());
		json.put("ReAfterAmtBalance", after.toPlainString());
		json.put("AdvanceRepayReimburse", reimburse.toPlainString());
		json.put("OtherPaymentFee", other.toPlainString());
		json.put("AdvanceDepositAmt", deposit.toPlainString());
		json.put("DEDIT_PCT", rate.movePointRight(2).stripTrailingZeros().toPlainString() + "%");
		return json;
	}

	/** 结清资料邮寄状态：未结清时答应用比对的那句话；已结清时寄出日已到为 "200" 及快递信息，否则 "100"。 */
	static Object mailState(Request req) {
		JSONObject contract = contract(req, req.param("ApplyNo"));
		if (contract == null) {
			return BackendServer.error("合同号不存在或不属于当前用户");
		}
		JSONObject json = BackendServer.ok();
		if (!LoanBook.of(req.server, contract).settled()) {
			json.put("message", NOT_SETTLED);
			return json;
		}
		JSONObject mail = req.server.data("business").getJSONObject("mails").getJSONObject(contract.getString("applyNo"));
		boolean sent = mail != null && !LocalDate.parse(mail.getString("sendDate")).isAfter(req.server.now().toLocalDate());
		json.put("Status", sent ? "200" : "100");
		json.put("SendDate", sent ? mail.getString("sendDate") : "");
		json.put("Receiver", sent ? mail.getString("receiver") : "");
		json.put("ExpressCompanyName", sent ? mail.getString("expressCompanyName") : "");
		json.put("ExpressNo", sent ? mail.getString("expressNo") : "");
		return json;
	}

	/** 上传一张图片（每次一个文件），记到会话的当前合同；只收 JPEG、PNG。 */
	static Object upload(Request req, String tranType) {
		if (req.files.isEmpty() || req.files.get(0).bytes.length == 0) {
			return BackendServer.error("请选择要上传的图片");
		}
		Request.FilePart file = req.files.get(0);
		String fileType = imageType(file.bytes);
		if (fileType == null) {
			return BackendServer.error("图片格式不正确，请上传jpg或png图片");
		}
		JSONArray uploads = req.server.data("business").getJSONArray("uploads");
		LocalDateTime now = req.server.now();
		JSONObject row = new JSONObject(true);
		row.put("fileId", String.valueOf(uploads.size() + 1));
		row.put("applyNo", req.session.currentApplyNo);
		row.put("tranType", tranType);
		row.put("uploadTime", now.format(TIME));
		row.put("tranState", "0");
		row.put("retryTime", "0");
		row.put("pathDate", now.format(PATH_DAY));
		row.put("fileType", fileType);
		row.put("fileSourceName", file.fileName);
		row.put("bytes", file.bytes);
		uploads.add(row);
		return BackendServer.ok();
	}

	/** 今日上传历史：该合同（空则为当前合同）此类上传中，上传日为营业日的，按上传先后。 */
	static Object uploadList(Request req) {
		JSONObject contract = contract(req, req.param("contractNo"));
		if (contract == null) {
			return BackendServer.error("合同号不存在或不属于当前用户");
		}
		String today = req.server.now().format(PATH_DAY);
		JSONArray list = new JSONArray();
		for (Object o : req.server.data("business").getJSONArray("uploads")) {
			JSONObject upload = (JSONObject) o;
			if (contract.getString("applyNo").equals(upload.getString("applyNo"))
					&& req.param("tranType").equals(upload.getString("tranType"))
					&& today.equals(upload.getString("pathDate"))) {
				JSONObject row = new JSONObject(true);
				for (String key : new String[] {"fileId", "uploadTime", "tranType", "tranState", "retryTime",
						"pathDate", "fileType", "fileSourceName"}) {
					row.put(key, upload.getString(key));
				}
				list.add(row);
			}
		}
		JSONObject json = BackendServer.ok();
		json.put("List", list);
		return json;
	}

	/** 请求所指的合同：空或 "null" 为会话的当前合同，否则须是本人的合同（不是则为 null）。 */
	private static JSONObject contract(Request req, String applyNo) {
		if (applyNo.isEmpty() || "null".equals(applyNo)) {
			return LoginApi.currentContract(req);
		}
		for (JSONObject contract : LoginApi.contractsOf(req.server, req.session.userId)) {
			if (contract.getString("applyNo").equals(applyNo)) {
				return contract;
			}
		}
		return null;
	}

	/** 按文件头判断：jpg、png，其它为 null。 */
	private static String imageType(byte[] b) {
		if (b.length > 3 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8 && (b[2] & 0xFF) == 0xFF) {
			return "jpg";
		}
		if (b.length > 8 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "png";
		}
		return null;
	}
}
