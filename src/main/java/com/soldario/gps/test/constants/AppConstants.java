/*
 * Holds app-wide values in static fields: two language-code lists, three mutable flags shared by
 * any code that reads or writes them, four navigation panel keys with their default panel numbers,
 * and a ten-colour palette.
 */
package com.soldario.gps.test.constants;

import android.graphics.Color;

public class AppConstants {
	public static final String []  supportedLanguages	= new String []  { "en", "de", "es", "fr", "hr", "it", "pl", "ru", "zh", "ar", "fa"};
	public static final String []  basicLanguages		= new String []  { "en", "de", "es", "fr",       "it", "pl", "ru", "zh"};
	
	public static boolean debugEnabled 	 = false;
	public static boolean sessionActive  = false;
	public static int selectedPanel			= -1;

	public static final String[] navigationPanelKeys	 = new String[] { "navigation_panel_0", "navigation_panel_1", "navigation_panel_2", "navigation_panel_3" };
	/**
	 * Aligned by position with navigationPanelKeys, so navigation_panel_0 pairs with 6.
	 */
	public static final int[] 			defaultPanels	 = new int[] {6,                        1,                        0,                        4                        };

	public static final int[] colorPalette =
	{
		Color.RED,
		Color.rgb(255, 128, 0),
		Color.YELLOW,
		Color.GREEN,
		Color.CYAN,
		Color.BLUE,
		Color.rgb(128, 0, 255),
		Color.rgb(255, 0, 128),
		Color.GRAY,
		Color.WHITE
	};
}
