package com.soldario.utilities;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/*
 * TypefaceSpan that draws with a given Typeface (e.g. a font from assets)
 */

public class CustomTypefaceSpan extends TypefaceSpan {
	private final Typeface typeface;

	public CustomTypefaceSpan(String family, Typeface typeface) {
		super(family);
		this.typeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setTypeface(typeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(typeface);
	}
}
