/*
 * Drives a navigation screen of four swipeable panels, each able to show speed, average and
 * maximum speed, distance, elapsed and current time, altitude, compass heading, position and VMG
 * readings. initViews looks up each panel's views into parallel arrays indexed by panel number, so
 * every update method loops over the panels and writes only to the views that exist. Readings come
 * mostly from static GpsService getters, triggered by base-class callbacks such as
 * onLocationUpdated, onVmgUpdate and onElapsedTimeChanged. onCreate must load the layout and
 * prepare the measuring paint before initViews runs, and onResume starts the AzimuthTracker that
 * onPause stops.
 */
package com.soldario.gps.test.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldario.sensor.AzimuthTracker;
import com.soldario.sensor.AzimuthUpdateListener;
import com.soldario.gps.test.constants.AppConstants;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.service.GpsService;
import com.soldario.gps.test.service.LocationSnapshot;
import com.soldario.utilities.HelpOverlay;
import com.soldario.utilities.geodesy.Coordinate;
import com.soldario.utilities.geodesy.DatumProvider;
import com.soldario.widget.MeasureChangedListener;
import com.soldario.widget.ScreenSwitchListener;
import com.soldario.widget.ViewSwipe;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every view array below is allocated in initViews with one slot per panel, and a slot stays null
 * when that panel has no view with the matching id, which is why each loop tests for null before
 * writing.
 */
public class Navigation4Activity extends BaseGpsActivity {

	/**
	 * Created once in initViews if still null; onResume shows help through it and
	 * onConfigurationChanged hides it, so both rely on initViews having run first.
	 */
	protected HelpOverlay helpManager = null;
	private ViewGroup[] speedRows;
	private ViewGroup[] positionRows;
	private ViewGroup[] vmgSpeedRows;
	private ViewGroup[] vmgDistanceRows;
	private ViewGroup[] vmgBearingRows;
	private TextView[] altitudeLabels;
	private TextView[] avgSpeedLabels;
	private TextView[] bearingLabels;
	private TextView[] compassLabels;
	private TextView[] curtimeLabels;
	private TextView[] distanceLabels;
	private TextView[] elapsedTimeLabels;
	private TextView[] maxSpeedLabels;
	private TextView[] speedLabels;
	private TextView[] positionLabels;
	private TextView[] vmgSpeedLabels;
	private TextView[] vmgDirectionLabels;
	private TextView[] vmgDistanceLabels;
	private TextView[] vmgBearingLabels;
	private TextView[] avgSpeedTitles;
	private TextView[] maxSpeedTitles;
	private TextView[] altitudeValues;
	private TextView[] avgSpeedValues;
	private TextView[] bearingValues;
	private TextView[] compassValues;
	private TextView[] curtimeValues;
	private ViewGroup[] altitudeRows;
	private ViewGroup[] avgSpeedRows;
	private ViewGroup[] compassRows;
	private ViewGroup[] curtimeRows;
	private ViewGroup[] distanceRows;
	private ViewGroup[] elapsedTimeRows;
	private ViewGroup[] maxSpeedRows;
	/**
	 * Drawable resource ids stored in onCreate; they are not colours, unlike dayColor and
	 * nightColor.
	 */
	private int dayBackground;
	private int nightBackground;
	/**
	 * Paint and bounds reused by fitTextToGroup for every measurement instead of allocating per
	 * call; the paint carries lcdFont, so its typeface decides how wide text is judged to be.
	 */
	private Paint textPaint;
	private Rect textBounds;
	/**
	 * Feeds azimuth updates to headingListener; started in onResume and stopped in onPause so
	 * sensor updates only arrive while the screen is in the foreground.
	 */
	private AzimuthTracker locationTracker;
	private TextView[] distanceValues;
	private TextView[] elapsedTimeValues;
	private TextView[] maxSpeedValues;
	private TextView[] speedValues;
	private TextView[] latLonValues;
	
	private TextView[] vmgSpeedValues;
	private TextView[] vmgDistanceValues;
	private TextView[] vmgBearingValues;
	private TextView[] altitudeUnits;
	private TextView[] avgSpeedUnits;
	private TextView[] curtimeUnits;
	private TextView[] distanceUnits;
	private TextView[] maxSpeedUnits;
	private TextView[] speedUnits;
	private TextView[] positionUnits;
	private TextView[] vmgSpeedUnits;
	private TextView[] vmgDistanceUnits;
	
	/**
	 * Fixed at four panels in initViews; panels.length is the bound of every per-panel loop, so
	 * all the other per-panel arrays must be at least that long.
	 */
	private ViewSwipe[] panels;
	/**
	 * Index of the sub-panel chosen for each panel, read from preferences under
	 * AppConstants.navigationPanelKeys[i] with AppConstants.defaultPanels[i] as fallback.
	 */
	private int[] panelKeysIndex;
	/**
	 * One listener of each kind per panel, each built with this activity as its argument.
	 */
	private ScreenSwitchListener[] screenSwitchListeners;
	private MeasureChangedListener[] measureListeners;
	/**
	 * Pixel sizes read with getDimension and applied with COMPLEX_UNIT_PX in
	 * updateElapsedTimeView; large is used for times under an hour, medium otherwise.
	 */
	private float mediumValueSize;
	private float largeValueSize;
	private int dayColor;
	private int nightColor;
	/**
	 * Colour used by setVmgSpeedText for a negative VMG; non-negative values return to dayColor.
	 */
	private int vmgColor;
	
	
	
