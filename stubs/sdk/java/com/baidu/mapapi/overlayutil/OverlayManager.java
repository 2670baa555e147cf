/* Stand-in for the Baidu map SDK's route overlay helper: adding puts one overlay for the route line
 * on the BaiduMap's kept list (the manager itself is its options), removing takes it off. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.RouteLine;

public abstract class OverlayManager extends OverlayOptions {
	private final BaiduMap map;
	private RouteLine<?> line;
	private Overlay overlay;

	OverlayManager(BaiduMap map) {
		this.map = map;
	}

	public void setData(RouteLine<?> line) {
		this.line = line;
	}

	public RouteLine<?> getData() {
		return line;
	}

	public void addToMap() {
		overlay = map.addOverlay(this);
	}

	public void removeFromMap() {
		map.getOverlays().remove(overlay);
		overlay = null;
	}

	/** Nothing is drawn, so there is no view to fit. */
	public void zoomToSpan() {
	}
}
