package com.evlavan.util;

/**
 * The OA service's answer: a header that tells success and why, and the body.
 */
public class ResponseBean<T> {
	private Header header;
	private T body;

	public Header getHeader() {
		return header;
	}

	public static class Header {
		private boolean success;
		private String message;

		public boolean isSuccess() {
			return success;
		}

		public String getMessage() {
			return message;
		}
	}
}
