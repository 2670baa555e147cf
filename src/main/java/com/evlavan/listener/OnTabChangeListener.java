package com.evlavan.listener;

/**
 * A tab host that can be asked to switch to its second tab.
 */
public interface OnTabChangeListener {
	void onTabChange();
}
