// Stand-in for the lender's loan accounts: a contract's repayment plan computed from its terms, and its deduction ledger.
package com.velsanex.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个合同的账：还款计划按合同条款（users.json 的 loanAmount、annualRate、totalPeriods、loansDate、repaymentDay，
 * 等额本息）算出；扣款是 seed/loan.json 的流水；已还、余额、到期未还都是截至替身营业日 server.now() 的计划与流水之和。
 * seed/loan.json：rules（罚息日利率等），contracts.&lt;applyNo&gt;.fees（收取的手续费、抵押登记费）与 .ledger（扣款流水）。
 * <p>
 * 流水一行：deductDay、period、fundsDescribe（"2" 月还款本息、"3" 逾期罚息、"4" 提前还款本金利息、"1" 提前还款补偿金、
 * "手续费"、"抵押登记费"、"催收工本费1"、"催收工本费2"）、principal、interest、fine、fee。
 * "4" 的本金从其期次起依次冲抵各期本金，这些期变更状态为 "1"（提前还款），不再计息。
 * 逾期：到期日之后未还清的期，按 dailyPenaltyRate 对该期本息计罚息，逾期超过 collectionFeeAfterDays 天收一次催收工本费。
 */
public class LoanBook {

	static final BigDecimal ZERO = new BigDecimal("0.00");

	public final JSONObject contract;
	/** 营业日 */
	public final LocalDate today;
	private final JSONObject terms;
	/** 已收取的手续费、抵押登记费 {date, name, amount} */
	private final JSONArray fees = new JSONArray();
	private final List<JSONObject> ledger = new ArrayList<JSONObject>();
	private final List<Instalment> plan = new ArrayList<Instalment>();

	/** 会话当前合同的账（须已登录）。 */
	public static LoanBook of(Request req) {
		return of(req.server, LoginApi.currentContract(req));
	}

	public static LoanBook of(BackendServer server, JSONObject contract) {
		return new LoanBook(server, contract);
	}

	private LoanBook(BackendServer server, JSONObject contract) {
		this.contract = contract;
		this.today = server.now().toLocalDate();
		JSONObject loan = server.data("loan");
		terms = loan.getJSONObject("rules");
		JSONObject book = loan.getJSONObject("contracts").getJSONObject(contract.getString("applyNo"));
		if (book != null) {
			fees.addAll(book.getJSONArray("fees"));
			for (Object o : book.getJSONArray("ledger")) {
				JSONObject row = (JSONObject) o;
				if (!LocalDate.parse(row.getString("deductDay")).isAfter(today)) {
					ledger.add(row);
				}
			}
		}
		schedule();
		post();
	}

	/** 还款计划，按期次。 */
	public List<Instalment> plan() {
		return plan;
	}

	/** 截至营业日的扣款流水，按日期先后。 */
	public List<JSONObject> ledger() {
		return ledger;
	}

	/** 剩余本金（贷款金额减去已还的全部本金）。 */
	public BigDecimal principalBalance() {
		BigDecimal paid = ZERO;
		for (Instalment i : plan) {
			paid = paid.add(i.principalPaid);
		}
		return money(contract.getString("loanAmount")).subtract(paid);
	}

	/** 各期均已还清（含提前还款结清）。 */
	public boolean settled() {
		for (Instalment i : plan) {
			if (!i.paid()) {
				return false;
			}
		}
		return true;
	}

	/** 计划利息合计。 */
	public BigDecimal totalInterest() {
		BigDecimal sum = ZERO;
		for (Instalment i : plan) {
			sum = sum.add(i.interest);
		}
		return sum;
	}

	/** 合同到期日（末期到期日）。 */
	public LocalDate maturityDay() {
		return plan.get(plan.size() - 1).maturityDay;
	}

