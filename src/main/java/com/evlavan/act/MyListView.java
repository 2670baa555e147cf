/*
 * Drives the pull-to-refresh header from touch events. onTouchEvent measures the downward pull
 * from where recording began, and setState switches the arrow, progress bar, tip text and header
 * padding. onRefreshComplete returns the header to DONE. The header is hidden by a negative top
 * padding equal to its height and is revealed as the pull grows. Normal list scrolling still runs,
 * because every event is also passed on to ListView.
 */
package com.evlavan.act;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-to-refresh header: pulled down past its height and released, it calls
 * OnRefreshListener.onRefresh and stays in the refreshing state until onRefreshComplete.
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * The four header states; only REFRESHING blocks pulls, and it lasts until onRefreshComplete
	 * is called.
	 */
	public static final int DONE = 0, PULL_TO_REFRESH = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;

	private final View head;
	private final TextView tips, lastUpdated;
	private final int headHeight;
	private int state;
	private float startY;
	private boolean recording;
	private OnRefreshListener refreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		head = LayoutInflater.from(context).inflate(R.layout.head, this, false);
		tips = (TextView) head.findViewById(R.id.head_tipsTextView);
		lastUpdated = (TextView) head.findViewById(R.id.head_lastUpdatedTextView);
		head.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		// A header not yet measurable still needs a distance a pull must pass.
		headHeight = Math.max(head.getMeasuredHeight(), 40);
		// Added as a non-selectable header with no data, so it is row 0, and
		// getFirstVisiblePosition() == 0 means the top of the list is shown.
		addHeaderView(head, null, false);
		setState(DONE);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public int getState() {
		return state;
	}

	public void onRefreshComplete() {
		setState(DONE);
		lastUpdated.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			recording = getFirstVisiblePosition() == 0;
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// If the list reaches the top during a drag, recording starts at that point, so the
			// pull is counted only from there.
			if (!recording && getFirstVisiblePosition() == 0) {
				recording = true;
				startY = ev.getY();
			}
			if (recording && state != REFRESHING) {
				int dy = (int) (ev.getY() - startY);
				setState(dy <= 0 ? DONE : dy >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				if (dy > 0) {
					// Example with headHeight 60: dy 30 gives padding -30, half the header, in
					// PULL_TO_REFRESH; dy 80 gives padding 20 in RELEASE_TO_REFRESH.
					head.setPadding(0, dy - headHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			recording = false;
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		this.state = state;
		head.findViewById(R.id.head_arrowImageView).setVisibility(state == REFRESHING ? GONE : VISIBLE);
		head.findViewById(R.id.head_arrowImageView).setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		head.findViewById(R.id.head_progressBar).setVisibility(state == REFRESHING ? VISIBLE : GONE);
		tips.setText(state == RELEASE_TO_REFRESH ? R.string.release_to_refresh
				: state == REFRESHING ? R.string.refreshing : R.string.pull_to_refresh);
		// Only DONE and REFRESHING set the padding here; the two pull states keep the padding that
		// onTouchEvent sets.
		if (state == DONE || state == REFRESHING) {
			head.setPadding(0, state == DONE ? -headHeight : 0, 0, 0);
		}
	}
}
