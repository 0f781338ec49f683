/*
 * A TextView that can load a typeface from the fonts asset folder and blink its text using a
 * Handler. The XML attributes are read before init, and init uses the blink flag to start blinking
 * once. startBlinking saves the current text color and posts blinkRunnable after 500 ms, while
 * stopBlinking clears the flag that guards it.
 */
package com.soldario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.soldario.gps.test.free.R;

public class TextViewBlink extends TextView {
	boolean visible = true;
	Handler blinkHandler;
	int originalColor;
	protected boolean blinking = false;
	private Runnable blinkRunnable = new BlinkRunnable(this);

	public TextViewBlink(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		init();
	}

	public TextViewBlink(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		init();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.customtextview);
		boolean blinking = typedArray.getBoolean(R.styleable.customtextview_blink,false);
		String font = typedArray.getString(R.styleable.customtextview_customFont);
		typedArray.recycle();
		this.blinking = blinking;
		// Without a customFont attribute the current typeface stays as it is.
		if (font != null){
			setFontFromAsset(context, "fonts/" + font);
		}
	}

	public TextViewBlink(Context context) {
		super(context);
		init();
	}

	protected void init() {
		visible = true;
		// The handler is created only once, so a subclass that calls init again after its own
		// attribute read finds it set and starts nothing new.
		if (blinkHandler == null) {
			blinkHandler = new Handler();
			// the blink attribute set the flag: start blinking once
			if (blinking){
				// startBlinking acts only while the flag is false, so the flag set from XML has to
				// be cleared first.
				blinking = false;
				startBlinking();
			}
		}
	}

	/**
	 * Returns false and leaves the typeface unchanged when loading throws, as it does for a
	 * missing asset.
	 */
	public boolean setFontFromAsset(Context context, String fontName)  {
		Typeface font;
		try {
			font = Typeface.createFromAsset(context.getAssets(), fontName);
		} catch(Exception e) {
			return false;
		}
		setTypeface(font);
		return true;
	}

	public void startBlinking() {
		// A second call while blinking does nothing, so originalColor keeps the color saved by the
		// first call.
		if (!blinking) {
			originalColor = this.getCurrentTextColor();
			blinking = true;
			// blinkHandler comes from init, which every constructor calls before this can run.
			blinkHandler.postDelayed(blinkRunnable,500);
		}
	}

	public void stopBlinking(){
		// Clears only the flag, so a later startBlinking saves the color again and posts a new
		// run.
		blinking = false;
	}

}
