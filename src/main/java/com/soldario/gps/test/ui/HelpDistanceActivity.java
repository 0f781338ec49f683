/*
 * Shows the distance help screen. The layout is inflated, and the HTML help string is rendered
 * into its text view through a SymbolTagHandler built with a font loaded from assets. The OK
 * button gets a HelpDismissListener that holds this activity. The preferences and check box fields
 * are package-visible and are assigned here.
 */
package com.soldario.gps.test.ui;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldario.gps.test.free.R;
import com.soldario.utilities.SymbolTagHandler;

public class HelpDistanceActivity extends GpsServiceActivity {
	
	SharedPreferences preferences;
	CheckBox showAgainCheckBox;
	
	private Typeface typeface;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_distance);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	
    	// The font has to exist before the tag handler is built below, because the handler is
    	// constructed with it.
    	typeface = Typeface.createFromAsset(getAssets(), "fonts/gps_test.ttf");
    	
    	String helpText = getString(R.string.help_distance);
    	
    	TextView helpView;
    	helpView = (TextView)findViewById(R.id.tvHelpDistance);
    	helpView.setText(Html.fromHtml(helpText, null, new SymbolTagHandler(typeface)));

    	showAgainCheckBox = (CheckBox)findViewById(R.id.cbShowAgain);
    	
    	((Button)findViewById(R.id.buttonOk)).setOnClickListener(new HelpDismissListener(this));
    }
}
