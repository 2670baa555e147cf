/*
 * Read-only fields, Serializable so the whole article can go into an Intent or Bundle. content and
 * img are arrays and stay null until filled; title, pic and date are plain strings.
 */
package com.evlavan.beans;

import java.io.Serializable;

/**
 * A campus article: its paragraphs and its pictures.
 */
public class Articles implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String[] content;
	private String[] img;
	private String pic;
	private String date;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String[] getContent() {
		return content;
	}

	public String[] getImg() {
		return img;
	}

	public String getPic() {
		return pic;
	}

	public String getDate() {
		return date;
	}
}
