/*
 * Serializable record of one contract linked to the logged-in user, holding application number,
 * contract number, person role, person type and user name as plain strings with no checks.
 * LoginActivity builds one per entry of the server's contract list and passes the whole list to
 * constant.setApplyInfos.
 */
package com.velsanex.mobile.entity;

import java.io.Serializable;

/***
 * 用户合同(申请件)信息表
 */
public class ApplyInfo implements Serializable {

	private static final long serialVersionUID = -8786058427668426852L;
	private String applyNo;// 申请编号
	private String contractNo;// 合同编号
	private String personRole;// 人员角色
	private String personType;// 人员类型
	private String userName;// 用户姓名

	public String getApplyNo() {
		return applyNo;
	}

	public void setApplyNo(String applyNo) {
		this.applyNo = applyNo;
	}

	public String getContractNo() {
		return contractNo;
	}

	public void setContractNo(String contractNo) {
		this.contractNo = contractNo;
	}

	public String getPersonRole() {
		return personRole;
	}

	public void setPersonRole(String personRole) {
		this.personRole = personRole;
	}

	public String getPersonType() {
		return personType;
	}

	public void setPersonType(String personType) {
		this.personType = personType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
