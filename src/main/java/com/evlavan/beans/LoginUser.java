/*
 * Holds the member's userid, truename and credit as strings; App.loginUser keeps the current one.
 */
package com.evlavan.beans;

/**
 * The logged-in member.
 */
public class LoginUser {
	private String userid;
	private String truename;
	private String credit;

	public String getUserid() {
		return userid;
	}

	public String getTruename() {
		return truename;
	}

	public String getCredit() {
		return credit;
	}
}
