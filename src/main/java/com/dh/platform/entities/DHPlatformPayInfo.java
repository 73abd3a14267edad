/*
 * Pay request data as plain fields with getters; price and proNum are strings, roleLevel is an
 * int, and nothing here parses or checks a value.
 */
package com.dh.platform.entities;

/**
 * What the game pays for; the game hands it to pay as JSON.
 */
public class DHPlatformPayInfo {
	private String proId;
	private String proName;
	private String proNum;
	private String price;
	private String areaId;
	private String roleId;
	private int roleLevel;
	private String memo;
	private String sdk_memo;

	public String getProId() {
		return proId;
	}

	public String getProName() {
		return proName;
	}

	public String getProNum() {
		return proNum;
	}

	public String getPrice() {
		return price;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getRoleId() {
		return roleId;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public String getMemo() {
		return memo;
	}

	public String getSdk_memo() {
		return sdk_memo;
	}

	/**
	 * The only setter, so sdk_memo is the one field that can change after the object is built.
	 */
	public void setSdk_memo(String sdk_memo) {
		this.sdk_memo = sdk_memo;
	}
}
