/*
 * Shows the help page with a warning rendered from HTML, whose links are left unclickable. It then
 * joins the main, distance and language help strings in that order and renders them with a
 * SymbolTagHandler that uses a font loaded from the app's assets. The OK button gets the inherited
 * okClickListener.
 */
package com.soldario.gps.test.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.TextView;

import com.soldario.gps.test.free.R;
import com.soldario.utilities.SymbolTagHandler;

public class HelpActivity extends GpsServiceActivity {
	private Typeface typeface;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
    	
    	typeface = Typeface.createFromAsset(getAssets(), "fonts/gps_test.ttf");
    	
    	String warningText = getString(R.string.help_warning);
    	TextView warningView = (TextView)findViewById(R.id.tvHelp_warning);
    	warningView.setText(Html.fromHtml(warningText));
    	warningView.setLinksClickable(false);
    	
		String ma = getString(R.string.help_main);
		
		String mb = getString(R.string.help_distance);
		
		String mc = getString(R.string.help_language);
				
		String helpText = ma + mb + mc;
    	
    	TextView helpView = (TextView)findViewById(R.id.tvHelp);
    	// The auto-link mask is set before setText so the joined text is linkified as it is set.
    	helpView.setAutoLinkMask(Linkify.ALL);
    	helpView.setText(Html.fromHtml(helpText, null, new SymbolTagHandler(typeface)));
    	helpView.setLinksClickable(true);
    	((Button)findViewById(R.id.buttonOk)).setOnClickListener(HelpActivity.this.okClickListener);
    }
}
