/*
 * Image view that flips between visible and invisible every 500 ms between startBlink and
 * stopBlink. The runnable reposts itself only while blinking is true.
 */
package com.soldario.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewBlink extends ImageView {
	Handler blinkHandler = new Handler();
	boolean blinking = false;
	private Runnable blinkRunnable = new Runnable() {
		public void run() {
			if (blinking) {
				setVisibility(getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
				blinkHandler.postDelayed(this, 500);
			}
		}
	};

	public ImageViewBlink(Context context) {
		super(context);
	}

	public ImageViewBlink(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startBlink() {
		// The guard keeps a second start from posting a second runnable, which would double the
		// toggle rate.
		if (!blinking) {
			blinking = true;
			blinkHandler.postDelayed(blinkRunnable, 500);
		}
	}

	public void stopBlink() {
		blinking = false;
		blinkHandler.removeCallbacks(blinkRunnable);
		// Stopping while invisible still leaves the image shown.
		setVisibility(VISIBLE);
	}
}
