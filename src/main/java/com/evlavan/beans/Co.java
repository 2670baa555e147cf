package com.evlavan.beans;

/**
 * A comment on a shop.
 */
public class Co {
	private String content;
	private String addtime;

	public String getContent() {
		return content;
	}

	public String getAddtime() {
		return addtime;
	}
}
