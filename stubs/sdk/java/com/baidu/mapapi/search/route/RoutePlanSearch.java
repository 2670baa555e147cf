/* Stand-in for the Baidu route search (the map server): answers one route line with one step whose
 * instructions are made from the request - the mode and the straight-line distance between two
 * points, or the two place names - on the main thread. Ends that are neither: RESULT_NOT_FOUND. */
package com.baidu.mapapi.search.route;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public void walkingSearch(WalkingRoutePlanOption option) {
		WalkingRouteResult result = new WalkingRouteResult();
		String text = instructions("步行", option.from, option.to, null);
		if (text == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			WalkingRouteLine line = new WalkingRouteLine();
			line.getAllStep().add(new WalkingRouteLine.WalkingStep(text));
			result.getRouteLines().add(line);
		}
		handler.post(() -> {
			if (listener != null) {
				listener.onGetWalkingRouteResult(result);
			}
		});
	}

	public void drivingSearch(DrivingRoutePlanOption option) {
		DrivingRouteResult result = new DrivingRouteResult();
		String text = instructions("驾车", option.from, option.to, null);
		if (text == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			DrivingRouteLine line = new DrivingRouteLine();
			line.getAllStep().add(new DrivingRouteLine.DrivingStep(text));
			result.getRouteLines().add(line);
		}
		handler.post(() -> {
			if (listener != null) {
				listener.onGetDrivingRouteResult(result);
			}
		});
	}

	public void transitSearch(TransitRoutePlanOption option) {
		TransitRouteResult result = new TransitRouteResult();
		String text = instructions("乘坐公交", option.from, option.to, option.city);
		if (text == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			TransitRouteLine line = new TransitRouteLine();
			line.getAllStep().add(new TransitRouteLine.TransitStep(text));
			result.getRouteLines().add(line);
		}
		handler.post(() -> {
			if (listener != null) {
				listener.onGetTransitRouteResult(result);
			}
		});
	}

	public void destroy() {
		listener = null;
	}

	/**
	 * E.g. "从起点出发，驾车约1.2公里到达终点" or "在合肥从长江西路乘坐公交到达三孝口"; null when the
	 * ends are neither two points nor two place names.
	 */
	private static String instructions(String mode, PlanNode from, PlanNode to, String city) {
		if (from.location != null && to.location != null) {
			float[] meters = new float[1];
			Location.distanceBetween(from.location.latitude, from.location.longitude,
					to.location.latitude, to.location.longitude, meters);
			return String.format(Locale.ROOT, "从起点出发，%s约%.1f公里到达终点", mode, meters[0] / 1000);
		}
		if (from.place == null || to.place == null) {
			return null;
		}
		String in = from.city != null ? from.city : city;
		return (in != null ? "在" + in : "") + "从" + from.place + mode + "到达" + to.place;
	}
}