	/** 已还：按流水的资金类别汇总；periods 为已还清的期数。 */
	public Sums repaid() {
		Sums s = new Sums();
		for (JSONObject row : ledger) {
			String kind = row.getString("fundsDescribe");
			if ("2".equals(kind)) {
				s.principal = s.principal.add(money(row.getString("principal")));
				s.interest = s.interest.add(money(row.getString("interest")));
			} else if ("3".equals(kind)) {
				s.fine = s.fine.add(money(row.getString("fine")));
			} else if ("1".equals(kind) || "4".equals(kind)) {
				s.advance = s.advance.add(amount(row));
			} else if (kind.startsWith("催收工本费")) {
				s.costFee = s.costFee.add(money(row.getString("fee")));
			} else {
				s.fee = s.fee.add(money(row.getString("fee")));
			}
		}
		for (Instalment i : plan) {
			if (i.paid()) {
				s.periods++;
			}
		}
		return s.total();
	}

	/** 余额：剩余本金，及未还清各期的未还利息、费用、罚息、催收工本费；periods 为未还清的期数。 */
	public Sums balance() {
		Sums s = unpaid(false);
		s.principal = principalBalance();
		return s.total();
	}

	/** 到期未还：到期日在营业日之前且未还清的各期。 */
	public Sums dueUnpaid() {
		return unpaid(true).total();
	}

	private Sums unpaid(boolean dueOnly) {
		Sums s = new Sums();
		for (Instalment i : plan) {
			if (dueOnly && !i.maturityDay.isBefore(today)) {
				continue;
			}
			if (!i.paid()) {
				s.principal = s.principal.add(i.principal.subtract(i.principalPaid));
				s.interest = s.interest.add(i.interest.subtract(i.interestPaid));
				s.periods++;
			}
			s.fine = s.fine.add(i.fine.subtract(i.finePaid));
			s.costFee = s.costFee.add(i.costFee.subtract(i.costFeePaid));
		}
		s.fee = unpaidFees();
		return s;
	}

	/** 已收取（日期不晚于营业日）而未扣的手续费、抵押登记费。 */
	private BigDecimal unpaidFees() {
		BigDecimal sum = ZERO;
		for (JSONObject row : ledger) {
			String kind = row.getString("fundsDescribe");
			if ("手续费".equals(kind) || "抵押登记费".equals(kind)) {
				sum = sum.subtract(money(row.getString("fee")));
			}
		}
		for (int k = 0; k < fees.size(); k++) {
			JSONObject fee = fees.getJSONObject(k);
			if (!LocalDate.parse(fee.getString("date")).isAfter(today)) {
				sum = sum.add(money(fee.getString("amount")));
			}
		}
		return sum.max(ZERO);
	}

	/** 等额本息：月利率 = 年利率 / 12，每期利息 = 期初本金 × 月利率，末期还清余下本金。 */
	private void schedule() {
		BigDecimal amount = money(contract.getString("loanAmount"));
		int n = contract.getIntValue("totalPeriods");
		BigDecimal r = new BigDecimal(contract.getString("annualRate")).divide(new BigDecimal(12), MathContext.DECIMAL128);
		BigDecimal f = BigDecimal.ONE.add(r).pow(n, MathContext.DECIMAL128);
		BigDecimal payment = amount.multiply(r).multiply(f)
				.divide(f.subtract(BigDecimal.ONE), MathContext.DECIMAL128).setScale(2, RoundingMode.HALF_UP);
		LocalDate start = LocalDate.parse(contract.getString("loansDate"));
		int day = contract.getIntValue("repaymentDay");
		BigDecimal left = amount;
		for (int k = 1; k <= n; k++) {
			Instalment i = new Instalment();
			i.period = k;
			LocalDate month = start.plusMonths(k);
			i.maturityDay = month.withDayOfMonth(Math.min(day, month.lengthOfMonth()));
			i.interest = left.multiply(r).setScale(2, RoundingMode.HALF_UP);
			i.principal = k == n ? left : payment.subtract(i.interest);
			left = left.subtract(i.principal);
			i.leftAmount = left;
			plan.add(i);
		}
	}

