package com.soldario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.soldario.gps.test.styleable.StyleableIds;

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
		TypedArray b = context.obtainStyledAttributes(attrs, StyleableIds.customtextview);
		boolean blinking = b.getBoolean(0,false);
		String font = b.getString(1);
		b.recycle();
		this.blinking = blinking;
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
		if (blinkHandler == null) {
			blinkHandler = new Handler();
			// the blink attribute set the flag: start blinking once
			if (blinking){
				blinking = false;
				startBlinking();
			}
		}
	}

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
		if (!blinking) {
			originalColor = this.getCurrentTextColor();
			blinking = true;
			blinkHandler.postDelayed(blinkRunnable,500);
		}
	}

	public void stopBlinking(){
		blinking = false;
	}

}
