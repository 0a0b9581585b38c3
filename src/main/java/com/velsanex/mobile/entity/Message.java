/*
 * Drop-down option pairing a type code with a type name; both are stored as given, and toString
 * returns typeName, null until setTypeName runs.
 */
package com.velsanex.mobile.entity;

/***
 * 下拉框选项(类型代码、类型名称)
 */
public class Message {

	private String typeCode;// 类型代码，"-1"为"请选择"
	private String typeName;// 类型名称

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * 下拉框显示类型名称
	 */
	@Override
	public String toString() {
		return typeName;
	}
}
