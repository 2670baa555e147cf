/* Stand-in for the Baidu map SDK's overlay: something put on the map, made from its options. */
package com.baidu.mapapi.map;

public class Overlay {
	final OverlayOptions options;

	Overlay(OverlayOptions options) {
		this.options = options;
	}

	public OverlayOptions getOptions() {
		return options;
	}
}
