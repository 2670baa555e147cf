/*
 * Lets an indicator attach to a ViewFlow and follow its scrolling.
 */
package com.evlavan.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	void setViewFlow(ViewFlow view);

	void onScrolled(int h, int v, int oldh, int oldv);

}
