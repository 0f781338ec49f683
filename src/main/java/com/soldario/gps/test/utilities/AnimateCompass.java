/*
 * Shows a compass heading by rotating an image view around its centre, animating linearly from the
 * last angle shown to the new one. setArrowView must be called before setAzimuth, refresh, show or
 * hide, since all of them use that view.
 */
package com.soldario.gps.test.utilities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class AnimateCompass {
	
	private static int DURATION = 500;
	
	private ImageView arrowView = null;
	private int duration = 500;
	private float currentAzimuth = 0;
	
	public AnimateCompass(int duration) {
		this.duration = duration;
	}	
	
	public AnimateCompass() {
		this(DURATION);
	}

	public void setAzimuth(float azimuth) {
		setAzimuth(azimuth,duration);
	}
	
	public void setAzimuth(float azimuth,int duration) {
		// Both angles are negated, so the image turns against the heading. Going from 30 to 90
		// rotates the view from -30 to -90 degrees.
		Animation an = new RotateAnimation(-currentAzimuth, -azimuth, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		currentAzimuth = azimuth;
		an.setInterpolator(new LinearInterpolator());
		an.setDuration(duration);
		an.setRepeatCount(0);
		// Fill-after keeps the view at its final angle when the animation ends, so the next
		// rotation starts where this one stopped.
		an.setFillAfter(true);		
		arrowView.startAnimation(an);
	}
	
	public void refresh() {
		// Starts and ends at the same angle, which re-applies the current rotation.
		setAzimuth(currentAzimuth);
	}
	
	public void setArrowView(ImageView picture) {
		this.arrowView = picture;		
		this.arrowView.setDrawingCacheEnabled(true);
	    this.arrowView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
	}

	public void show() {
		arrowView.setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		arrowView.setVisibility(View.GONE);
	}
	
}
