package com.soldario.gps.test.styleable;

public final class StyleableIds {
	
	public static final int[] OutlineTextView = {
        com.soldario.gps.test.free.R.attr.innerShadowColor,
        com.soldario.gps.test.free.R.attr.innerShadowRadius,
        com.soldario.gps.test.free.R.attr.innerShadowDx,
        com.soldario.gps.test.free.R.attr.innerShadowDy,
        com.soldario.gps.test.free.R.attr.outerShadowColor,
        com.soldario.gps.test.free.R.attr.outerShadowRadius,
        com.soldario.gps.test.free.R.attr.outerShadowDx,
        com.soldario.gps.test.free.R.attr.outerShadowDy,
        com.soldario.gps.test.free.R.attr.typeface,
        com.soldario.gps.test.free.R.attr.foreground,
        com.soldario.gps.test.free.R.attr.background,
        com.soldario.gps.test.free.R.attr.strokeWidth,
        com.soldario.gps.test.free.R.attr.strokeMiter,
        com.soldario.gps.test.free.R.attr.strokeColor,
        com.soldario.gps.test.free.R.attr.strokeJoinStyle
    };
	public static final int OutlineTextView_innerShadowColor = 0;
	public static final int OutlineTextView_innerShadowRadius = 1;
	public static final int OutlineTextView_innerShadowDx = 2;
	public static final int OutlineTextView_innerShadowDy = 3;
	public static final int OutlineTextView_outerShadowColor = 4;
	public static final int OutlineTextView_outerShadowRadius = 5;
	public static final int OutlineTextView_outerShadowDx = 6;
	public static final int OutlineTextView_outerShadowDy = 7;
	public static final int OutlineTextView_typeface = 8;
	public static final int OutlineTextView_foreground = 9;
	public static final int OutlineTextView_background = 10;
	public static final int OutlineTextView_strokeWidth = 11;
	public static final int OutlineTextView_strokeMiter = 12;
	public static final int OutlineTextView_strokeColor = 13;
	public static final int OutlineTextView_strokeJoinStyle = 14;

	public static final int[] customtextview = {
        com.soldario.gps.test.free.R.attr.blink,
		com.soldario.gps.test.free.R.attr.customFont,
    };
	public static final int customtextview_blink = 0;
	public static final int customtextview_customFont = 1;
	
	public static final int[] imagelist_attrs = {
        com.soldario.gps.test.free.R.attr.entryImages
    };
	public static final int imagelist_attrs_entryImages = 0;
	
	public static final int[] seekBar = {
        com.soldario.gps.test.free.R.attr.min,
		com.soldario.gps.test.free.R.attr.prefix,
		com.soldario.gps.test.free.R.attr.postfix
    };
	public static final int seekBar_min = 0;
	public static final int seekBar_prefix = 1;
	public static final int seekBar_postfix = 2;

}
