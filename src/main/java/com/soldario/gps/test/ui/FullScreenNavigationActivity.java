/*
 * Shows a full-screen navigation page with a top and a bottom panel, each inflated from the same
 * module layout holding six readouts: speed, elapsed time, current time, bearing, distance and
 * altitude. Each panel has a mode index from 0 to 5 naming the one readout it shows. Its left and
 * right buttons step that index down or up, stopping at the ends, and showModuleItem applies it.
 * Of the GPS callbacks only the current-time one does any work, and it redraws only panels whose
 * mode is 2. Pressing back opens NavigationActivity and closes this page.
 */
package com.soldario.gps.test.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldario.gps.test.free.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FullScreenNavigationActivity extends BaseGpsActivity {
	
	/**
	 * Index of the readout shown in each panel: 0 speed, 1 elapsed time, 2 current time, 3
	 * bearing, 4 distance, 5 altitude. The button listeners leave -1 or any value outside 0..5
	 * unchanged.
	 */
	int bottomMode;
	int topMode;
	
	private View bottomLeftButton;
	private View bottomRightButton;
	
	private ViewGroup bottomChoicePanel;
	private ViewGroup bottomContainer;
	private View bottomModuleView;
	
	private View topLeftButton;
	private View topRightButton;

	private ViewGroup topChoicePanel;
	private ViewGroup topContainer;
	private View topModuleView;
	
	/**
	 * Hold the six readout views found inside each panel's own inflated module, so the same view
	 * ids resolve separately for top and bottom.
	 */
	PanelHolder topModules;
	PanelHolder bottomModules;


	/*
	 * Module navigation buttons
	 */
	View.OnClickListener topLeftClickListener = new View.OnClickListener() {
    	// Steps the top index down by one and stops at 0, so a press at 0 just reapplies speed;
    	// for example 3 (bearing) becomes 2 (current time).
    	public void onClick(View v) {
    		
    		switch(topMode) {
    		case -1:
    		default:
    			break;
    		case 0: break;
    		case 1: topMode = 0; break;
    		case 2: topMode = 1; break;
    		case 3: topMode = 2; break;
    		case 4: topMode = 3; break;
    		case 5: topMode = 4; break;
    		}
    		
    		showModuleItem(topModules, topMode);
    	}		
    };
	
    View.OnClickListener topRightClickListener = new View.OnClickListener() {
    	// Steps the top index up by one and stops at 5: for example 4 (distance) becomes 5
    	// (altitude), and 5 stays 5.
    	public void onClick(View v) {
    		
    		switch(topMode) {
    		case -1:
    		default:
    			break;
    		case 0: topMode = 1; break;
    		case 1: topMode = 2; break;
    		case 2: topMode = 3; break;
    		case 3: topMode = 4; break;
    		case 4: topMode = 5; break;
    		case 5: break;
    		}
    		
    		showModuleItem(topModules, topMode);
    	}		
    };
    
    /**
     * Same as the top left button but for bottomMode, which starts at 2, so the first press moves
     * to 1 (elapsed time).
     */
    View.OnClickListener bottomLeftClickListener = new View.OnClickListener() {
    	public void onClick(View v) {
    		
    		switch(bottomMode) {
    		case -1:
    		default:
    			break;
    		case 0: break;
    		case 1: bottomMode = 0; break;
    		case 2: bottomMode = 1; break;
    		case 3: bottomMode = 2; break;
    		case 4: bottomMode = 3; break;
    		case 5: bottomMode = 4; break;
    		}
    		 
    		showModuleItem(bottomModules, bottomMode);
    	}		
    };
	
    /**
     * Mirror of the top right button for bottomMode: from the starting value 2 a press shows
     * bearing (3).
     */
    View.OnClickListener bottomRightClickListener = new View.OnClickListener() {
    	public void onClick(View v) {
    		
    		switch(bottomMode) {
    		case -1:
    		default:
    			break;
    		case 0: bottomMode = 1; break;
    		case 1: bottomMode = 2; break;
    		case 2: bottomMode = 3; break;
    		case 3: bottomMode = 4; break;
    		case 4: bottomMode = 5; break;
    		case 5: break;
    		}
    		
    		showModuleItem(bottomModules, bottomMode);
    	}		
    };
	
	@Override
	public void onBackPressed() {
		// Both flags are cleared before NavigationActivity starts and this activity finishes; the
		// default back handling in super is not called.
		setPausedFlag(false);
		setResumedFlag(false);
		
		Intent intent = new Intent(getApplicationContext(), NavigationActivity.class);
		startActivity(intent);
		
		this.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fullscreen_navigation);
    	initViews();
	}
	
	@SuppressLint("SimpleDateFormat")
	private void updateTimeDisplay(PanelHolder panelHolder) {
		
		// Does nothing until the panel has a current-time module; the text view inside it is
		// looked up once and then cached in the holder.
		if(panelHolder.currentTimeModule != null) {
			if(panelHolder.currentTimeView == null) {
				panelHolder.currentTimeView = (TextView)panelHolder.currentTimeModule.findViewById(R.id.tvCurtime);
			}
			if(panelHolder.currentTimeView != null) {
				String timeUnits = prefs.getString("curtime_units_preference", "H24");
				
				// A lastTime of -1 leaves the old text in place, otherwise it is read as
				// milliseconds for a Date. For 14:05:09, the H24 setting shows 14:05:09 and hides
				// and empties the AM/PM label. Any other setting shows 2:05:09 with a visible PM
				// label, since getHours() is 14, not below 12.
				if(!(lastTime == -1)) {
					Date date=new Date(lastTime);
					if(timeUnits.equals("H24")) {
						SimpleDateFormat sdf = new SimpleDateFormat("H:mm:ss");
						panelHolder.currentTimeView.setText(sdf.format(date));
						((TextView)panelHolder.currentTimeModule.findViewById(R.id.um_curtime)).setVisibility(View.GONE);
						((TextView)panelHolder.currentTimeModule.findViewById(R.id.um_curtime)).setText("");
	
					}
					else {
						SimpleDateFormat sdf = new SimpleDateFormat("h:mm:ss");
						panelHolder.currentTimeView.setText(sdf.format(date));
						((TextView)panelHolder.currentTimeModule.findViewById(R.id.um_curtime)).setVisibility(View.VISIBLE);
						((TextView)panelHolder.currentTimeModule.findViewById(R.id.um_curtime)).setText(date.getHours() < 12? "AM" : "PM");
					}
				}
			}
		}
	}
    
	
	/**
	 * Hides all six readouts first so that exactly one is visible for 0..5; any other value, such
	 * as -1, leaves the panel blank. All six holder fields must be set, or a hide call fails.
	 */
	void showModuleItem(PanelHolder holder, int modItem) {
		holder.speedModule.setVisibility(View.GONE);
		holder.elapsedTimeModule.setVisibility(View.GONE);
		holder.currentTimeModule.setVisibility(View.GONE);
		holder.bearingModule.setVisibility(View.GONE);
		holder.distanceModule.setVisibility(View.GONE);
		holder.altitudeModule.setVisibility(View.GONE);
		
		switch(modItem) {
		case 0: holder.speedModule.setVisibility(View.VISIBLE); break;
		case 1: holder.elapsedTimeModule.setVisibility(View.VISIBLE); break;
		case 2: holder.currentTimeModule.setVisibility(View.VISIBLE); break;
		case 3: holder.bearingModule.setVisibility(View.VISIBLE); break;
		case 4: holder.distanceModule.setVisibility(View.VISIBLE); break;
		case 5: holder.altitudeModule.setVisibility(View.VISIBLE); break;
		}
	}
	
	
	/*
	 * BaseGpsActivity methods
	 */
	@Override
	protected void onCurrentTimeChanged() {

		// Only a panel currently showing the time (mode 2) is redrawn; a hidden time readout is
		// not updated.
		if(topMode == 2) updateTimeDisplay(topModules);
		if(bottomMode == 2) updateTimeDisplay(bottomModules);
	}
	
	@Override
	protected void onGpsFixChanged() { }
	
	@Override
	protected void onElapsedTimeChanged() { }
	
	@Override
	protected void onGpsLevelChanged() { }
	
	@Override
	protected void onLocationUpdated() { }
	
	@Override
	protected void onAgpsStatusChanged() { }
	
	@Override
	protected void onVmgUpdate(final float speed, final float distance, final float bearing, final float direction) { }
	
	@Override
	protected void onPressureAltitudeChanged() { }

	@Override
	protected void onServicesRestarted() { }
	
	@Override
	protected void onServicesReconnected() { }
	
	@Override
	protected void initViews() {
		// Records 5 as the last page, then starts the top panel on speed and the bottom panel on
		// current time.
		saveLastPage(5);
		
		topMode = 0;
		bottomMode = 2;
    	
		topContainer = (ViewGroup)findViewById(R.id.panelTop); 
    	bottomContainer = (ViewGroup)findViewById(R.id.panelBottom);
    	// Both panels inflate the same module layout into their containers, so the lookups below
    	// go through each inflated view rather than through the activity.
    	topModuleView = inflateLayout(topContainer, R.layout.fullscreen_module);
    	bottomModuleView = inflateLayout(bottomContainer, R.layout.fullscreen_module);
    	
    	topModules = new PanelHolder(this);
    	topModules.speedModule = (ViewGroup)topModuleView.findViewById(R.id.lySpeed);
    	topModules.elapsedTimeModule = (ViewGroup)topModuleView.findViewById(R.id.lyElapstime);
    	topModules.currentTimeModule = (ViewGroup)topModuleView.findViewById(R.id.lyCurtime);
    	topModules.bearingModule = (ViewGroup)topModuleView.findViewById(R.id.lyBearing);
    	topModules.distanceModule = (ViewGroup)topModuleView.findViewById(R.id.lyDistance);
    	topModules.altitudeModule = (ViewGroup)topModuleView.findViewById(R.id.lyAltitude);

    	bottomModules = new PanelHolder(this);
    	bottomModules.speedModule = (ViewGroup)bottomModuleView.findViewById(R.id.lySpeed);
    	bottomModules.elapsedTimeModule = (ViewGroup)bottomModuleView.findViewById(R.id.lyElapstime);
    	bottomModules.currentTimeModule = (ViewGroup)bottomModuleView.findViewById(R.id.lyCurtime);
    	bottomModules.bearingModule = (ViewGroup)bottomModuleView.findViewById(R.id.lyBearing);
    	bottomModules.distanceModule = (ViewGroup)bottomModuleView.findViewById(R.id.lyDistance);
    	bottomModules.altitudeModule = (ViewGroup)bottomModuleView.findViewById(R.id.lyAltitude);
    	
		// Buttons
		topChoicePanel = (ViewGroup)findViewById(R.id.panelTopChoice);
		bottomChoicePanel = (ViewGroup)findViewById(R.id.panelBottomChoice);
    	    	
    	// The left and right ids repeat in both choice panels, so each is looked up inside its own
    	// panel; a missing button just gets no listener.
    	topLeftButton = topChoicePanel.findViewById(R.id.left);
		topRightButton = topChoicePanel.findViewById(R.id.right);
		bottomLeftButton = bottomChoicePanel.findViewById(R.id.left);
		bottomRightButton = bottomChoicePanel.findViewById(R.id.right);
    	
		if(topLeftButton != null) topLeftButton.setOnClickListener(topLeftClickListener);
		if(topRightButton != null) topRightButton.setOnClickListener(topRightClickListener);
    	if(bottomLeftButton != null) bottomLeftButton.setOnClickListener(bottomLeftClickListener);
		if(bottomRightButton != null) bottomRightButton.setOnClickListener(bottomRightClickListener);
    	
		// Applies the starting modes so each panel shows one readout before any button is pressed.
		showModuleItem(topModules, topMode);
		showModuleItem(bottomModules, bottomMode);
	
	}
	
}
