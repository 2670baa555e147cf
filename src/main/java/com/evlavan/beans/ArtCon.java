package com.evlavan.beans;

/**
 * A comment on an article; username is "" for a guest.
 */
public class ArtCon {
	private String content;
	private String addtime;
	private String username;

	public String getContent() {
		return content;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getUsername() {
		return username;
	}
}
