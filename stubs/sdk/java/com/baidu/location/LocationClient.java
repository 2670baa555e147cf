/* Stand-in for the Baidu location SDK's client (the device): start() posts a fix to the listeners
 * on the main thread, again every scan span while started. The fix is read from the JVM system
 * properties location.latitude, location.longitude, location.radius, location.city,
 * location.cityCode and location.address; without location.latitude there is no fix. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private BDLocation last;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			String latitude = System.getProperty("location.latitude");
			if (latitude != null) {
				last = new BDLocation(Double.parseDouble(latitude),
						Double.parseDouble(System.getProperty("location.longitude", "0")),
						Float.parseFloat(System.getProperty("location.radius", "0")),
						System.getProperty("location.city"), System.getProperty("location.cityCode"),
						System.getProperty("location.address"));
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(last);
				}
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(fix);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}

	public boolean isStarted() {
		return started;
	}

	public BDLocation getLastKnownLocation() {
		return last;
	}
}
