/*
 * Frame layout that shows one child at a time and moves to the next or previous child on a mostly
 * horizontal fling. It wraps around at both ends. Every touch event reaches the gesture detector
 * before normal dispatch. The view's Integer tag identifies the panel to the switch and measure
 * listeners.
 */
package com.soldario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ViewSwipe extends FrameLayout {

	protected ScreenSwitchListener screenSwitchListener;
	protected MeasureChangedListener measureChangedListener;
	private int currentPanel = 0;
	private GestureDetector gestureDetector;

	public ViewSwipe(Context context) {
		super(context);
		init();
	}

	public ViewSwipe(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling counts only when its horizontal speed is greater than its vertical
				// speed. A leftward fling (negative velocityX) shows the next child.
				if (Math.abs(velocityX) <= Math.abs(velocityY))
					return false;
				if (velocityX < 0)
					showNext();
				else
					showPrevious();
				return true;
			}
		});
	}

	public void setCurrentPanel(int index, boolean animate) {
		int count = getChildCount();
		if (count == 0)
			return;
		// The index is clamped into range: with 3 children, 5 becomes 2 and -1 becomes 0. Every
		// other child is set to GONE so it takes no space.
		currentPanel = Math.max(0, Math.min(index, count - 1));
		for (int i = 0; i < count; i++) {
			getChildAt(i).setVisibility(i == currentPanel ? View.VISIBLE : View.GONE);
		}
	}

	public int getCurrentPanel() {
		return currentPanel;
	}

	public void showNext() {
		// With 3 children, panel 2 wraps to 0.
		setCurrentPanel((currentPanel + 1) % getChildCount(), true);
		panelSwitched();
	}

	public void showPrevious() {
		// Adding the count before the modulo keeps the result non-negative, so with 3 children
		// panel 0 goes to 2 rather than -1.
		setCurrentPanel((currentPanel + getChildCount() - 1) % getChildCount(), true);
		panelSwitched();
	}

	private void panelSwitched() {
		if (screenSwitchListener != null)
			screenSwitchListener.onScreenSwitched(getCurrentPanel(), (Integer) getTag());
	}

	public void setOnScreenSwitchListener(ScreenSwitchListener listener) {
		screenSwitchListener = listener;
	}

	public void setOnMeasureChangedListener(MeasureChangedListener listener) {
		measureChangedListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// After inflation only the first child is visible.
		setCurrentPanel(0, false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (measureChangedListener != null)
			measureChangedListener.onMeasureChanged(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getMode(widthMeasureSpec), (Integer) getTag());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event, even ones a child will consume. Its result is ignored, so
		// children still receive the events.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming events that reach the layout itself keeps the rest of the gesture coming
		// through dispatchTouchEvent.
		return true;
	}
}
