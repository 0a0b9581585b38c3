/*
 * Holds one paid installment: the total and the principal, interest, penalty and fees already
 * deducted, plus the period number, the deduction day and a funds description, all as Strings.
 * Unlike the entities beside it that implement Serializable, it does not, so it cannot be put in a
 * Bundle with putSerializable.
 */
package com.velsanex.mobile.entity;

/***
 * 已还款信息表
 */
public class PaiedInfo {
	

	/**
	 * Not computed from the four deducted parts below; whatever value is set is returned as is, so
	 * nothing keeps it equal to their sum.
	 */
	private String DeductedTotalAmount;
	private String DeductedPrincipal;//已扣本金金额
	private String DeductedInterest;//已扣利息金额
	private String DeductedFine;//已扣罚息金额
	private String DeductedFee;//已扣费用金额
	private String MonthRepayPeriod;//期数
	private String DeductDay;//已还款天
	private String FundsDescribe;//资金描述
	
	public String getDeductDay() {
		return DeductDay;
	}
	public void setDeductDay(String deductDay) {
		DeductDay = deductDay;
	}
	public String getMonthRepayPeriod() {
		return MonthRepayPeriod;
	}
	public void setMonthRepayPeriod(String monthRepayPeriod) {
		MonthRepayPeriod = monthRepayPeriod;
	}
	public String getDeductedTotalAmount() {
		return DeductedTotalAmount;
	}
	public void setDeductedTotalAmount(String deductedTotalAmount) {
		DeductedTotalAmount = deductedTotalAmount;
	}
	public String getDeductedPrincipal() {
		return DeductedPrincipal;
	}
	public void setDeductedPrincipal(String deductedPrincipal) {
		DeductedPrincipal = deductedPrincipal;
	}
	public String getDeductedInterest() {
		return DeductedInterest;
	}
	public void setDeductedInterest(String deductedInterest) {
		DeductedInterest = deductedInterest;
	}
	public String getDeductedFine() {
		return DeductedFine;
	}
	public void setDeductedFine(String deductedFine) {
		DeductedFine = deductedFine;
	}
	public String getDeductedFee() {
		return DeductedFee;
	}
	public void setDeductedFee(String deductedFee) {
		DeductedFee = deductedFee;
	}
	public String getFundsDescribe() {
		return FundsDescribe;
	}
	public void setFundsDescribe(String fundsDescribe) {
		FundsDescribe = fundsDescribe;
	}
	

}
