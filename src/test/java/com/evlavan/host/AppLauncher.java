/*
 * Launches the app and waits until the home tab's nearby list has an adapter, meaning the
 * backend's answers have arrived. It then prints every visible, non-empty text on that tab,
 * gathered depth-first.
 */
package com.evlavan.host;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evlavan.act.R;

import org.junit.Test;

/**
 * The start: the backend replacement on loopback, then the app from its launcher, run until the
 * home tab has its answers; prints what the home tab shows.
 */
public class AppLauncher extends HostCase {
	@Test
	public void start() {
		TabHost tabs = (TabHost) launch().findViewById(android.R.id.tabhost);
		ListView nearby = (ListView) tabs.getCurrentView().findViewById(R.id.main_list_round);
		// The list gets its adapter only once its data has been loaded, so this is the signal that
		// the answers are in.
		waitUntil(() -> nearby.getAdapter() != null);
		StringBuilder out = new StringBuilder();
		texts(tabs.getCurrentView(), out);
		System.out.println("--- home tab ---\n" + out);
	}

	private static void texts(View view, StringBuilder out) {
		// A view that is not visible is skipped along with everything inside it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		// Rows are built from the adapter with getView, not taken from the view's children. This
		// lists every row, including rows that were never laid out.
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				texts(adapter.getView(i, null, (ViewGroup) view), out);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
