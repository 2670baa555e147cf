/*
 * Holds an agent's uname, title, content, mobile, school and classes as strings that have getters
 * only.
 */
package com.evlavan.beans;

/**
 * A campus agent.
 */
public class Dl {
	private String uname;
	private String title;
	private String content;
	private String mobile;
	private String school;
	private String classes;

	public String getUname() {
		return uname;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSchool() {
		return school;
	}

	public String getClasses() {
		return classes;
	}
}
