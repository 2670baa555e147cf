/*
 * Read-only strings for company, telephone, zhekou, content and thumb; Serializable because
 * AdvMainAdapter puts a Company into an Intent as the "con" extra.
 */
package com.evlavan.beans;

import java.io.Serializable;

/**
 * The company behind an ad.
 */
public class Company implements Serializable {
	private static final long serialVersionUID = 1L;
	private String company;
	private String telephone;
	private String zhekou;
	private String content;
	private String thumb;

	public String getCompany() {
		return company;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getZhekou() {
		return zhekou;
	}

	public String getContent() {
		return content;
	}

	public String getThumb() {
		return thumb;
	}
}
