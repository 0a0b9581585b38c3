/*
 * Holds one row of an agreed repayment schedule: period fields, due date and actual debit date,
 * the total, interest and principal due, principal paid and still owed, a change status and days
 * overdue. Every field is a String passed straight through its getter and setter, and no field is
 * derived from another. Like PaiedInfo, it is not Serializable.
 */
package com.velsanex.mobile.entity;

/***
 * 约定还款计划信息表
 */
public class RepaymentPlanInfo {

	private String repayDeadline;//还款期数
	
	private String repayPeriod;//还款期次
	
	private String maturityDay;//到期日
	
	/**
	 * Nothing here checks this total against paymentMonthInterest plus paymentMonthRepay; the
	 * three are set independently.
	 */
	private String paymentMonthAmount;//应还款总额
	
	private String paymentMonthInterest;//应还利息
	
	private String paymentMonthRepay;//应还本金
	
	private String payedMonthRepay;//已还本金
	
	/**
	 * Likewise independent of payedMonthRepay. Amounts are text, so any arithmetic needs parsing,
	 * for example turning "1000.00" into a number.
	 */
	private String leftAmount;//尚欠本金
	
	private String realDebitDay;//实际到期日
	
	private String changeStatus;//异动状态
	
	/**
	 * Stored as a String, so "10" compares below "9" as text; numeric checks must parse it.
	 */
	private String overdueDays;//逾期天数
	
	
	public String getRepayDeadline() {
		return repayDeadline;
	}

	public void setRepayDeadline(String repayDeadline) {
		this.repayDeadline = repayDeadline;
	}

	public String getRepayPeriod() {
		return repayPeriod;
	}

	public void setRepayPeriod(String repayPeriod) {
		this.repayPeriod = repayPeriod;
	}

	public String getMaturityDay() {
		return maturityDay;
	}

	public void setMaturityDay(String maturityDay) {
		this.maturityDay = maturityDay;
	}

	public String getPaymentMonthAmount() {
		return paymentMonthAmount;
	}

	public void setPaymentMonthAmount(String paymentMonthAmount) {
		this.paymentMonthAmount = paymentMonthAmount;
	}

	public String getPaymentMonthInterest() {
		return paymentMonthInterest;
	}

	public void setPaymentMonthInterest(String paymentMonthInterest) {
		this.paymentMonthInterest = paymentMonthInterest;
	}

	public String getPaymentMonthRepay() {
		return paymentMonthRepay;
	}

	public void setPaymentMonthRepay(String paymentMonthRepay) {
		this.paymentMonthRepay = paymentMonthRepay;
	}

	public String getPayedMonthRepay() {
		return payedMonthRepay;
	}

	public void setPayedMonthRepay(String payedMonthRepay) {
		this.payedMonthRepay = payedMonthRepay;
	}

	public String getLeftAmount() {
		return leftAmount;
	}

	public void setLeftAmount(String leftAmount) {
		this.leftAmount = leftAmount;
	}

	public String getRealDebitDay() {
		return realDebitDay;
	}

	public void setRealDebitDay(String realDebitDay) {
		this.realDebitDay = realDebitDay;
	}

	public String getChangeStatus() {
		return changeStatus;
	}

	public void setChangeStatus(String changeStatus) {
		this.changeStatus = changeStatus;
	}

	public String getOverdueDays() {
		return overdueDays;
	}

	public void setOverdueDays(String overdueDays) {
		this.overdueDays = overdueDays;
	}


	

}
