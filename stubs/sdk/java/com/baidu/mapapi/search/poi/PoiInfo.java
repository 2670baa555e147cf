/* Stand-in for the Baidu search SDK's place of interest. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public LatLng location;
	public String address;
}
