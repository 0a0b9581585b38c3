// Stand-in for the app's backend server: the loan inquiries of "my loan", answered from LoanBook for the session's current contract.
package com.velsanex.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 贷款查询：repaymentInformation.do、LoanBaseInformationQuery.do、HastheRepaymentQuery.do、BalanceQuery.do、
 * MaturityNotRepaymentQuery.do、LoanAccountInformationQuery.do、RepaymentPlanQuery.do、RepaymentDetailQuery.do。
 * 都针对会话的当前合同（changeContractNo.do 切换），金额由 LoanBook 按营业日算出。
 */
public class LoanApi {

	public static void register(BackendServer server) {
		server.handle("repaymentInformation", BackendServer.requireLogin(LoanApi::repaymentInformation));
		server.handle("LoanBaseInformationQuery", BackendServer.requireLogin(LoanApi::baseInformation));
		server.handle("HastheRepaymentQuery", BackendServer.requireLogin(LoanApi::repaid));
		server.handle("BalanceQuery", BackendServer.requireLogin(LoanApi::balance));
		server.handle("MaturityNotRepaymentQuery", BackendServer.requireLogin(LoanApi::dueUnpaid));
		server.handle("LoanAccountInformationQuery", BackendServer.requireLogin(LoanApi::account));
		server.handle("RepaymentPlanQuery", BackendServer.requireLogin(LoanApi::plan));
		server.handle("RepaymentDetailQuery", BackendServer.requireLogin(LoanApi::deductions));
	}

	/** 还款信息入口的预查：无副作用（应用不读内容）。 */
	static Object repaymentInformation(Request req) {
		return BackendServer.ok();
	}

	/** 贷款基本信息：合同条款与计划利息合计。 */
	static Object baseInformation(Request req) {
		LoanBook book = LoanBook.of(req);
		JSONObject c = book.contract;
		LocalDate loansDate = LocalDate.parse(c.getString("loansDate"));
		// 保险按年续保：到期日为营业日之后最近一个放款周年日的前一天
		LocalDate insurance = loansDate.plusYears(1);
		while (!insurance.isAfter(book.today)) {
			insurance = insurance.plusYears(1);
		}
		BigDecimal amount = LoanBook.money(c.getString("loanAmount"));
		JSONObject json = BackendServer.ok();
		json.put("Brand", c.getString("brand") + " " + c.getString("carModel"));
		json.put("FrameNo", c.getString("frameNo"));
		json.put("LoanProduct", c.getString("loanProduct"));
		json.put("LoansDate", c.getString("loansDate"));
		json.put("ContractMaturityDay", book.maturityDay().toString());
		json.put("InsuranceMaturityDay", insurance.minusDays(1).toString());
		json.put("RepaymentDate", c.getString("repaymentDay"));
		json.put("TotalPeriods", c.getString("totalPeriods"));
		json.put("LoanAmount", amount.toPlainString());
		json.put("Interest", book.totalInterest().toPlainString());
		json.put("TotalAmount", amount.add(book.totalInterest()).toPlainString());
		return json;
	}

	/** 已还信息：流水按资金类别之和。 */
	static Object repaid(Request req) {
		LoanBook.Sums s = LoanBook.of(req).repaid();
		JSONObject json = BackendServer.ok();
		json.put("ReAmount", s.principal.toPlainString());
		json.put("ReInterest", s.interest.toPlainString());
		json.put("ReFee", s.fee.toPlainString());
		json.put("ReFine", s.fine.toPlainString());
		json.put("ReCostFee", s.costFee.toPlainString());
		json.put("RePeriods", String.valueOf(s.periods));
		json.put("ReAdvanceRepayAmt", s.advance.toPlainString());
		json.put("ReTotalAmount", s.total.toPlainString());
		return json;
	}

	/** 余额：剩余本金及未还清各期的未还部分。 */
	static Object balance(Request req) {
		LoanBook.Sums s = LoanBook.of(req).balance();
		JSONObject json = BackendServer.ok();
		json.put("CorpusBalance", s.principal.toPlainString());
		json.put("InterestBalance", s.interest.toPlainString());
		json.put("NoReFee", s.fee.toPlainString());
		json.put("NoReFine", s.fine.toPlainString());
		json.put("NoReCostFee", s.costFee.toPlainString());
		json.put("NoReTotal", s.total.toPlainString());
		json.put("NoRePeriod", String.valueOf(s.periods));
		return json;
	}

