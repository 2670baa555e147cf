/* Stand-in for the com.android.pc.ioc injection library: marker naming the click listener kind in
 * an InjectListener. */
package com.android.pc.ioc.view.listener;

public class OnClick {
}
