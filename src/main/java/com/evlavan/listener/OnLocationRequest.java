package com.evlavan.listener;

/**
 * Told by CityLocateService whether a location fix arrived.
 */
public interface OnLocationRequest {
	void getCity(boolean isGotLocation);
}
