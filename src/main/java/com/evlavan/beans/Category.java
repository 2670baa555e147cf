/*
 * Holds a shop sub-category's catid and catname with getters and setters; it is Serializable so it
 * can be passed as an extra.
 */
package com.evlavan.beans;

import java.io.Serializable;

/**
 * A shop sub-category.
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;
	private String catid;
	private String catname;

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}
}
