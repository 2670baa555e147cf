package com.zhy.listview;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.evlavan.host.HostCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class LetterViewTest extends HostCase {

	/** The letter bar: a finger at height y reports the letter under it, A above the bar and Z below it, once per letter. */
	@Test
	public void touchPicksLetter() {
		LetterView bar = new LetterView(RuntimeEnvironment.getApplication(), null);
		bar.layout(0, 0, 30, 260);
		List<Integer> told = new ArrayList<>();
		bar.setOnLetterChangeListener(told::add);
		float[] ys = { 5, 75, 79, 259, -40, 400 };
		int action = MotionEvent.ACTION_DOWN;
		for (float y : ys) {
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 15, y, 0));
			action = MotionEvent.ACTION_MOVE;
		}
		assertEquals(List.of(0, 7, 25, 0, 25), told);
		assertEquals(25, bar.getSelectedIndex());
	}
}