	/** 把流水记到各期，再算各期的逾期天数、罚息和催收工本费。 */
	private void post() {
		for (JSONObject row : ledger) {
			String kind = row.getString("fundsDescribe");
			Instalment i = plan.get(row.getIntValue("period") - 1);
			LocalDate day = LocalDate.parse(row.getString("deductDay"));
			if ("2".equals(kind)) {
				i.principalPaid = i.principalPaid.add(money(row.getString("principal")));
				i.interestPaid = i.interestPaid.add(money(row.getString("interest")));
				i.realDebitDay = day;
			} else if ("3".equals(kind)) {
				i.finePaid = i.finePaid.add(money(row.getString("fine")));
			} else if (kind.startsWith("催收工本费")) {
				i.costFeePaid = i.costFeePaid.add(money(row.getString("fee")));
			} else if ("4".equals(kind)) {
				BigDecimal rest = money(row.getString("principal"));
				for (int k = i.period - 1; k < plan.size() && rest.signum() > 0; k++) {
					Instalment p = plan.get(k);
					BigDecimal part = rest.min(p.principal.subtract(p.principalPaid));
					p.principalPaid = p.principalPaid.add(part);
					p.changeStatus = "1";
					p.realDebitDay = day;
					rest = rest.subtract(part);
				}
			}
		}
		BigDecimal rate = new BigDecimal(terms.getString("dailyPenaltyRate"));
		BigDecimal collectionFee = money(terms.getString("collectionFee"));
		int afterDays = terms.getIntValue("collectionFeeAfterDays");
		for (Instalment i : plan) {
			LocalDate end = i.paid() ? i.realDebitDay : today;
			long days = ChronoUnit.DAYS.between(i.maturityDay, end);
			if (days > 0) {
				i.overdueDays = (int) days;
				i.fine = i.amount().multiply(rate).multiply(new BigDecimal(days)).setScale(2, RoundingMode.HALF_UP);
				if (days > afterDays) {
					i.costFee = collectionFee;
				}
			}
		}
	}

	static BigDecimal money(String s) {
		return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
	}

	private static BigDecimal amount(JSONObject row) {
		return money(row.getString("principal")).add(money(row.getString("interest")))
				.add(money(row.getString("fine"))).add(money(row.getString("fee")));
	}

	/** 计划中的一期。金额均为两位小数。 */
	public static class Instalment {
		public int period;
		public LocalDate maturityDay;
		/** 应还本金、应还利息 */
		public BigDecimal principal;
		public BigDecimal interest;
		/** 按计划还完本期后的剩余本金 */
		public BigDecimal leftAmount;
		/** 已还本金、利息、罚息、催收工本费 */
		public BigDecimal principalPaid = ZERO;
		public BigDecimal interestPaid = ZERO;
		public BigDecimal finePaid = ZERO;
		public BigDecimal costFeePaid = ZERO;
		/** 应计罚息、催收工本费 */
		public BigDecimal fine = ZERO;
		public BigDecimal costFee = ZERO;
		/** 实际还款日（本期最后一笔本金扣款日），未还为 null */
		public LocalDate realDebitDay;
		/** "0" 无、"1" 提前还款 */
		public String changeStatus = "0";
		/** 逾期天数：还清日（未还清为营业日）晚于到期日的天数 */
		public int overdueDays;

		/** 本期本息 */
		public BigDecimal amount() {
			return principal.add(interest);
		}

		/** 本金已还清，且利息已还清或已提前还款（不再计息）。 */
		public boolean paid() {
			return principalPaid.compareTo(principal) >= 0
					&& ("1".equals(changeStatus) || interestPaid.compareTo(interest) >= 0);
		}
	}

	/** 按类别的金额合计。 */
	public static class Sums {
		public BigDecimal principal = ZERO;
		public BigDecimal interest = ZERO;
		/** 手续费、抵押登记费 */
		public BigDecimal fee = ZERO;
		/** 罚息 */
		public BigDecimal fine = ZERO;
		/** 催收工本费 */
		public BigDecimal costFee = ZERO;
		/** 提前还款（本金利息及补偿金），只用于已还 */
		public BigDecimal advance = ZERO;
		public BigDecimal total = ZERO;
		public int periods;

		private Sums total() {
			total = principal.add(interest).add(fee).add(fine).add(costFee).add(advance);
			return this;
		}
	}
}
