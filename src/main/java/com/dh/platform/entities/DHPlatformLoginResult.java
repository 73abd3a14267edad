package com.dh.platform.entities;

/**
 * The signed-in user, handed to the game as JSON.
 */
public class DHPlatformLoginResult {
	public String token;
	public String sign;
	public String timestamp;
	public String logintype;
	public String mobileinfo;
	public String guestid;
	public String accountid;
	public String account;
	public String memo;
}
