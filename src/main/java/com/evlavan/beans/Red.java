/*
 * Holds a gift's id, title, content, thumb and credit as read-only strings; credit is text, so
 * comparing it with LoginUser's credit needs a parse first.
 */
package com.evlavan.beans;

import java.io.Serializable;

/**
 * A gift that credit buys.
 */
public class Red implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String content;
	private String thumb;
	private String credit;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getThumb() {
		return thumb;
	}

	public String getCredit() {
		return credit;
	}
}
