package com.evlavan.beans;

/**
 * A banner ad: its picture and its company.
 */
public class Advs {
	private String id;
	private String title;
	private String thumb;
	private Company company;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public Company getCompany() {
		return company;
	}
}
