/*
 * A TextViewBlink subclass that reads the same customFont and blink attributes again after the
 * superclass constructor has read them, and loads the font through its own setFontFromAsset.
 */
package com.soldario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.soldario.gps.test.free.R;

public class TextViewFont extends TextViewBlink {

	public TextViewFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The superclass constructor has already read these attributes through its private
		// readAttributes, which this private method does not override, so both run; init then
		// finds blinkHandler set and starts nothing.
		readAttributes(context, attrs);
		init();
	}

	public TextViewFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		init();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.customtextview);
		String fontName = typedArray.getString(R.styleable.customtextview_customFont);
		boolean blinking = typedArray.getBoolean(R.styleable.customtextview_blink,false);
		typedArray.recycle();
		// With no customFont attribute the path becomes fonts/null, and if loading it throws, the
		// typeface stays as it was.
		setFontFromAsset(context, "fonts/" + fontName);
		// If the superclass has already started blinking, this stays true, and the init that
		// follows does not restart it.
		this.blinking = blinking;
	}

	public TextViewFont(Context context) {
		super(context);
		init();
	}

	@Override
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

}