	/** 到期未还：营业日前到期而未还清的各期。 */
	static Object dueUnpaid(Request req) {
		LoanBook.Sums s = LoanBook.of(req).dueUnpaid();
		JSONObject json = BackendServer.ok();
		json.put("MaturityNoReAmount", s.principal.toPlainString());
		json.put("MaturityNoReInterest", s.interest.toPlainString());
		json.put("MaturityNoReFee", s.fee.toPlainString());
		json.put("MaturityNoReFine", s.fine.toPlainString());
		json.put("MaturityNoReCostFee", s.costFee.toPlainString());
		json.put("MaturityNoReTotal", s.total.toPlainString());
		json.put("OverduePeriod", String.valueOf(s.periods));
		return json;
	}

	/** 还款账户：开户行、卡号（只露后四位）、户名。 */
	static Object account(Request req) {
		JSONObject a = LoginApi.currentContract(req).getJSONObject("repaymentAccount");
		String no = a.getString("accountNo");
		JSONObject json = BackendServer.ok();
		json.put("Account", a.getString("bankName") + " " + no.substring(0, 4) + " **** **** "
				+ no.substring(no.length() - 4) + " " + a.getString("accountName"));
		return json;
	}

	/** 还款计划及对账单，按期次分页。 */
	static Object plan(Request req) {
		int[] page = page(req);
		if (page == null) {
			return BackendServer.error("分页参数有误");
		}
		LoanBook book = LoanBook.of(req);
		List<LoanBook.Instalment> plan = book.plan();
		JSONArray list = new JSONArray();
		for (LoanBook.Instalment i : slice(plan, page)) {
			JSONObject row = new JSONObject(true);
			row.put("RepayPeriod", String.valueOf(i.period));
			row.put("MaturityDay", i.maturityDay.toString());
			row.put("PaymentMonthAmount", i.amount().toPlainString());
			row.put("PaymentMonthInterest", i.interest.toPlainString());
			row.put("PaymentMonthRepay", i.principal.toPlainString());
			row.put("PayedMonthRepay", i.principalPaid.toPlainString());
			row.put("LeftAmount", i.leftAmount.toPlainString());
			row.put("RealDebitDay", i.realDebitDay == null ? "" : i.realDebitDay.toString());
			row.put("ChangeStatus", i.changeStatus);
			row.put("OverdueDays", String.valueOf(i.overdueDays));
			list.add(row);
		}
		JSONObject json = BackendServer.ok();
		json.put("LoanAmount", LoanBook.money(book.contract.getString("loanAmount")).toPlainString());
		json.put("TotalRepayPeriod", book.contract.getString("totalPeriods"));
		json.put("total", String.valueOf(plan.size()));
		json.put("List", list);
		return json;
	}

	/** 扣款明细：截至营业日的流水，新的在前，分页。 */
	static Object deductions(Request req) {
		int[] page = page(req);
		if (page == null) {
			return BackendServer.error("分页参数有误");
		}
		List<JSONObject> ledger = new ArrayList<JSONObject>(LoanBook.of(req).ledger());
		Collections.reverse(ledger);
		JSONArray list = new JSONArray();
		for (JSONObject d : slice(ledger, page)) {
			BigDecimal principal = LoanBook.money(d.getString("principal"));
			BigDecimal interest = LoanBook.money(d.getString("interest"));
			BigDecimal fine = LoanBook.money(d.getString("fine"));
			BigDecimal fee = LoanBook.money(d.getString("fee"));
			JSONObject row = new JSONObject(true);
			row.put("DeductDay", d.getString("deductDay"));
			row.put("MonthRepayPeriod", d.getString("period"));
			row.put("DeductedTotalAmount", principal.add(interest).add(fine).add(fee).toPlainString());
			row.put("DeductedPrincipal", principal.toPlainString());
			row.put("DeductedInterest", interest.toPlainString());
			row.put("DeductedFine", fine.toPlainString());
			row.put("DeductedFee", fee.toPlainString());
			row.put("FundsDescribe", d.getString("fundsDescribe"));
			list.add(row);
		}
		JSONObject json = BackendServer.ok();
		json.put("total", String.valueOf(ledger.size()));
		json.put("List", list);
		return json;
	}

	/** page（从 1 起）与 limit，不是正整数时为 null。 */
	private static int[] page(Request req) {
		try {
			int page = Integer.parseInt(req.param("page"));
			int limit = Integer.parseInt(req.param("limit"));
			return page < 1 || limit < 1 ? null : new int[] {page, limit};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static <T> List<T> slice(List<T> all, int[] page) {
		int from = Math.min(all.size(), (page[0] - 1) * page[1]);
		return all.subList(from, Math.min(all.size(), from + page[1]));
	}
}
