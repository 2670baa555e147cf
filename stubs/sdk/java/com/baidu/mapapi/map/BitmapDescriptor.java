/* Stand-in for the Baidu map SDK's marker image handle (nothing is drawn here). */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
