/*
 * A plain mutable bean: every field has a getter and a setter that store and return the value
 * unchanged, with nothing checked or derived.
 */
package com.evlavan.beans;

import java.util.Date;

/**
 * The device record sent to the push statistics service.
 */
public class PushInfoBean {
	/**
	 * pushId and isLogin are ints and read 0 until set; the strings read null until set.
	 */
	private int pushId;
	private String userId;
	private String clientId;
	private String deviceType;
	private String systemVersion;
	/**
	 * resolution is free text; nothing here fixes its format.
	 */
	private String resolution;
	private String model;
	private String programVersion;
	private int isLogin;
	/**
	 * Null until setCreateTime is called; the setter keeps the same Date object, so changing that
	 * Date later also changes this record.
	 */
	private Date createTime;

	public int getPushId() {
		return pushId;
	}

	public void setPushId(int pushId) {
		this.pushId = pushId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getProgramVersion() {
		return programVersion;
	}

	public void setProgramVersion(String programVersion) {
		this.programVersion = programVersion;
	}

	public int getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(int isLogin) {
		this.isLogin = isLogin;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
