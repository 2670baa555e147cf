/*
 * Connects a location client to an OnLocationRequest that must also be a Context. start sets GPS,
 * bd09ll coordinates and address lookup, registers this class and starts the client. Each fix then
 * updates App's location fields and calls getCity(true), until onStop(true) stops the client.
 */
package com.evlavan.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.evlavan.listener.OnLocationRequest;

/**
 * Asks the location service for a fix with its address and keeps it in App.
 */
public class CityLocateService implements BDLocationListener {
	private OnLocationRequest request;
	private LocationClient client;

	public CityLocateService(OnLocationRequest request) {
		this.request = request;
		// The cast throws ClassCastException if the requester is not a Context.
		client = new LocationClient((Context) request);
	}

	public void start() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(this);
		client.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// App is written before getCity is called, so the requester reads the new values in its
		// callback.
		App.myPoint = new LatLng(location.getLatitude(), location.getLongitude());
		App.city = location.getCity();
		App.cityCode = Integer.parseInt(location.getCityCode());
		App.address = location.getAddrStr();
		request.getCity(true);
	}

	public void onStop(boolean stop) {
		if (stop) {
			client.stop();
		}
	}
}
