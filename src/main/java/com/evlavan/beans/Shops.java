/*
 * Holds a listed shop as read-only strings, plus currentRange, the one writable field.
 */
package com.evlavan.beans;

import java.io.Serializable;

/**
 * A shop as the app's servers list it; location is "longitude,latitude" or "".
 */
public class Shops implements Serializable {
	/**
	 * A fixed serialVersionUID keeps a serialized shop readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String thumb;
	private String pic;
	private String discount;
	private String address;
	private String rating;
	private String location;
	private String phone;
	private String type;
	private String remark;
	/**
	 * 0.0 until setCurrentRange is called. App.setCurrentRange gives kilometres, for example 1500
	 * m as 1.5. The field is not transient, so it is serialized with the shop.
	 */
	private double currentRange;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getThumb() {
		return thumb;
	}

	public String getPic() {
		return pic;
	}

	public String getDiscount() {
		return discount;
	}

	public String getAddress() {
		return address;
	}

	public String getRating() {
		return rating;
	}

	public String getLocation() {
		return location;
	}

	public String getPhone() {
		return phone;
	}

	public String getType() {
		return type;
	}

	public String getRemark() {
		return remark;
	}

	public double getCurrentRange() {
		return currentRange;
	}

	public void setCurrentRange(double currentRange) {
		this.currentRange = currentRange;
	}
}
