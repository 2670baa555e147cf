/* Stand-in for the Baidu location SDK: the callback for nearing a place (never fired here). */
package com.baidu.location;

public abstract class BDNotifyListener {
	public abstract void onNotify(BDLocation location, float distance);
}
