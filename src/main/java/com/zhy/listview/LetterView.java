/*
 * Draws the 26 letters A to Z in equal rows down the view and turns touches into a letter index.
 * onTouchEvent maps the touch height through indexAt, highlights that row through setSelectedIndex
 * and reports the index to the listener. selectedIndex is shared by drawing and touch handling,
 * and -1 means no row is red.
 */
package com.zhy.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A–Z bar: a touch reports the letter under it, setSelectedIndex highlights one.
 */
public class LetterView extends View {

	public interface OnLetterChangeListener {
		void onLetterChange(int selectedIndex);
	}

	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int selectedIndex = -1;
	private OnLetterChangeListener listener;

	public LetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** The letter index 0..25 at height y of a bar height pixels tall. */
	public static int indexAt(float y, int height) {
		// Scales y into 26 equal bands: y=130 on a 260-pixel bar gives 130*26/260=13, which is N.
		// A zero height gives 0, and the clamp keeps touches above or below the bar at A or Z.
		int index = height > 0 ? (int) (y * LETTERS.length() / height) : 0;
		return Math.max(0, Math.min(LETTERS.length() - 1, index));
	}

	public void setOnLetterChangeListener(OnLetterChangeListener listener) {
		this.listener = listener;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		invalidate();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / (float) LETTERS.length();
		paint.setTextSize(h * 0.8f);
		for (int i = 0; i < LETTERS.length(); i++) {
			paint.setColor(i == selectedIndex ? Color.RED : Color.DKGRAY);
			// The baseline sits 0.8 of a row down, matching the 0.8 text size, so each glyph stays
			// inside its own row.
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, h * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			int index = indexAt(event.getY(), getHeight());
			// A move that stays on the same letter is ignored, so the listener fires once per
			// change, while every down reports its letter even when it is repeated.
			if (action == MotionEvent.ACTION_DOWN || index != selectedIndex) {
				setSelectedIndex(index);
				if (listener != null) {
					listener.onLetterChange(index);
				}
			}
		}
		// Returning true keeps the later MOVE events of the gesture coming to this view.
		return true;
	}
}