	/**
	 * Paints every label, value and unit view of each existing panel with dayColor; panels whose
	 * slot is null are skipped entirely, and within a panel each missing view is skipped
	 * individually.
	 */
	private void applyDayColors() {
		int color = dayColor;
		int background = dayBackground;

		for (int i = 0; i < panels.length; i++) {
			if (panels[i] != null) {
				if (altitudeLabels[i] != null)
					altitudeLabels[i].setTextColor(color);
				if (avgSpeedLabels[i] != null)
					avgSpeedLabels[i].setTextColor(color);
				if (bearingLabels[i] != null)
					bearingLabels[i].setTextColor(color);
				if (compassLabels[i] != null)
					compassLabels[i].setTextColor(color);
				if (curtimeLabels[i] != null)
					curtimeLabels[i].setTextColor(color);
				if (distanceLabels[i] != null)
					distanceLabels[i].setTextColor(color);
				if (elapsedTimeLabels[i] != null)
					elapsedTimeLabels[i].setTextColor(color);
				if (maxSpeedLabels[i] != null)
					maxSpeedLabels[i].setTextColor(color);
				if (speedLabels[i] != null)
					speedLabels[i].setTextColor(color);
				if (positionLabels[i] != null)
					positionLabels[i].setTextColor(color);
				
				if (vmgSpeedLabels[i] != null)
					vmgSpeedLabels[i].setTextColor(color);
				if (vmgDirectionLabels[i] != null)
					vmgDirectionLabels[i].setTextColor(color);
				if (vmgDistanceLabels[i] != null)
					vmgDistanceLabels[i].setTextColor(color);
				if (vmgBearingLabels[i] != null)
					vmgBearingLabels[i].setTextColor(color);
				if (avgSpeedTitles[i] != null)
					avgSpeedTitles[i].setTextColor(color);
				if (maxSpeedTitles[i] != null)
					maxSpeedTitles[i].setTextColor(color);
				
				
				if (altitudeValues[i] != null)
					altitudeValues[i].setTextColor(color);
				if (avgSpeedValues[i] != null)
					avgSpeedValues[i].setTextColor(color);
				if (bearingValues[i] != null)
					bearingValues[i].setTextColor(color);
				if (compassValues[i] != null)
					compassValues[i].setTextColor(color);
				if (curtimeValues[i] != null)
					curtimeValues[i].setTextColor(color);
				if (distanceValues[i] != null)
					distanceValues[i].setTextColor(color);
				if (elapsedTimeValues[i] != null)
					elapsedTimeValues[i].setTextColor(color);
				if (maxSpeedValues[i] != null)
					maxSpeedValues[i].setTextColor(color);
				if (speedValues[i] != null)
					speedValues[i].setTextColor(color);
				

				if (latLonValues[i] != null)
					latLonValues[i].setTextColor(color);
				
				if (vmgSpeedValues[i] != null)
					vmgSpeedValues[i].setTextColor(color);
				if (vmgDistanceValues[i] != null)
					vmgDistanceValues[i].setTextColor(color);
				if (vmgBearingValues[i] != null)
					vmgBearingValues[i].setTextColor(color);
				
				if (altitudeUnits[i] != null)
					altitudeUnits[i].setTextColor(color);
				if (avgSpeedUnits[i] != null)
					avgSpeedUnits[i].setTextColor(color);
				if (curtimeUnits[i] != null)
					curtimeUnits[i].setTextColor(color);
				if (distanceUnits[i] != null)
					distanceUnits[i].setTextColor(color);
				if (maxSpeedUnits[i] != null)
					maxSpeedUnits[i].setTextColor(color);
				if (speedUnits[i] != null)
					speedUnits[i].setTextColor(color);
				if (positionUnits[i] != null)
					positionUnits[i].setTextColor(color);

				if (vmgSpeedUnits[i] != null)
					vmgSpeedUnits[i].setTextColor(color);
				if (vmgDistanceUnits[i] != null)
					vmgDistanceUnits[i].setTextColor(color);
				

			}
		}

	}



	/**
	 * Refreshes all panel values
	 */
	private void refreshAll() {
		// Heading goes first and updateLabels next, because updateLabels resets speed, altitude
		// and position to the not-available text before filling them from the current sample.
		updateHeading();
		updateLabels();
		updateDistanceFromService();
		updateCurrentTime();
		updateVmgValues();

	}

	final void updateHeading() {

		// Writes the same heading to every panel's compass view; the cast to int truncates, so
		// 359.9 shows as 359, and the result is padded with UnitFormat.padToWidthLeft to width 4
		// before the degree sign is appended.
		for (int i = 0; i < panels.length; i++) {
			if (compassValues[i] != null)
				compassValues[i].setText(UnitFormat.padToWidthLeft("" + (int)heading, 4) + "\u00b0");

		}

	}
	
	/**
	 * Refreshes the VMG speed, distance and bearing
	 */
	private void updateVmgValues() {
		// Each of the three reads its own value from GpsService, so they can be called in any
		// order.
		updateVmgSpeed();
		updateVmgDistance();
		updateVmgBearing();
	}
	

	
	/**
	 * A negative vmg is shown as its absolute value, and the sign is carried instead by vmgColor
	 * and the direction label text; for example -2.5 is formatted as 2.5 in vmgColor, while 2.5 is
	 * formatted in dayColor with the other direction text.
	 */
	private void setVmgSpeedText(float vmg) {
		for (int i = 0; i < panels.length; i++) {
			if (vmgSpeedValues[i] != null) {
				// While GpsService is not tracking the value reads "off", and the direction label
				// is cleared further down.
				if (GpsService.isTracking())
					vmgSpeedValues[i].setText(UnitFormat.formatSpeed(this, Math.abs(vmg)));
				else
					vmgSpeedValues[i].setText("off");
				
				if (GpsService.isTracking()) {
					if (vmg<0) {
						vmgSpeedValues[i].setTextColor(vmgColor);
						// vmgDirectionLabels[i] is used without its own null test, so any panel
						// that has a VMG speed value view must also have the lbVMGSpeed2 label.
						vmgDirectionLabels[i].setTextColor(vmgColor);
						vmgDirectionLabels[i].setText("GJ");
					} else {
						vmgSpeedValues[i].setTextColor(dayColor);
						vmgDirectionLabels[i].setTextColor(dayColor);
						vmgDirectionLabels[i].setText("JG");
					}
				} else
					vmgDirectionLabels[i].setText("");
			}
			// The unit is refreshed on every call, tracking or not, so a change in the speed-unit
			// preference appears at the next update.
			if (vmgSpeedUnits[i] != null) 
				vmgSpeedUnits[i].setText(UnitFormat.defaultSpeedUnit(this));
		}
		
		
	}

	
	/**
	 * deltaDistance is accepted but the display only uses vmgDistanceMeters; the unit text is
	 * chosen from the same distance, so the number and its unit stay consistent.
	 */
	private void setVmgDistanceText(float vmgDistanceMeters, float deltaDistance) {
		for (int i = 0; i < panels.length; i++) {
			if (vmgDistanceValues[i] != null) {
				if (GpsService.isTracking())
					vmgDistanceValues[i].setText(UnitFormat.formatDistance(this, vmgDistanceMeters));
				else
					vmgDistanceValues[i].setText("off");
			}
			if (vmgDistanceUnits[i] != null) {
				if (GpsService.isTracking())
					vmgDistanceUnits[i].setText(UnitFormat.distanceUnit(this, vmgDistanceMeters));
				else
					vmgDistanceUnits[i].setText(getResources().getString(R.string.label_na2));
			}
		}
		
	}

	

