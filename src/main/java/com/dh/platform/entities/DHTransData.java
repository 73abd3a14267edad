/*
 * A mutable record of one pay report: the game, area, user and role that paid, the product id,
 * name, count and price, the channel, two memos and payurl. Every field except id and retryCount
 * is a string with a plain getter and setter, and the class checks no value. retryCount, unlike
 * the rest, is a public field with no accessor.
 */
package com.dh.platform.entities;

/**
 * A pay report as TransDataDatabase stores it until it has been delivered.
 */
public class DHTransData {

	/** How often DHTransService still retries it */
	public int retryCount = 20;
	/**
	 * A long, unlike the other fields; it stays 0 until setId runs.
	 */
	private long id;
	private String gameid;
	private String areaid;
	private String userid;
	private String username;
	private String roleid;
	private String proid;
	private String proname;
	private String pronum;
	private String price;
	private String channel;
	private String memo;
	private String sdkmemo;
	private String payurl;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getProid() {
		return proid;
	}

	public void setProid(String proid) {
		this.proid = proid;
	}

	public String getProname() {
		return proname;
	}

	public void setProname(String proname) {
		this.proname = proname;
	}

	public String getPronum() {
		return pronum;
	}

	public void setPronum(String pronum) {
		this.pronum = pronum;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getSdkmemo() {
		return sdkmemo;
	}

	public void setSdkmemo(String sdkmemo) {
		this.sdkmemo = sdkmemo;
	}

	public String getPayurl() {
		return payurl;
	}

	public void setPayurl(String payurl) {
		this.payurl = payurl;
	}

	@Override
	public String toString() {
		// Leaves out the memos, price, channel, payurl and the game and role fields, so a logged
		// report shows only its id, user, product and remaining retries.
		return "DHTransData{id=" + id + ", userid=" + userid + ", proid=" + proid + ", retryCount=" + retryCount + "}";
	}
}
