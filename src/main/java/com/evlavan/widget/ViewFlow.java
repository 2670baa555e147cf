/*
 * Keeps a single child, the adapter's view at current: setSelection clamps the position, replaces
 * the child and tells the switch listener. Touch handling takes over a gesture once it moves
 * sideways past the touch slop, and turns the lift into a one-view step. The flow runnable steps
 * forward on the main looper and reposts itself every timeSpan.
 */
package com.evlavan.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one view of its adapter at a time. A horizontal swipe moves to the next or previous view,
 * and startAutoFlowTimer advances one view every time span.
 */
public class ViewFlow extends FrameLayout {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter adapter;
	private int current;
	private long timeSpan = 3000;
	private float downX;
	private ViewSwitchListener switchListener;
	private final int touchSlop;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * At the last view, setSelection clamps and returns early, so the flow stays there while the
	 * runnable keeps reposting.
	 */
	private final Runnable flow = new Runnable() {
		@Override
		public void run() {
			setSelection(current + 1);
			handler.postDelayed(this, timeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		// removeAllViews empties the frame first, so the same-position check in setSelection
		// cannot skip showing position 0.
		setSelection(0);
	}

	/** Only the shown view exists, so nothing is buffered on the sides. */
	public void setmSideBuffer(int sideBuffer) {
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		switchListener = listener;
	}

	public int getSelectedItemPosition() {
		return current;
	}

	/** Shows the adapter's view at position, kept within 0..count-1. */
	public void setSelection(int position) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		position = Math.max(0, Math.min(adapter.getCount() - 1, position));
		// Example with 3 views and current 2: setSelection(3) clamps to 2 and returns here without
		// calling the listener.
		if (position == current && getChildCount() > 0) {
			return;
		}
		current = position;
		removeAllViews();
		// convertView is always null, so the adapter builds or returns its view afresh on each
		// switch.
		View view = adapter.getView(position, null, this);
		addView(view);
		if (switchListener != null) {
			switchListener.onSwitched(view, position);
		}
	}

	public void startAutoFlowTimer() {
		// Removing the pending run first keeps a second call from running two timers at once.
		handler.removeCallbacks(flow);
		handler.postDelayed(flow, timeSpan);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		// Taps pass through to the child; a gesture is taken only after it moves more than
		// touchSlop sideways from the down point.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop) {
				// A finger moved left (dx < 0) shows the next view; moved right, it shows the
				// previous one.
				setSelection(dx < 0 ? current + 1 : current - 1);
			}
		}
		return true;
	}
}
