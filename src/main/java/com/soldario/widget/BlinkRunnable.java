/*
 * Toggles a TextViewBlink between its original colour and transparent every 500 ms while blinking
 * is set. The first run after blinking is cleared makes the text visible again and stops
 * rescheduling.
 */
package com.soldario.widget;

import android.graphics.Color;

class BlinkRunnable implements Runnable {

	final TextViewBlink view;

	BlinkRunnable(TextViewBlink view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.blinking) {
			view.visible = !view.visible;
			view.setTextColor(view.visible ? view.originalColor : Color.TRANSPARENT);
			view.blinkHandler.postDelayed(this, 500);
		} else {
			view.visible = true;
			if (view.getCurrentTextColor() == Color.TRANSPARENT) {
				view.setTextColor(view.originalColor);
			}
		}
	}
}
