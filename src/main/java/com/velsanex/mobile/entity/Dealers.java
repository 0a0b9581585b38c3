/*
 * Serializable record of one dealer, with address, display name, postcode, service phone, dealer
 * number and map position, all kept as strings with no parsing or checks. Because toString returns
 * netShow alone, a list built on these objects shows only the name.
 */
package com.velsanex.mobile.entity;

import java.io.Serializable;

/***
 * 经销商信息表
 */
public class Dealers implements Serializable {

	private static final long serialVersionUID = -4847929999997710941L;
	private String addRess;// 地址
	private String netShow;// 经销商名称
	private String postCode;// 邮编
	private String server_tel;// 服务电话
	private String vendorID;// 经销商编号
	/**
	 * Coordinates stay as text, so code that places a dealer on a map must parse lat and lon
	 * itself and handle blanks.
	 */
	private String lat;// 纬度
	private String lon;// 经度

	public String getAddRess() {
		return addRess;
	}

	public void setAddRess(String addRess) {
		this.addRess = addRess;
	}

	public String getNetShow() {
		return netShow;
	}

	public void setNetShow(String netShow) {
		this.netShow = netShow;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getServer_tel() {
		return server_tel;
	}

	public void setServer_tel(String server_tel) {
		this.server_tel = server_tel;
	}

	public String getVendorID() {
		return vendorID;
	}

	public void setVendorID(String vendorID) {
		this.vendorID = vendorID;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	/**
	 * 下拉框显示经销商名称
	 */
	@Override
	public String toString() {
		return netShow;
	}
}
