/*
 * Holds a service centre's name, phone and address as read-only strings without setters.
 */
package com.evlavan.beans;

/**
 * A service centre.
 */
public class Cs {
	private String name;
	private String phone;
	private String address;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}
}
