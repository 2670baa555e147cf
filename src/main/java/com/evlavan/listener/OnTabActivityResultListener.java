package com.evlavan.listener;

import android.content.Intent;

/**
 * A tab's activity that takes the results the tab host receives.
 */
public interface OnTabActivityResultListener {
	void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
