/* Stand-in for the Baidu place search (the map server): answers, on the main thread, the places of
 * places.txt beside this class (lines "name<TAB>latitude<TAB>longitude<TAB>address") whose name
 * holds the keyword and that lie within the radius of the location, nearest first, up to the page
 * capacity; with none, a RESULT_NOT_FOUND result whose getAllPoi() is null. */
package com.baidu.mapapi.search.poi;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchNearby(PoiNearbySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				PoiSearch.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null; ) {
				if (line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t");
				PoiInfo poi = new PoiInfo();
				poi.name = f[0];
				poi.location = new LatLng(Double.parseDouble(f[1]), Double.parseDouble(f[2]));
				poi.address = f[3];
				if (poi.name.contains(option.keyword) && meters(option.location, poi.location) <= option.radius) {
					found.add(poi);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		found.sort(Comparator.comparingDouble(poi -> meters(option.location, poi.location)));
		PoiResult result = new PoiResult();
		if (found.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.pois = found.subList(0, Math.min(found.size(), option.pageCapacity));
		}
		handler.post(() -> {
			if (listener != null) {
				listener.onGetPoiResult(result);
			}
		});
	}

	public void destroy() {
		listener = null;
	}

	private static float meters(LatLng from, LatLng to) {
		float[] results = new float[1];
		Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
		return results[0];
	}
}
