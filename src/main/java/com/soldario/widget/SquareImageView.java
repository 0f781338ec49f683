/*
 * An ImageView whose measured size is always square, using the smaller of the two offered sizes. A
 * registered listener is given that side length on each measure pass.
 */
package com.soldario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

	protected OnMeasureListener onMeasureListener;

	public SquareImageView( Context context) {
		super(context);
	}

	public SquareImageView( Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView( Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec) {

		int _width = MeasureSpec.getSize(widthMeasureSpec);
		int _height = MeasureSpec.getSize(heightMeasureSpec);
		// For example, a 300 by 200 offer gives newSize 200 and passes the height spec for both
		// dimensions. The listener is skipped when the side is zero.
		int newSize = _width < _height ? _width : _height;
		if (onMeasureListener != null && newSize > 0)
			onMeasureListener.onChange(newSize);
		if (_width < _height)
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		else
			super.onMeasure(heightMeasureSpec, heightMeasureSpec);// always
																	// square;
	}
	
	public interface OnMeasureListener {
		void onChange(int size);
	}
	public void setOnMeasureListener(final OnMeasureListener onMeasureListener) {
		this.onMeasureListener = onMeasureListener;
	}
}
