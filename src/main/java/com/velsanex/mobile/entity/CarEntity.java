/*
 * Serializable holder for one vehicle listing: lowest price, id, name, picture id, area type and
 * vehicle type, all kept as text with no parsing or checks. The fixed serialVersionUID keeps
 * earlier serialized instances readable while the fields stay compatible.
 */
package com.velsanex.mobile.entity;

import java.io.Serializable;

/***
 * 发现精选——车辆 信息表
 */
public class CarEntity implements Serializable{

	private static final long serialVersionUID = 4526407208545058787L;
	/**
	 * Stored as a String, so a numeric comparison or sort must parse it first; as text, "9" sorts
	 * after "10".
	 */
	private String LowConfigPrice;//最低配置的价格
	private String MotorCycleId;//摩托车型号_id
	private String MotorCycleName;//摩托车名字
	private String MotorCyclePicId;//图片id
	private String MotorCycleAreaType;//地区类型
	private String MotorCycleType;//摩托车车型

	public String getLowConfigPrice() {
		return LowConfigPrice;
	}

	public void setLowConfigPrice(String lowConfigPrice) {
		LowConfigPrice = lowConfigPrice;
	}

	public String getMotorCycleId() {
		return MotorCycleId;
	}

	public void setMotorCycleId(String motorCycleId) {
		MotorCycleId = motorCycleId;
	}

	public String getMotorCycleName() {
		return MotorCycleName;
	}

	public void setMotorCycleName(String motorCycleName) {
		MotorCycleName = motorCycleName;
	}

	public String getMotorCyclePicId() {
		return MotorCyclePicId;
	}

	public void setMotorCyclePicId(String motorCyclePicId) {
		MotorCyclePicId = motorCyclePicId;
	}

	public String getMotorCycleAreaType() {
		return MotorCycleAreaType;
	}

	public void setMotorCycleAreaType(String motorCycleAreaType) {
		MotorCycleAreaType = motorCycleAreaType;
	}

	public String getMotorCycleType() {
		return MotorCycleType;
	}

	public void setMotorCycleType(String motorCycleType) {
		MotorCycleType = motorCycleType;
	}

	/**
	 * Returns only the name, so a widget that renders the object through toString shows the name,
	 * or null if none was set.
	 */
	@Override
	public String toString() {
		return MotorCycleName;
	}
}
