/*
 * Shows a fullscreen info screen with fixed contact text and the app version when one is
 * available. Its OK button uses the okClickListener inherited from GpsServiceActivity.
 */
package com.soldario.gps.test.ui;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;

public class InfoActivity extends GpsServiceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		TextView url = (TextView)findViewById(R.id.url);
		url.setText("http://www.gpsmaker.example");
		
		TextView eml = (TextView)findViewById(R.id.email);
		eml.setText("info@gpsmaker.example");

		String s = UnitFormat.appVersionName(getApplicationContext());
		
    	// When appVersionName returns null, the label keeps whatever the layout sets; otherwise
    	// the name is shown after a "v. " prefix.
    	if(s != null) ((TextView)findViewById(R.id.versionName)).setText("v. " + s);
    	((Button)findViewById(R.id.buttonOk)).setOnClickListener(InfoActivity.this.okClickListener);
    }
}