	/**
	 * Picks a pixel text size so the text fills at most widthRatio of the group's width and
	 * heightRatio of its height, with the height split evenly between the lines. Does nothing
	 * until the group has been measured with a positive width and height.
	 */
	private void fitTextToGroup(ViewGroup group, TextView textView, float widthRatio, float heightRatio) {
		int groupWidth = group.getMeasuredWidth();
		int groupHeight = group.getMeasuredHeight();
		if (groupWidth>0 && groupHeight>0) {
			
			// The text is trimmed and split on newlines, and the longest trimmed line is the one
			// measured for width.
			String txt = (String)textView.getText();
			txt = txt.trim();
			String[] toks = txt.split("\n");
			
			String wide = "";
			for (int i = 0; i < toks.length; i++) {
				if (toks[i].trim().length()>wide.length()) {
					wide = toks[i].trim();
				}
				
			}
			// measure the widest line with every digit replaced by "8"
			txt = "";
			char c;
			// Replacing each digit with "8" makes the chosen size depend only on the shape of the
			// text, so the same layout keeps one size as its digits change.
			for (int i = 0; i < wide.length(); i++) {
				c = wide.charAt(i);
				if (Character.isDigit(c))
					txt = txt + "8";
				else 
					txt = txt + c;
			}
			
			
			// Worked example: a group 250 by 200 px with ratios 0.80 and 0.70 on two lines gives
			// maxWidth 200 and a per-line height of 140 / 2 = 70, so the first try is a 70 px text
			// size.
			final float maxWidth = groupWidth * widthRatio;
			float height = groupHeight * heightRatio;
			height = height/toks.length;
			float textSize = height;
			textPaint.setTextSize(textSize);
			textPaint.getTextBounds(txt, 0, txt.length(), textBounds);
			float textWidth = Math.abs(textBounds.right - textBounds.left); 

			// Only shrinks, never grows: if the 70 px text measured 300 px wide against maxWidth
			// 200, the size becomes 70 * 200 / 300, about 46.7 px, scaled linearly with width.
			if (textWidth>maxWidth) {
				textSize = textSize * maxWidth / textWidth;
				textPaint.setTextSize(textSize);
				textPaint.getTextBounds(txt, 0, txt.length(), textBounds);
			}
			
			// Set in raw pixels, the same unit the paint measured in, so the view draws at exactly
			// the computed size.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			
		}
	}

	/**
	 * Shows the current VMG speed
	 */
	private void updateVmgSpeed() {
		// Passes GpsService.getSpeedMs() into the VMG speed display.
		setVmgSpeedText(GpsService.getSpeedMs());
	}
	

	private void updateVmgDistance() {
		setVmgDistanceText(GpsService.getDistanceMeters(),GpsService.getDeltaDistance());
	}


	private void updateVmgBearing() {
		setVmgBearingText(GpsService.getBearing());
	}
	
	private void setVmgBearingText(float vmgBearing) {
		
		for (int i = 0; i < panels.length; i++) {
			if (vmgBearingValues[i] != null) {
				if (GpsService.isTracking())
					vmgBearingValues[i].setText(UnitFormat.formatDegreesPadded(this, vmgBearing, 4));
				else
					vmgBearingValues[i].setText("off");
			}
		}
		
	}
	


	/**
	 * Last heading in degrees as shown by updateHeading; it starts at 0, so the compass reads 0
	 * until a value is stored here.
	 */
	float heading = 0;
	/**
	 * @see com.soldario.gps.test.ui.BaseGpsActivity#onVmgUpdate(float,
	 *      float, float, float)
	 */
	@Override
	protected void onVmgUpdate(float speed, float distance, float bearing,
			float direction) {
		// Routed through updateAllVmg, which refreshes all three VMG views together.
		updateAllVmg(speed,distance,bearing,direction);
	}




	private void updateAllVmg(float speed, float distance, float bearing, float direction) {
		
		// Values are read fresh from GpsService rather than from the callback arguments, so these
		// views show the same figures as updateVmgValues.
		setVmgSpeedText(GpsService.getSpeedMs());
		setVmgDistanceText(GpsService.getDistanceMeters(),GpsService.getDeltaDistance());
		setVmgBearingText(GpsService.getBearing());
		
	}


