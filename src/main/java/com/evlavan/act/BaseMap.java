package com.evlavan.act;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;

/**
 * Initialises the map SDK before the subclass's layout (with its MapView) is set in onCreate.
 */
public class BaseMap extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
	}
}
