/*
 * Serializable shipping record for one mailing: carrier name, tracking number, the person who
 * signed, send date and a status, all stored as unchecked Strings.
 */
package com.velsanex.mobile.entity;

import java.io.Serializable;

/***
 * 邮寄信息表
 */
public class Mail implements Serializable {

	private static final long serialVersionUID = -1044061624238785188L;
	private String ExpressCompanyName;// 物流公司

	private String ExpressNo;// 物流单号

	private String Receiver;// 签收人

	/**
	 * The date is a String, so ordering by it depends on its text format.
	 */
	private String SendDate;// 配送时间

	/**
	 * Free text as received; nothing here restricts it to a fixed set of states.
	 */
	private String status;// 物流状态

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSendDate() {
		return SendDate;
	}

	public void setSendDate(String sendDate) {
		SendDate = sendDate;
	}

	public String getReceiver() {
		return Receiver;
	}

	public void setReceiver(String receiver) {
		Receiver = receiver;
	}

	public String getExpressCompanyName() {
		return ExpressCompanyName;
	}

	public void setExpressCompanyName(String expressCompanyName) {
		ExpressCompanyName = expressCompanyName;
	}

	public String getExpressNo() {
		return ExpressNo;
	}

	public void setExpressNo(String expressNo) {
		ExpressNo = expressNo;
	}

}
