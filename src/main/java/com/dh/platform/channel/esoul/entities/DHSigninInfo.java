/*
 * One saved account in the sign-in history: its uid, name, token and a time. The afinal @Id
 * annotation makes uid the key of its sqlite row.
 */
package com.dh.platform.channel.esoul.entities;

import net.tsz.afinal.annotation.sqlite.Id;

/**
 * An account in the sign-in history.
 */
public class DHSigninInfo {
	@Id
	private String uid;
	private String uname;
	private String token;
	private long time;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
