package com.evlavan.beans;

/**
 * A shop comment, of which the detail screen only counts.
 */
public class Evaluate {
	private String content;
	private String addtime;

	public String getContent() {
		return content;
	}

	public String getAddtime() {
		return addtime;
	}
}