	/**
	 * Resizes every value view of one panel to fit that panel's measured size; position uses 0.60
	 * of the height instead of 0.70, as it usually spans two lines.
	 */
	void fitPanelText(int index) {
		fitTextToGroup(panels[index], avgSpeedValues[index], 0.80f, 0.70f);
		fitTextToGroup(panels[index], maxSpeedValues[index], 0.80f, 0.70f);
		fitTextToGroup(panels[index], bearingValues[index], 0.80f, 0.70f);
		fitTextToGroup(panels[index], speedValues[index], 0.80f, 0.70f);
		fitTextToGroup(panels[index], distanceValues[index], 0.80f, 0.70f);
		fitTextToGroup(panels[index], elapsedTimeValues[index], 0.80f, 0.70f);
		fitTextToGroup(panels[index], altitudeValues[index], 0.80f, 0.70f);
		fitTextToGroup(panels[index], compassValues[index], 0.80f, 0.70f);
		fitTextToGroup(panels[index], latLonValues[index], 0.80f, 0.60f);
		fitTextToGroup(panels[index], vmgSpeedValues[index], 0.80f, 0.70f);
		fitTextToGroup(panels[index], vmgDistanceValues[index], 0.80f, 0.70f);
		fitTextToGroup(panels[index], vmgBearingValues[index], 0.80f, 0.70f);

	}
	
	
	/**
	 * Receives the heading from the sensors
	 */
	AzimuthUpdateListener headingListener = new HeadingUpdateListener(this);


/**
 * (non-Javadoc)
 * @see com.soldario.gps.test.ui.BaseGpsActivity#onGpsFixChanged()
 */
@Override
protected void onGpsFixChanged() {
	
}

/**
 * (non-Javadoc)
 * @see com.soldario.gps.test.ui.BaseGpsActivity#onLocationUpdated()
 */
@Override
protected void onLocationUpdated() {
	// A new location triggers a full refresh plus refitting of every panel's text through
	// onServicesRestarted.
	onServicesRestarted();
}

/**
 * (non-Javadoc)
 * @see com.soldario.gps.test.ui.BaseGpsActivity#onAgpsStatusChanged()
 */
@Override
protected void onAgpsStatusChanged() {
	
}

/**
 * (non-Javadoc)
 * @see com.soldario.gps.test.ui.BaseGpsActivity#onPressureAltitudeChanged()
 */
@Override
protected void onPressureAltitudeChanged() {
// Altitude is written in updateLabels, so a pressure-altitude change reuses that whole pass.
updateLabels();
	
}

/**
 * @see com.soldario.gps.test.ui.BaseGpsActivity#updateLabels()
 */
@Override
protected void updateLabels() {
	// Coordinate format preference: "UTM", "MGRS", "LOC3" and "LOC6" have their own branches, and
	// any other value, including the default "DM", falls through to the latitude/longitude branch.
	String latUnits = prefs.getString("coordinates_units_preference", "DM");
	
	for (int i = 0; i < panels.length; i++) {
		//units
		if (altitudeUnits[i] != null) 
			altitudeUnits[i].setText(UnitFormat.altitudeUnit(this));
		if (distanceUnits[i] != null) 
			distanceUnits[i].setText(UnitFormat.distanceUnit(this, GpsService.getElapsedDistance()));
		if (speedUnits[i] != null) 
			speedUnits[i].setText(UnitFormat.defaultSpeedUnit(this));
		if (avgSpeedUnits[i] != null) 
			avgSpeedUnits[i].setText(UnitFormat.defaultSpeedUnit(this));
		if (maxSpeedUnits[i] != null) 
			maxSpeedUnits[i].setText(UnitFormat.defaultSpeedUnit(this));
		
		// Speed, altitude, bearing and position are first reset to the not-available text, so they
		// keep it whenever there is no current sample or the fix-source test below fails.
		if (speedValues[i] != null) 
			speedValues[i].setText(getResources().getString(R.string.label_na));
		if (altitudeValues[i] != null) 
			altitudeValues[i].setText(getResources().getString(R.string.label_na));
		if (bearingValues[i] != null) 
			bearingValues[i].setText(getResources().getString(R.string.label_na));
		if (latLonValues[i] != null)
			latLonValues[i].setVisibility(View.VISIBLE);
		if (latLonValues[i] != null)
			latLonValues[i].setText(getResources().getString(R.string.label_na));
		// Shows the datum code of DatumProvider's current datum, except that the code "WGE" is
		// shown as "WGS84".
		if (positionUnits[i] != null) {
			if (DatumProvider.getDatum(this).getCode().equals("WGE"))
				positionUnits[i].setText("WGS84");
			else
				positionUnits[i].setText(DatumProvider.getDatum(this).getCode());
		}
	}

	// With no current sample, the not-available texts set above stay in place.
	LocationSnapshot sample = GpsService.getCurrentSample();
	if (sample != null) {
		Coordinate point = new Coordinate(sample.getLatitude(), sample.getLongitude(), sample.getAltitude());
		// The sample is converted to the user's datum once, before the loop, and that one point
		// feeds altitude and position on every panel.
		point = point.convertToDatum(DatumProvider.getDatum(this));
		
		
		for (int i = 0; i < panels.length; i++) {
			
			//value
			boolean mOn = GpsService.getFixSource()==0 ;
			if (mOn) {
				if (speedValues[i] != null)
					speedValues[i].setText(UnitFormat.formatSpeed(this, sample.getSpeed()));
				if (bearingValues[i] != null)
					bearingValues[i].setText(UnitFormat.formatDegreesPadded(this, sample.getBearing(), 4));
				if (altitudeValues[i] != null)
					altitudeValues[i].setText(UnitFormat.formatAltitude(this, point.getHeight()));
			}
			
	
			if (latUnits.equals("UTM")) {
				// The UTM string is split at its last space into two lines, for example "AA 11 22"
				// becomes "AA 11" and "22"; this needs at least one space in the string, since
				// lastIndexOf would otherwise return -1 and substring would throw.
				String coord = coordFormatter.toUtm(point.getLatitude(), point.getLongitude());
				String fld1 = coord.substring(0, coord.lastIndexOf(" ")); 
				String fld2 = coord.substring(fld1.length()+1);
				if (latLonValues[i] != null)
					latLonValues[i].setText(fld1 + "\n" + fld2);
			} else if (latUnits.equals("MGRS")) {
				String coord = coordFormatter.toMgrs(point.getLatitude(), point.getLongitude());

				// Same last-space split as the UTM branch, with the same need for at least one
				// space.
				String fld1 = coord.substring(0, coord.lastIndexOf(" ")); 
				String fld2 = coord.substring(fld1.length()+1);
				if (latLonValues[i] != null)
					latLonValues[i].setText(fld1 + "\n" + fld2);
			} else if (latUnits.equals("LOC3")) {
				// Locator strings are shown on one line, with 3 or 6 passed as the precision
				// argument to toLocator.
				String coord = coordFormatter.toLocator(point.getLatitude(), point.getLongitude(), 3);
				if (latLonValues[i] != null)
					latLonValues[i].setText(coord);
			} else if (latUnits.equals("LOC6")) {
				String coord = coordFormatter.toLocator(point.getLatitude(), point.getLongitude(), 6);
				if (latLonValues[i] != null)
					latLonValues[i].setText(coord);
			} else { // DM
				// The leading space is part of the latitude line, so the two lines of the default
				// format are not equal in length.
				String fld1 = " " + UnitFormat.formatLatitude(this, point.getLatitude());
				String fld2 = UnitFormat.formatLongitude(this, point.getLongitude());
				if (latLonValues[i] != null)
					latLonValues[i].setText(fld1+ "\n" + fld2);
				
			}
		}


	}
	
	// Average and maximum speed are only taken from the service when the tracking state is not 3;
	// in state 3, initViews restores them from preferences instead.
	if (GpsService.getTrackingState()!=3) {
		updateAvgSpeedView(GpsService.getAverageSpeed());
		updateMaxSpeedView(GpsService.getMaxSpeed());
	}
	
}

/**
 * @see com.soldario.gps.test.ui.BaseGpsActivity#updateDistanceFromService()
 */
@Override
protected void updateDistanceFromService() {
	updateDistanceView(GpsService.getElapsedDistance());
}

/**
 * @see com.soldario.gps.test.ui.BaseGpsActivity#updateElapsedTimeFromService()
 */
@Override
protected void updateElapsedTimeFromService() {
	// The service's elapsed time is unboxed with longValue() before formatting.
	updateElapsedTimeView(GpsService.getElapsedTime().longValue());
}

/**
 * (non-Javadoc)
 * @see com.soldario.gps.test.ui.BaseGpsActivity#updateCurrentTime()
 */
@SuppressLint("SimpleDateFormat")
@Override
protected void updateCurrentTime() {
	SimpleDateFormat sdf;
	for (int i = 0; i < panels.length; i++) {
		if (curtimeValues[i] != null && curtimeUnits[i] != null) {
			// The preference is read for each panel that has both time views; "H24" is the default
			// and any other value selects the 12-hour format.
			String tUnits = prefs.getString("curtime_units_preference", "H24"); //$NON-NLS-1$

			// lastTime of -1 means no time has been received yet, and the previous text is then
			// left unchanged.
			if (lastTime != -1) {
				Date date = new Date(lastTime);
				// For 15:04:09 the 24-hour branch shows "15:04:09" and hides the unit view, while
				// the other branch shows "3:04:09" with a visible "PM", since hour 15 is not below
				// 12.
				if (tUnits.equals("H24")) { //$NON-NLS-1$
					sdf = new SimpleDateFormat("H:mm:ss"); //$NON-NLS-1$
					curtimeValues[i].setText(sdf.format(date));
					curtimeUnits[i].setVisibility(View.GONE);
					curtimeUnits[i].setText(""); //$NON-NLS-1$
				} else {
					sdf = new SimpleDateFormat("h:mm:ss"); //$NON-NLS-1$
					curtimeValues[i].setText(sdf.format(date));
					curtimeUnits[i].setVisibility(View.VISIBLE);
					curtimeUnits[i].setText(date.getHours() < 12 ? "AM" : "PM"); //$NON-NLS-1$
				}
			}
		}
	}
}

/**
 * @see com.soldario.gps.test.ui.BaseGpsActivity#initViews()
 */
@Override
protected void initViews() {
	// The page number is saved before the base class initialises its own views.
	saveLastPage(2);
	super.initViews();
	// The tracker is created here rather than in onResume, so each pause/resume cycle reuses the
	// same instance.
	locationTracker = new AzimuthTracker(this);
	locationTracker.setListener(headingListener);
	
	// The four panel ids come from the navigation4 layout loaded in onCreate, which must be set
	// before this runs.
	panels = new ViewSwipe[4];
	panels[0] = (ViewSwipe)findViewById(R.id.panel0);
	panels[1] = (ViewSwipe)findViewById(R.id.panel1);
	panels[2] = (ViewSwipe)findViewById(R.id.panel2);
	panels[3] = (ViewSwipe)findViewById(R.id.panel3);
	
	
	altitudeRows = new ViewGroup[panels.length];
	avgSpeedRows = new ViewGroup[panels.length];
	compassRows = new ViewGroup[panels.length];
	curtimeRows = new ViewGroup[panels.length];
	distanceRows = new ViewGroup[panels.length];
	elapsedTimeRows = new ViewGroup[panels.length];
	maxSpeedRows = new ViewGroup[panels.length];
	speedRows = new ViewGroup[panels.length];
	positionRows = new ViewGroup[panels.length];
	vmgSpeedRows = new ViewGroup[panels.length];
	vmgDistanceRows = new ViewGroup[panels.length];
	vmgBearingRows = new ViewGroup[panels.length];
	altitudeLabels = new TextView[panels.length];
	avgSpeedLabels = new TextView[panels.length];
	bearingLabels = new TextView[panels.length];
	compassLabels = new TextView[panels.length];
	curtimeLabels = new TextView[panels.length];
	distanceLabels = new TextView[panels.length];
	elapsedTimeLabels = new TextView[panels.length];
	maxSpeedLabels = new TextView[panels.length];
	speedLabels = new TextView[panels.length];
	positionLabels = new TextView[panels.length];
	vmgSpeedLabels = new TextView[panels.length];
	vmgDirectionLabels = new TextView[panels.length];
	vmgDistanceLabels = new TextView[panels.length];
	vmgBearingLabels = new TextView[panels.length];
	avgSpeedTitles= new TextView[panels.length];
	maxSpeedTitles= new TextView[panels.length];
	
	altitudeValues = new TextView[panels.length];
	avgSpeedValues = new TextView[panels.length];
	
	curtimeValues = new TextView[panels.length];
	bearingValues = new TextView[panels.length];
	compassValues = new TextView[panels.length];
	distanceValues = new TextView[panels.length];
	elapsedTimeValues = new TextView[panels.length];
	maxSpeedValues = new TextView[panels.length];
	speedValues = new TextView[panels.length];
	latLonValues = new TextView[panels.length];
	vmgSpeedValues = new TextView[panels.length];
	vmgDistanceValues = new TextView[panels.length];
	vmgBearingValues = new TextView[panels.length];
	altitudeUnits = new TextView[panels.length];
	avgSpeedUnits = new TextView[panels.length];
	
	
	curtimeUnits = new TextView[panels.length];
	distanceUnits = new TextView[panels.length];
	maxSpeedUnits = new TextView[panels.length];
	speedUnits = new TextView[panels.length];
	positionUnits = new TextView[panels.length];
	vmgSpeedUnits = new TextView[panels.length];
	vmgDistanceUnits = new TextView[panels.length];
	

	

	// Saved totals from preferences; -9999 marks a missing value and is later shown as not
	// available, because the speed and distance views reject negatives.
	long elapsedTime = prefs.getLong("elapsed_time_millis", 0);
	float elapsedDistance = prefs.getFloat("elapsed_distance", -9999);
	float averageSpeed = prefs.getFloat("average_speed", -9999);
	float maxSpeed = prefs.getFloat("max_speed", -9999);


	// Ids are looked up inside each panel rather than on the whole activity, so every panel gets
	// its own copy of each view, or null where its layout lacks that id.
	for (int i = 0; i < panels.length; i++) {
		if (panels[i] != null) {
			//type ViewGroup
			altitudeRows[i] = (ViewGroup) panels[i].findViewById(R.id.lyAltitude);
			avgSpeedRows[i] = (ViewGroup) panels[i].findViewById(R.id.lyAvgSpeed);
			compassRows[i] = (ViewGroup) panels[i].findViewById(R.id.lyCompass);
			curtimeRows[i] = (ViewGroup) panels[i].findViewById(R.id.lyCurtime);
			distanceRows[i] = (ViewGroup) panels[i].findViewById(R.id.lyDistance);
			elapsedTimeRows[i] = (ViewGroup) panels[i].findViewById(R.id.lyElapstime);
			maxSpeedRows[i] = (ViewGroup) panels[i].findViewById(R.id.lyMaxSpeed);
			speedRows[i] = (ViewGroup) panels[i].findViewById(R.id.lySpeed);
			positionRows[i] = (ViewGroup) panels[i].findViewById(R.id.lyPosition);
			vmgSpeedRows[i] = (ViewGroup) panels[i].findViewById(R.id.lyVMGSpeed);
			vmgDistanceRows[i] = (ViewGroup) panels[i].findViewById(R.id.lyVMGDistance);
			vmgBearingRows[i] = (ViewGroup) panels[i].findViewById(R.id.lyVMGBearing);
	
			//type TextView
			altitudeLabels[i] = (TextView) panels[i].findViewById(R.id.lbAltitude);
			avgSpeedLabels[i] = (TextView) panels[i].findViewById(R.id.lbAvgSpeed);
			bearingLabels[i] = (TextView) panels[i].findViewById(R.id.lbBearing);
			compassLabels[i] = (TextView) panels[i].findViewById(R.id.lbCompass);
			curtimeLabels[i] = (TextView) panels[i].findViewById(R.id.lbCurtime);
			distanceLabels[i] = (TextView) panels[i].findViewById(R.id.lbDistance);
			elapsedTimeLabels[i] = (TextView) panels[i].findViewById(R.id.lbElapstime);
			maxSpeedLabels[i] = (TextView) panels[i].findViewById(R.id.lbMaxSpeed);
			speedLabels[i] = (TextView) panels[i].findViewById(R.id.lbSpeed);
			positionLabels[i] = (TextView) panels[i].findViewById(R.id.lbPosition);
			vmgSpeedLabels[i] = (TextView) panels[i].findViewById(R.id.lbVMGSpeed);
			vmgDirectionLabels[i] = (TextView) panels[i].findViewById(R.id.lbVMGSpeed2);
			vmgDistanceLabels[i] = (TextView) panels[i].findViewById(R.id.lbVMGDistance);
			vmgBearingLabels[i] = (TextView) panels[i].findViewById(R.id.lbVMGBearing);
			avgSpeedTitles[i] = (TextView) panels[i].findViewById(R.id.ltAvgSpeed);
			maxSpeedTitles[i] = (TextView) panels[i].findViewById(R.id.ltMaxSpeed);
			
			
			altitudeValues[i] = (TextView) panels[i].findViewById(R.id.tvAltitude);
			avgSpeedValues[i] = (TextView) panels[i].findViewById(R.id.tvAvgSpeed);
			bearingValues[i] = (TextView) panels[i].findViewById(R.id.tvBearing);
			compassValues[i] = (TextView) panels[i].findViewById(R.id.tvCompass);
			curtimeValues[i] = (TextView) panels[i].findViewById(R.id.tvCurtime);
			distanceValues[i] = (TextView) panels[i].findViewById(R.id.tvDistance);
			elapsedTimeValues[i] = (TextView) panels[i].findViewById(R.id.tvElapstime);
			maxSpeedValues[i] = (TextView) panels[i].findViewById(R.id.tvMaxSpeed);
			speedValues[i] = (TextView) panels[i].findViewById(R.id.tvSpeed);
			latLonValues[i] = (TextView) panels[i].findViewById(R.id.tvLatLon);
			vmgSpeedValues[i] = (TextView) panels[i].findViewById(R.id.tvVMGSpeed);
			vmgDistanceValues[i] = (TextView) panels[i].findViewById(R.id.tvVMGDistance);
			vmgBearingValues[i] = (TextView) panels[i].findViewById(R.id.tvVMGBearing);
			altitudeUnits[i] = (TextView) panels[i].findViewById(R.id.umAltitude);
			avgSpeedUnits[i] = (TextView) panels[i].findViewById(R.id.umAvgSpeed);
			curtimeUnits[i] = (TextView) panels[i].findViewById(R.id.umCurtime);
			distanceUnits[i] = (TextView) panels[i].findViewById(R.id.umDistance);
			maxSpeedUnits[i] = (TextView) panels[i].findViewById(R.id.umMaxSpeed);
			speedUnits[i] = (TextView) panels[i].findViewById(R.id.umSpeed);
			positionUnits[i] = (TextView) panels[i].findViewById(R.id.umPosition);
			vmgSpeedUnits[i] = (TextView) panels[i].findViewById(R.id.umVMGSpeed);
			vmgDistanceUnits[i] = (TextView) panels[i].findViewById(R.id.umVMGDistance);
	
			
			
			// Speed, average, maximum, distance and both VMG rows share speedLongClick, while
			// altitude, elapsed time, current time and position each have their own handler.
			if (speedRows[i] !=null)
				speedRows[i].setOnLongClickListener(speedLongClick);
			if (avgSpeedRows[i] !=null)
				avgSpeedRows[i].setOnLongClickListener(speedLongClick);
			if (maxSpeedRows[i] !=null)
				maxSpeedRows[i].setOnLongClickListener(speedLongClick);
			if (distanceRows[i] !=null)
				distanceRows[i].setOnLongClickListener(speedLongClick);
	
			if (altitudeRows[i] != null)
				altitudeRows[i].setOnLongClickListener(altitudeLongClick);
			if (elapsedTimeRows[i] != null)
				elapsedTimeRows[i].setOnLongClickListener(elapsedTimeLongClick);
			if (curtimeRows[i] != null)
				curtimeRows[i].setOnLongClickListener(currentTimeLongClick);
			if (positionRows[i] != null)
				positionRows[i].setOnLongClickListener(positionLongClick);
			
			if (vmgSpeedRows[i] !=null)
				vmgSpeedRows[i].setOnLongClickListener(speedLongClick);
			if (vmgDistanceRows[i] !=null)
				vmgDistanceRows[i].setOnLongClickListener(speedLongClick);
			
		}
		
	}
	screenSwitchListeners = new ScreenSwitchListener[panels.length];
	measureListeners = new MeasureChangedListener[panels.length];
	panelKeysIndex = new int[panels.length];
	// Unlike the lookup loop, this one calls into every panel without a null test, so the layout
	// must provide all four panel ids.
	for (int i = 0; i < panels.length; i++) {
		screenSwitchListeners[i] = new PanelSwitchListener(this);
		measureListeners[i] = new PanelMeasureListener(this);
		panelKeysIndex[i] = prefs.getInt(AppConstants.navigationPanelKeys[i], AppConstants.defaultPanels[i]);
		// The saved sub-panel index is applied with false as the second argument of
		// setCurrentPanel, and the tag stores the panel's index for later lookup.
		panels[i].setCurrentPanel(panelKeysIndex[i], false);
		panels[i].setTag(i);
	
		panels[i].setOnScreenSwitchListener(screenSwitchListeners[i]);
		panels[i].setOnMeasureChangedListener(measureListeners[i]);
	}
	
	
	// In tracking state 3 with a saved elapsed time above 0, all four totals come from
	// preferences; the service is only read when the state is not 3.
	if (elapsedTime>0 && GpsService.getTrackingState()==3) {
		updateElapsedTimeView(elapsedTime);
		updateDistanceView(elapsedDistance);
		updateAvgSpeedView(averageSpeed);
		updateMaxSpeedView(maxSpeed);
	}
	
	if (GpsService.getTrackingState()!=3) {
		updateElapsedTimeFromService();
		updateDistanceFromService();
	}

	// Colours are applied last, after all views have been looked up.
	updateVmgValues();
	applyDayColors();
	if (helpManager == null)
		helpManager = new HelpOverlay(this);
	


}

@Override
protected void onCurrentTimeChanged() {
	updateCurrentTime();
}

/**
 * (non-Javadoc)
 * @see com.soldario.gps.test.ui.BaseGpsActivity#onElapsedTimeChanged()
 */
@Override
protected void onElapsedTimeChanged() {
	updateElapsedTimeFromService();
}

/**
 * (non-Javadoc)
 * @see com.soldario.gps.test.ui.BaseGpsActivity#onGpsLevelChanged()
 */
@Override
protected void onGpsLevelChanged() {
	refreshAll();
}

/**
 * (non-Javadoc)
 * @see com.soldario.gps.test.ui.BaseGpsActivity#updateElapsedTimeView(long)
 */
@Override
protected void updateElapsedTimeView(long elapsedTime) {
	// Uses the large size when UnitFormat.hourOfDay(elapsedTime) is 0, that is under an hour, and
	// the medium size otherwise, changing the size before the text.
	for (int i = 0; i < panels.length; i++) {
		if (elapsedTimeValues[i] != null) {
			if (UnitFormat.hourOfDay(elapsedTime) == 0) {//h=0 = less than hour 
				elapsedTimeValues[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, largeValueSize);
			} else {
				elapsedTimeValues[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumValueSize);
			}
			elapsedTimeValues[i].setText(UnitFormat.formatElapsedTime(this, elapsedTime));
		}
	}
}

/**
 * (non-Javadoc)
 * @see com.soldario.gps.test.ui.BaseGpsActivity#updateAvgSpeedView(java.lang.Float)
 */
@Override
protected void updateAvgSpeedView(Float avgSpeed) {
	for (int i = 0; i < panels.length; i++) {
		if (avgSpeedValues[i] != null && avgSpeedUnits[i] != null) {
			// A null or negative speed, such as the -9999 default from preferences, shows the
			// not-available text and leaves the unit text unchanged; zero is accepted and
			// formatted.
			if (avgSpeed!=null && !(avgSpeed<0)){
				avgSpeedValues[i].setText(UnitFormat.formatSpeed(this, avgSpeed));
				avgSpeedUnits[i].setText(UnitFormat.defaultSpeedUnit(this));
			}
			else {
				avgSpeedValues[i].setText(getResources().getString(R.string.label_na));
			}
		}
	}
}

/**
 * (non-Javadoc)
 * @see com.soldario.gps.test.ui.BaseGpsActivity#updateMaxSpeedView(java.lang.Float)
 */
@Override
protected void updateMaxSpeedView(Float maxSpeed) {
	for (int i = 0; i < panels.length; i++) {
		if (maxSpeedValues[i] != null && maxSpeedUnits[i] != null) {
			// Same rule as the average speed: null or negative shows the not-available text, zero
			// and above are formatted with the default speed unit.
			if (maxSpeed!=null && !(maxSpeed<0)){
				maxSpeedValues[i].setText(UnitFormat.formatSpeed(this, maxSpeed));
				maxSpeedUnits[i].setText(UnitFormat.defaultSpeedUnit(this));
			}
			else {
				maxSpeedValues[i].setText(getResources().getString(R.string.label_na));
			}
		}
	}
}

/**
 * (non-Javadoc)
 * @see com.soldario.gps.test.ui.BaseGpsActivity#updateDistanceView(java.lang.Float)
 */
@Override
protected void updateDistanceView(Float distance) {
	for (int i = 0; i < panels.length; i++) {
		if (distanceValues[i] != null && distanceUnits[i] != null) {
			// Unlike speed, zero also counts as not available, since the test is distance <= 0;
			// the unit is chosen from the same distance value that is formatted.
			if (distance!=null && !(distance<=0)){
				distanceValues[i].setText(UnitFormat.formatDistance(this, distance));
				distanceUnits[i].setText(UnitFormat.distanceUnit(this, distance));
			}
			else {
				distanceValues[i].setText(getResources().getString(R.string.label_na));
			}
		}
	}
}

/**
 * (non-Javadoc)
 * @see com.soldario.gps.test.ui.BaseGpsActivity#onServicesRestarted()
 */
@Override
protected void onServicesRestarted() {
	refreshAll();
	// Text is refitted only after refreshAll has written new values, because fitTextToGroup sizes
	// from the text currently in each view.
	for (int i = 0; i < panels.length; i++) {
		fitPanelText(i);
	}
	
}

/**
 * @see com.soldario.gps.test.ui.BaseGpsActivity#onServicesReconnected()
 */
@Override
protected void onServicesReconnected() {
	// Both flags are cleared before finishing, then a fresh instance of this activity is started,
	// rebuilding every view and listener from scratch.
	setPausedFlag(false);
	setResumedFlag(false);
	finish();
	startActivity(new Intent(this, Navigation4Activity.class));
	
}

/**
 * (non-Javadoc)
 * @see android.app.Activity#onBackPressed()
 */
@Override
public void onBackPressed() {
	// Exit, paused and resumed flags are cleared before the default back handling finishes the
	// activity.
	setExitArmed(false);
	setPausedFlag(false);
	setResumedFlag(false);
	super.onBackPressed();
}

/**
 * (non-Javadoc)
 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
 */
@Override
public void onConfigurationChanged(Configuration newConfig) {
	// Help is hidden on every configuration change, but the base handler only runs for portrait or
	// an orientation value of 9.
	helpManager.hide();
	if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ||
			newConfig.orientation == 9){
		super.onConfigurationChanged(newConfig);
	}
}

