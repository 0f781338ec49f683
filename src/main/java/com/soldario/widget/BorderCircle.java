/*
 * Shows text inside a square view with a circular background whose diameter is the smaller of the
 * two measured sizes. onMeasure records that diameter and then calls setCircleColor, which builds
 * a new circle drawable of the stored color at that size. So a color set before layout is applied,
 * and the circle is rebuilt on each measure pass.
 */
package com.soldario.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link TextViewFont} which draws a circle 
 * around its contents with the specified color.
 *  
 */
public class BorderCircle extends TextViewFont 
{
	/**
	 * Border color.
	 */
	private int circleColor = Integer.MIN_VALUE;
	/**
	 * Stays 0 until the first onMeasure, so setCircleColor only stores the color before then.
	 */
	private int diameter;
	
	public BorderCircle(Context context)
	{
		super(context);
		init();
	}
	
	public BorderCircle(Context context, AttributeSet attrs)
	{
		super(context, attrs);		
		init();
	}
	
	public BorderCircle(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
	    int widthSize = MeasureSpec.getSize(widthMeasureSpec);

	    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

	    this.diameter = Math.min(widthSize,heightSize);
	    // Runs after the diameter is updated so the background drawable matches the new size.
	    setCircleColor(circleColor);

	    // Passes the smaller spec for both dimensions to force a square, e.g. 300 by 500 measures
	    // as 300 by 300.
	    if(widthSize < heightSize)
	    	super.onMeasure(widthMeasureSpec,widthMeasureSpec);
	    else
	    	super.onMeasure(heightMeasureSpec,heightMeasureSpec);
	}

	
	public void setCircleColor(int color)
	{
	    this.circleColor = color;

	    // before the first measure the color is kept for onMeasure
	    if(diameter > 0) {
	    	CircleDrawableFactory factory = new CircleDrawableFactory(getContext(), diameter, color);
	    	setBackgroundDrawable(factory.toDrawable());
	    }
	}

}
