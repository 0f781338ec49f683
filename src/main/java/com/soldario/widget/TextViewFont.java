package com.soldario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.soldario.gps.test.styleable.StyleableIds;

public class TextViewFont extends TextViewBlink {

	public TextViewFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		init();
	}

	public TextViewFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		init();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray b = context.obtainStyledAttributes(attrs, StyleableIds.customtextview);
		String fontName = b.getString(1);
		boolean blinking = b.getBoolean(0,false);
		b.recycle();
		setFontFromAsset(context, "fonts/" + fontName);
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