/**
 * (non-Javadoc)
 * @see android.app.Activity#onCreate(android.os.Bundle)
 */
@Override
public void onCreate(Bundle savedInstanceState) {
	// The layout must be set before initViews, which looks up the panels by id.
	super.onCreate(savedInstanceState);

	setContentView(R.layout.navigation4);

	textBounds = new Rect();
	textPaint = new Paint();
	textPaint.setAntiAlias(true);
	textPaint.setStyle(Paint.Style.FILL);
	textPaint.setTypeface(lcdFont);
	// Sizes, colours and backgrounds are read from resources once here, before initViews first
	// uses them.
	mediumValueSize = getResources().getDimension(R.dimen.value4Medium);
	largeValueSize = getResources().getDimension(R.dimen.value4Large);
	dayColor = getResources().getColor(R.color.nav4panelsDay);
	nightColor = getResources().getColor(R.color.nav4panelsNgt);
	vmgColor = getResources().getColor(R.color.nav4panelsVMG);
	dayBackground = R.drawable.lcd_background_day;
	nightBackground = R.drawable.lcd_background_ngt;


	initViews();
	
	

}

/**
 * @see android.app.Activity#onPause()
 */
@Override
protected void onPause() {
	// Stops sensor updates before the base class pauses.
	locationTracker.stop();
	super.onPause();
}

@Override
protected void onResume() {
	// The base class resumes first; then the tracker restarts and every panel is refreshed so no
	// stale values remain from before the pause.
	super.onResume();
	
	
	locationTracker.start();
	refreshAll();
	helpManager.show("y", R.string.help_nav_panels_text, "help_nav_panels");

}

}
