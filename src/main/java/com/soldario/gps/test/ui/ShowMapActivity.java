/*
 * Drives a map screen that shows the current GPS location, a centre crosshair with its
 * coordinates, a panel for a selected waypoint, and a path-measuring mode with an optional area
 * readout. initViews looks up and wires every view, and both onCreate and onConfigurationChanged
 * call it. onResume reloads the saved path and mode through updateMapData, and the centre, zoom
 * and autocenter through restoreMapState; onPause writes those back. GPS callbacks from the base
 * class push each new sample into the map and refresh the distance rows. The int mapMode, together
 * with the crosshairVisible, coordsVisible and infoLocVisible flags, decides which overlays show,
 * and setMapMode, updateCrosshairButtons and updateMenuVisibility keep the views in step with
 * them.
 */
package com.soldario.gps.test.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldario.gps.icons.CompassRoseDrawable;
import com.soldario.gps.icons.MarkerIcon;
import com.soldario.gps.maps.MapLayout;
import com.soldario.gps.maps.MapLayoutListener;
import com.soldario.gps.test.database.dao.PointDao;
import com.soldario.gps.test.model.Coordinates;
import com.soldario.gps.test.model.Waypoint;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.gps.test.service.GpsService;
import com.soldario.gps.test.service.LocationSnapshot;
import com.soldario.gps.test.service.RecordingService;
import com.soldario.listeners.ValueListener;
import com.soldario.utilities.geodesy.Coordinate;
import com.soldario.utilities.geodesy.DatumProvider;

import java.util.List;

public class ShowMapActivity extends BaseGpsActivity {

	/**
	 * Pixel sizes are static, so all instances share them. Each is read from resources only while
	 * it is still 0, so after the first initViews later instances and rotations reuse the cached
	 * value.
	 */
	private static float flagSize = 0;
	private static float flagBorder = 0;
	private static float crosshairOffSize = 0;
	private static float crosshairOffBorder = 0;
	private static float crosshairOnSize = 0;
	private static float crosshairOnBorder = 0;
	
	private ViewGroup titleLayout;
	private TextView gpsStatusText;
	private TextView gpsLevelText;
	private ViewGroup gpsLayout;
	private ViewGroup buttonsLayout;
	private ViewGroup zoomLayout;
	private TextView mapFullScreenButton;
	
	TextView zoomCurText;
	TextView zoomMaxText;
	private TextView mapNameText;
	
	private LinearLayout adContainer;
	private ShowMapRecordingReceiver pathReceiver;
	
	ViewGroup infoLocLayout;
	private ViewGroup infoLocDistanceLayout;
	private ViewGroup crosshairInfoLayout;
	private ImageView infoLocMarkerIcon;
	private View infoLocCloseButton;
	private TextView infoLocLatitudeText;
	private TextView infoLocLongitudeText;
	private TextView infoLocAddress1Text;
	private TextView infoLocAddress2Text;
	private TextView infoLocDistanceValueText;
	private TextView infoLocDistanceUnitText;
	private ViewGroup mapZoomLayout;
	
	/**
	 * Strings last written into the waypoint panel; updateInfoLoc rebuilds them on every call.
	 */
	private String infoLocLatitudeValue;
	private String infoLocLongitudeValue;
	private String infoLocAddress1Value;
	private String infoLocAddress2Value;
	private Drawable markerDrawable;
	private ViewGroup coordsLayout;
	private ViewGroup coordsDistanceLayout;
	private TextView coordsLatitudeText;
	private TextView coordsLongitudeText;
	private TextView coordsDistanceValueText;
	private TextView coordsDistanceUnitText;

	MapLayout mapLayout;
	private ImageView crosshairImage;
	/**
	 * When true, updateInfoLoc fills and shows the waypoint panel, and updateMenuVisibility maps
	 * this flag to the panel's visibility.
	 */
	private boolean infoLocVisible;
	/**
	 * Gates updateCenterCoords and updateCoordsInfo, so no coordinate formatting runs while the
	 * coordinate panel is hidden.
	 */
	private boolean coordsVisible;
	boolean crosshairVisible;
	/**
	 * Latest map centre in degrees times 1e6, stored by updateCenterCoords even while the
	 * coordinates are hidden.
	 */
	int centerLatE6;
	int centerLonE6;

	/**
	 * When true, updateMapData forces mode 2 whatever mode was saved.
	 */
	boolean forcePathMode = false;
	
	RelativeLayout mapMenuBase;
	RelativeLayout pathDialogBase;
	private RelativeLayout pathAreaLayout;
	private ViewGroup mapMenuLayout;
	private ViewGroup slideButtonLayout;
	private ViewGroup rotateButtonLayout;
	private ViewGroup autocenterButtonLayout;
	private ViewGroup crosshairButtonLayout;
	private ViewGroup addMarkerButtonLayout;
	private ViewGroup shareButtonLayout;
	private ViewGroup distanceButtonLayout;
	private ViewGroup zoomMenuLayout;
	TextView slideButtonText;
	private TextView rotateButtonText;
	private TextView autocenterButtonText;

	private TextView crosshairButtonText;
	private TextView distanceButtonText;
	private TextView addMarkerButtonText;
	private TextView shareButtonText;
	TextView zoomCurMenuText;
	TextView zoomMaxMenuText;
	private TextView pathAreaText;

	private TextView pathDelButton;
	private TextView pathSubButton;
	private TextView pathAreaButton;
	private TextView zoomDecButton;
	private TextView zoomIncButton;
	
	/**
	 * setMapMode gives 2 its own branch and treats every other value alike; updateCrosshairButtons
	 * picks 1 when recorded points exist at the moment the crosshair is turned off, and 0
	 * otherwise.
	 */
	int mapMode;
	boolean pathAreaEnabled = false;
	private ViewGroup pathAreaOnLayout;
	private ViewGroup pathAreaOffLayout;
	/**
	 * updatePathArea reads this as a sentinel or a value: -2 shows the "off" layout, -1 shows a
	 * zero area, and any other number is formatted as an area.
	 */
	double pathDistance;
	
	/**
	 * Must be non-null whenever infoLocVisible is true, because updateInfoLoc and
	 * updateInfoLocDistance dereference it without checks.
	 */
	Waypoint selectedWaypoint;
	
	private ViewGroup chDistanceLayout;

	TextView chDistanceText;

	private Animation slideInUpAnimation;
	Animation slideOutDownAnimation;
	Animation slideInLeftAnimation;
	Animation slideOutRightAnimation;
	
	/**
	 * While true, updateMenuVisibility hides the title and button bars and shows the zoom menu;
	 * onBackPressed clears it before leaving the screen.
	 */
	protected boolean menuOpen = false;

	protected View.OnClickListener mapFullScreenClickListener = new MapFullScreenListener(this);

	protected View.OnClickListener crosshairClickListener = new CrosshairClickListener(this);
	
	View.OnClickListener infoLocClickListener = new NoOpClickListener(this);
	View.OnClickListener infoLocCloseClickListener = new SlideOutClickListener(this);
	View.OnClickListener menuClickListener2 = new MapControlClickListener(this);

	/**
	 * Each of these helpers receives this activity; initViews attaches mapLayoutListener to the
	 * map layout and xMapViewListener as the map host's path listener.
	 */
	Handler handler = new MarkerUpdateHandler(this);
	MapLayoutListener mapLayoutListener = new ShowMapListener(this);
	ValueListener xMapViewListener = new ShowMapValueListener(this);
	
    /**
     * Reapplies the saved zoom and autocenter, then picks the map centre from the launching
     * intent. A "choice_show_waypoint" intent centres on its E6 coordinates. A
     * "choice_show_activity" intent loads that activity's stored paths. Any other intent restores
     * the last moved position.
     */
    private void restoreMapState() {
    	mapLayout.restoreZoomLevel();
    	mapLayout.loadAutocenter();
    	Intent intent = getIntent();
    	String choice = intent.getStringExtra("intent_choice");
    	// -9999 marks a missing coordinate
    	int lat = -9999;
    	int lon = -9999;
    	long activityID = -1;
    	if (choice != null && choice.equals("choice_show_waypoint")) {
    		lat = intent.getIntExtra("latitude_e6", -9999);
    		lon = intent.getIntExtra("longitude_e6", -9999);
    		// These extras are removed after reading. Later onResume calls run this method again,
    		// and without the removal they would jump back to the waypoint instead of the saved
    		// position.
    		intent.removeExtra("latitude_e6");
    		intent.removeExtra("longitude_e6");
    	}
    	else if (choice != null && choice.equals("choice_show_activity")) {
    		activityID = intent.getLongExtra("intent_activity_id", -1);
    	}
    	// loadStoredActivity also ignores negative IDs, so the -1 default never reaches
    	// RecordingService.
    	if (activityID != -1) {
    		loadStoredActivity(activityID);
    	}
    	// Both coordinates must be present. Centring on a waypoint also turns autocenter off and
    	// saves it; otherwise updateAutocenterButton below would move the map to the current GPS
    	// sample whenever GPS is active.
    	if (lat != -9999 && lon != -9999) {
			mapLayout.setMovedPosition(lat, lon);
    		mapLayout.saveMovedPosition();
    		mapLayout.setAutocenter(false);
    		mapLayout.saveAutocenter();
    	} else {
    		mapLayout.restoreMovedPosition();
    	}
		// Runs before recenterIfMoved, so with autocenter on and GPS active the map first jumps to
		// the current fix.
		updateAutocenterButton(); 
		mapLayout.recenterIfMoved();
    }

	/**
	 * Refreshes the GPS level and location-mode texts, the base class labels and the path area
	 * box. It runs on GPS level changes, service restarts, resume and rotation.
	 */
	private void refreshAll() {
		updateGpsLevelText();
		updateLocationModeText(gpsStatusText);
		updateLabels();
		updatePathArea();
	}

	/**
	 * Opens the waypoint editor for the given point. When isPrimaryFlag() is true, the stored
	 * point count caps this at 10: with 9 points the editor opens, and with 10 an error toast
	 * shows with its %1 placeholder replaced by "10". The DAO is closed right after counting, so
	 * neither branch leaves it open.
	 */
	void addMarkerIfAllowed(int latitudeE6, int longitudeE6) {
		if (!isPrimaryFlag()) {
			openMapWaypoint(latitudeE6, longitudeE6);
		} else {
			PointDao dao = new PointDao(this);
			int numPoints = dao.count();
			dao.close();
			if (numPoints < 10) {
				openMapWaypoint(latitudeE6, longitudeE6);
			} else {
				String msg = getResources().getString(R.string.error_max_markers).replace("%1", "10");
				UnitFormat.showErrorToast(this, msg);
			}
		}
	}

	/**
	 * Stores the waypoint, marks the panel visible and redraws it at once. With reverseGeocode
	 * true, it also starts an asynchronous ReverseGeocodeTask with the latitude and longitude as
	 * E6 integers.
	 */
	void setSelectedWaypoint(Waypoint waypoint, boolean reverseGeocode) {
		selectedWaypoint = waypoint;
		infoLocVisible = true;
		updateInfoLoc();
		if (reverseGeocode) {
			Integer[] point = {
					selectedWaypoint.getLatitudeE6().intValue(), 
					waypoint.getLongitudeE6().intValue()
				};
			new ReverseGeocodeTask(this).execute(point);
		}
	}

	/**
	 * Opens the editor in "NEW" mode. Unlike openMapWaypoint, it converts E6 values to degree
	 * doubles, so 45123456 becomes 45.123456. Both methods use request code 6, and
	 * onActivityResult answers that code by reloading markers. Every method here that starts
	 * another screen clears the paused and resumed flags first.
	 */
	void openNewWaypoint(int[] latLon) {
		setPausedFlag(false);
		setResumedFlag(false);
		Intent intent = new Intent(getApplicationContext(), ShowWaypointActivity.class);
		intent.putExtra("oper", "NEW");
		intent.putExtra("latitude", latLon[0] / 1e6d);
		intent.putExtra("longitude", latLon[1] / 1e6d);
		startActivityForResult(intent, 6);
	}

	private void updateGpsLevelText() {
		updateGpsStatusText(gpsLevelText);
	}

	/**
	 * The crosshair defaults to shown when no preference has been saved yet.
	 */
	private void loadCrosshairPref() {
		crosshairVisible = prefs.getBoolean("crosshair", true);
	}

	/**
	 * commit writes the preference synchronously before returning.
	 */
	final void saveCrosshairPref() {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("crosshair", crosshairVisible);
		editor.commit();
	}

	/**
	 * Only GPS levels 1 and 3 count as active; any other level makes updateAutocenterButton skip
	 * recentering.
	 */
	private boolean isGpsActive() {
		return GpsService.getGpsLevel() == 1 || GpsService.getGpsLevel() == 3;
	}

	/**
	 * Only recolours the rotate button from the map's current state; it never changes the rotation
	 * itself.
	 */
	final void updateRotateButton() {
		if (mapLayout.isRotateEnabled()) {
			rotateButtonText.setTextColor(getResources().getColor(R.color.on));
			rotateButtonText.setShadowLayer(1, 1, 1, getResources().getColor(R.color.btnMapShadowOn));
		} else {
			rotateButtonText.setTextColor(getResources().getColor(R.color.off));
			rotateButtonText.setShadowLayer(1, 1, 1, getResources().getColor(R.color.btnMapShadowOff));
		}
	}

	/**
	 * Colours the button from the map's autocenter state. If autocenter is on and GPS is active,
	 * it also moves the map to the current sample at once, using the current GPS level.
	 */
	final void updateAutocenterButton() {
		if (mapLayout.getAutocenter()) {
			autocenterButtonText.setTextColor(getResources().getColor(R.color.on));
			autocenterButtonText.setShadowLayer(1, 1, 1, getResources().getColor(R.color.btnMapShadowOn));
		} else {
			autocenterButtonText.setTextColor(getResources().getColor(R.color.off));
			autocenterButtonText.setShadowLayer(1, 1, 1, getResources().getColor(R.color.btnMapShadowOff));
		}

		if (mapLayout.getAutocenter() && isGpsActive()) {
			mapLayout.updateLocationAndCenter(GpsService.getCurrentSample(), GpsService.getGpsLevel(), 0);
		}
	}

	/**
	 * Hides the coordinate and crosshair info panels together and clears coordsVisible.
	 */
	private void hideCoords() {
		coordsLayout.setVisibility(View.GONE);
		crosshairInfoLayout.setVisibility(View.GONE);
		coordsVisible = false;
	}

	/**
	 * coordsVisible is set before updateCenterCoords is called, because that method returns early
	 * while the flag is false.
	 */
	private void showCoords() {
		coordsLayout.setVisibility(View.VISIBLE);
		crosshairInfoLayout.setVisibility(View.VISIBLE);
		coordsVisible = true;
		int[] mapCenter = mapLayout.getMapCenterCoordinates();
		updateCenterCoords(mapCenter[0], mapCenter[1]);
	}

	/**
	 * Shows the distance from the current GPS sample to the map centre, but only while the
	 * coordinate panel is visible.
	 */
	private void updateCoordsInfo() {
		if (coordsVisible) {
			// Get current location
			LocationSnapshot snapshot = GpsService.getCurrentSample();
			// If there is no sample, -9999 stays in place and hides the distance row below; the
			// previous distance text is left untouched.
			float distance = -9999.0F;
			if (snapshot != null) {
				int[] mapCenter = mapLayout.getMapCenterCoordinates();				
				distance = snapshot.distanceToE6(mapCenter[0], mapCenter[1]);
				
				coordsDistanceValueText.setText(UnitFormat.formatDistance(getApplicationContext(), distance));
				coordsDistanceUnitText.setText(UnitFormat.distanceUnit(getApplicationContext(), distance));
			}
			// The row is hidden during autocenter even when a distance was computed.
			if (distance != -9999.0F && !mapLayout.getAutocenter()) {
				coordsDistanceLayout.setVisibility(View.VISIBLE);
			} else {
				coordsDistanceLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides the panel immediately, without the slide-out animation; selectedWaypoint is kept.
	 */
	final void hideInfoLoc() {
		infoLocLayout.setVisibility(View.GONE);
		infoLocVisible = false;
	}

	/**
	 * Does nothing unless infoLocVisible is set, so callers can invoke it freely. It requires
	 * initViews to have loaded slideInUpAnimation.
	 */
	private void updateInfoLoc() {
		if (infoLocVisible) {
			// The slide-in plays only when the panel goes from hidden to shown, so repeated
			// refreshes don't replay it.
			if (infoLocLayout.getVisibility() != View.VISIBLE) {
				infoLocLayout.startAnimation(slideInUpAnimation);
				infoLocLayout.setVisibility(View.VISIBLE);
			}
			updateInfoLocDistance();

			// The E6 values are turned into degrees and converted to the datum from DatumProvider
			// before formatting, so the shown coordinates follow that datum rather than the raw
			// stored values.
			Coordinate point = new Coordinate(selectedWaypoint.getLatitudeE6().intValue() / 1E6D, selectedWaypoint.getLongitudeE6().intValue() / 1E6D, 0)
					.convertToDatum(DatumProvider.getDatum(this));
			// In UTM mode the whole UTM string goes into the latitude text, and the longitude text
			// is blanked and hidden.
			if (useUtmCoordinates) {
				infoLocLatitudeValue = coordFormatter.toUtm(point.getLatitude(), point.getLongitude());
				infoLocLongitudeValue = "";
				infoLocLongitudeText.setVisibility(View.GONE);
			} else {
				infoLocLatitudeValue = UnitFormat.formatLatitude(getApplicationContext(), point.getLatitude());
				infoLocLongitudeValue = UnitFormat.formatLongitude(getApplicationContext(), point.getLongitude());
				infoLocLongitudeText.setVisibility(View.VISIBLE);
			}
			infoLocAddress1Value = UnitFormat.orEmpty(selectedWaypoint.getTitle());
			infoLocAddress2Value = UnitFormat.orEmpty(selectedWaypoint.getNotes());
			// A marker icon is built only for waypoints that have a colour; otherwise the icon
			// view is hidden below.
			if (selectedWaypoint.getMarkerColor() != null) {
				MarkerIcon markerIcon = new MarkerIcon(getApplicationContext(), flagSize, flagBorder, selectedWaypoint.getMarkerColor(), 128, 0);
				markerDrawable = markerIcon.toDrawable();
			} else {
				markerDrawable = null;
			}
			infoLocLatitudeText.setText(infoLocLatitudeValue);
			infoLocLongitudeText.setText(infoLocLongitudeValue);
			infoLocAddress1Text.setText(infoLocAddress1Value);
			infoLocAddress2Text.setText(infoLocAddress2Value);
			if (markerDrawable == null) {
				infoLocMarkerIcon.setVisibility(View.GONE);
			} else {
				infoLocMarkerIcon.setImageDrawable(markerDrawable);
				infoLocMarkerIcon.setVisibility(View.VISIBLE);
			}
		}
    }

	/**
	 * Updates the waypoint distance only while the panel is on screen. It uses the same -9999
	 * sentinel as updateCoordsInfo: with no GPS sample, the distance row is hidden and the old
	 * text is left as it was.
	 */
	private void updateInfoLocDistance() {
		if (infoLocLayout.getVisibility() == View.VISIBLE) {
			// Get current location
			LocationSnapshot location = GpsService.getCurrentSample();
			float distance = -9999.0F;
			if (location != null) {
				distance = location.distanceToE6(selectedWaypoint.getLatitudeE6().intValue(), selectedWaypoint.getLongitudeE6().intValue());
				
				infoLocDistanceValueText.setText(UnitFormat.formatDistance(getApplicationContext(), distance));
				infoLocDistanceUnitText.setText(UnitFormat.distanceUnit(getApplicationContext(), distance));
			}
			if (distance != -9999.0F) {
				infoLocDistanceLayout.setVisibility(View.VISIBLE);
			} else {
				infoLocDistanceLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Re-syncs every overlay with menuOpen, infoLocVisible and coordsVisible, null-checking each
	 * view first. The coordinates go through showCoords and hideCoords, so showing them also
	 * refreshes the centre text.
	 */
	final void updateMenuVisibility() {
		if (titleLayout != null) {
			titleLayout.setVisibility(menuOpen ? View.GONE : View.VISIBLE);
		}
		if (buttonsLayout != null) {
			buttonsLayout.setVisibility(menuOpen ? View.GONE : View.VISIBLE);
		}
		if (zoomMenuLayout != null) {
			zoomMenuLayout.setVisibility(menuOpen ? View.VISIBLE : View.GONE);
		}
		if (infoLocLayout != null) {
			infoLocLayout.setVisibility(infoLocVisible ? View.VISIBLE : View.GONE);
		}
		if (coordsLayout != null) {
			if (coordsVisible) {
				showCoords();
			} else {
				hideCoords();
			}
		}
	}

	/**
	 * Restores the path saved by onPause or onConfigurationChanged. A saved path with mode 2 gives
	 * mapMode 2 and shows the path dialog. No saved path gives mode 0. A saved path with mode 0 is
	 * dropped, and mapMode keeps its current value.
	 */
	private void updateMapData() {
		String mapPath = UnitFormat.savedPathDistance(getApplicationContext());
		int mode = UnitFormat.savedPathDistanceType(getApplicationContext());
		if (mapPath == null) {
			mapMode = 0;
		} else if (mode == 0) {
			mapPath = null;
		} else {
			mapMode = mode;
		}
		// Overrides whatever mode was saved.
		if (forcePathMode) {
			mapMode = 2;
		}

		if (mapMode == 2 && pathDialogBase != null) {
			pathDialogBase.setVisibility(View.VISIBLE);
		} else {
			pathDialogBase.setVisibility(View.GONE);
		}

		// The parsed points are set before setMapMode runs. For any mode other than 2, setMapMode
		// clears them again, so a restored path stays on the map only in mode 2.
		List<Coordinates> paths = mapLayout.getMapHost().parsePathJson(mapPath);
		mapLayout.getMapHost().setRecordedPoints(paths);
		mapLayout.invalidateMap();
		setMapMode(mapMode);
	}

	/**
	 * All three views must exist. trim drops the trailing space when the unit string is empty.
	 */
	final void updatePathArea() {
		if (pathAreaText != null && pathAreaOnLayout != null && pathAreaOffLayout != null) {
			if (pathDistance == -2.0D) {
				pathAreaOnLayout.setVisibility(View.GONE);
				pathAreaOffLayout.setVisibility(View.VISIBLE);
			}
			else if (pathDistance == -1.0D) {
				String value = (UnitFormat.formatArea(getApplicationContext(), 0.0) + " " + UnitFormat.areaUnit(getApplicationContext(), 0.0)).trim();
				pathAreaOnLayout.setVisibility(View.VISIBLE);
				pathAreaOffLayout.setVisibility(View.GONE);
				pathAreaText.setText(value);
			}
			else {
				String value = (UnitFormat.formatArea(getApplicationContext(), pathDistance) + " " + UnitFormat.areaUnit(getApplicationContext(), pathDistance)).trim();
				pathAreaOnLayout.setVisibility(View.VISIBLE);
				pathAreaOffLayout.setVisibility(View.GONE);
				pathAreaText.setText(value);
			}
		}
	}

	/**
	 * Opens the distance help screen with request code 7; onActivityResult falls through to its
	 * default branch for that code.
	 */
	final void openHelpDistance() {
		setResumedFlag(false);
		setPausedFlag(false);
		Intent intent = new Intent(getApplicationContext(), HelpDistanceActivity.class);
		startActivityForResult(intent, 7);
	}

	/**
	 * Switches the crosshair to the larger "on" size and colour, persists crosshairVisible = true,
	 * and recolours the menu buttons. Through updateCrosshairButtons(true), it also shows the
	 * coordinates.
	 */
	final void enableCrosshair() {
		final int crosshairColor = 0xAF4949FF;
		final int crosshairOutline = 0x5fffffff;
		final Drawable crosshairDrawable = new CompassRoseDrawable(this, crosshairOnSize, crosshairOnBorder, crosshairColor, crosshairColor, crosshairOutline).toDrawable();
		crosshairImage.setImageDrawable(crosshairDrawable);
		crosshairVisible = true;
		saveCrosshairPref();
		updateCrosshairButtons(crosshairVisible);
	}

	/**
	 * Opens the editor in "MAP" mode and passes the E6 ints unchanged, unlike openNewWaypoint.
	 */
	private void openMapWaypoint(int latitudeE6, int longitudeE6) {
		setPausedFlag(false);
		setResumedFlag(false);
		Intent intent = new Intent(this, ShowWaypointActivity.class);
		intent.putExtra("oper", "MAP");
		intent.putExtra("latitude", latitudeE6);
		intent.putExtra("longitude", longitudeE6);
		startActivityForResult(intent, 6);
	}

	/**
	 * Negative IDs are ignored; otherwise RecordingService loads the paths stored for that
	 * activity.
	 */
	private void loadStoredActivity(long activityId) {
		if (activityId >= 0) {
			RecordingService.loadStoredPaths(activityId);
		}
    }

	/**
	 * Mode 2 turns measuring on. It enables and saves the crosshair, applies the "path_area"
	 * preference to the area overlay and button colour, and turns autocenter off and saves that,
	 * so the map stays where the user placed it. Any other mode uses off-state colours and the
	 * small crosshair, and clears recorded points, the area and the anchor.
	 */
	void setMapMode(int mode) {		
		if (mode == 2) {
			if (distanceButtonText != null) {
				distanceButtonText.setTextColor(getResources().getColor(R.color.on));
				distanceButtonText.setShadowLayer(1, 1, 1, getResources().getColor(R.color.btnMapShadowOn));
			}
			enableCrosshair();
			pathAreaEnabled = prefs.getBoolean("path_area", false);
			pathAreaButton.setTextColor(getResources().getColor(pathAreaEnabled ? R.color.btnMapOn : R.color.btnMapOff));
			mapLayout.getMapHost().setAreaVisible(pathAreaEnabled);
			mapLayout.getMapHost().refreshMap();
			mapLayout.invalidate();
			mapLayout.setAutocenter(false);
			mapLayout.saveAutocenter();
			updateAutocenterButton();
			pathAreaLayout.setVisibility(pathAreaEnabled ? View.VISIBLE : View.GONE);
		} else {
			if (distanceButtonText != null) {
				distanceButtonText.setTextColor(getResources().getColor(R.color.off));
				distanceButtonText.setShadowLayer(1, 1, 1, getResources().getColor(R.color.btnMapShadowOff));
			}
			final int crosshairColor = 0xAF494949;
			final int crosshairOutline = 0x5fffffff;
			final Drawable crosshairDrawable = new CompassRoseDrawable(this, crosshairOffSize, crosshairOffBorder, crosshairColor, crosshairColor, crosshairOutline).toDrawable();
			crosshairImage.setImageDrawable(crosshairDrawable);

			mapLayout.getMapHost().clearRecordedPoints();
			pathAreaLayout.setVisibility(View.GONE);
			mapLayout.getMapHost().setAreaVisible(false);
			mapLayout.getMapHost().clearAnchor();
			mapLayout.invalidate();
		}

		// The crosshair distance label is visible only in mode 2 and is emptied on every call. The
		// crosshair image accepts clicks only in mode 2.
		chDistanceLayout.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
		chDistanceText.setText("");
		if (crosshairImage != null) {
			crosshairImage.setClickable(mode == 2 ? true : false);
		}
		// The coordinates are hidden only when the crosshair is off and the mode is not 2.
		if (!crosshairVisible && mode != 2) {
			hideCoords();
		} else {
			showCoords();
		}
	}

	/**
	 * Always stores the centre but formats it only while coordsVisible is set. In UTM mode the
	 * whole string goes into the latitude text and the longitude text is set to "".
	 */
	final void updateCenterCoords(int latitudeE6, int longitudeE6) {
		this.centerLatE6 = latitudeE6;
		this.centerLonE6 = longitudeE6;

		if (coordsVisible) {
			Coordinate point = new Coordinate(centerLatE6 / 1E6D, centerLonE6 / 1E6D, 0)
					.convertToDatum(DatumProvider.getDatum(this));
			String lat = "";
			String lon = "";
			if (useUtmCoordinates) {
				lat = coordFormatter.toUtm(point.getLatitude(), point.getLongitude());
			} else {
				lat = UnitFormat.formatLatitude(getApplicationContext(), point.getLatitude());
				lon = UnitFormat.formatLongitude(getApplicationContext(), point.getLongitude());
			}
			if (coordsLatitudeText != null ) {
				coordsLatitudeText.setText(lat);
			}
			if (coordsLongitudeText != null) {
				coordsLongitudeText.setText(lon);
			}			
			updateCoordsInfo();
		}
	}

	/**
	 * Acts only in mode 2. It anchors the map host at the crosshair position and takes the metres
	 * from the host's last point to it via Location.distanceTo, then adds the value getBearing
	 * returns on that last point. Example: getBearing gives 1200 and the leg is 300 m, so the
	 * label shows 1500 formatted with its unit. With no last point, the label shows 0.
	 */
	final void updateChDistance(int latitudeE6, int longitudeE6) {
		float distance = 0f;
		float totalDistance = 0f;
		if (mapMode == 2) {
			mapLayout.getMapHost().setAnchorPoint(latitudeE6, longitudeE6);
			Coordinates thisPoint = mapLayout.getMapHost().getLastPoint();
			if (thisPoint != null) { 
				Location c = new Location("ch");
				c.setLatitude(latitudeE6 / 1e6D);
				c.setLongitude(longitudeE6 / 1e6D);
	
				Location lastPoint = new Location("last");
				lastPoint.setLatitude(thisPoint.getLatitudeE6().intValue() / 1e6D);
				lastPoint.setLongitude(thisPoint.getLongitudeE6().intValue() / 1e6D);
				distance = lastPoint.distanceTo(c);
				totalDistance = thisPoint.getBearing();
			}
			totalDistance += distance;
			chDistanceText.setText(UnitFormat.formatDistance(getApplicationContext(), totalDistance) + " " + UnitFormat.distanceUnit(getApplicationContext(), totalDistance));
		}
	}

	/**
	 * Colours the crosshair, add-marker and share buttons together.
	 */
	final void updateCrosshairButtons(boolean enabled) {
		if (enabled) {
			crosshairButtonText.setTextColor(getResources().getColor(R.color.on));
			crosshairButtonText.setShadowLayer(1, 1, 1, getResources().getColor(R.color.btnMapShadowOn));
	
			addMarkerButtonText.setTextColor(getResources().getColor(R.color.on));
			addMarkerButtonText.setShadowLayer(1, 1, 1, getResources().getColor(R.color.btnMapShadowOn));
	
			shareButtonText.setTextColor(getResources().getColor(R.color.on));
			shareButtonText.setShadowLayer(1, 1, 1, getResources().getColor(R.color.btnMapShadowOn));
		} else {
			crosshairButtonText.setTextColor(getResources().getColor(R.color.off));
			crosshairButtonText.setShadowLayer(1, 1, 1, getResources().getColor(R.color.btnMapShadowOff));

			addMarkerButtonText.setTextColor(getResources().getColor(R.color.off));
			addMarkerButtonText.setShadowLayer(1, 1, 1, getResources().getColor(R.color.btnMapShadowOff));

			shareButtonText.setTextColor(getResources().getColor(R.color.off));
			shareButtonText.setShadowLayer(1, 1, 1, getResources().getColor(R.color.btnMapShadowOff));
		}
		// Turning the crosshair off leaves measuring mode: mapMode becomes 1 if the map host holds
		// any recorded points and 0 otherwise, and setMapMode applies it.
		if (!enabled) {
			if (mapLayout.getMapHost().getRecordedPoints() != null && mapLayout.getMapHost().getRecordedPoints().size() != 0) {
				mapMode = 1;
			} else {
				mapMode = 0;
			}
			setMapMode(mapMode);
		}
		if (enabled || mapMode == 2) {
			showCoords();
		} else {
			hideCoords();
		}
	}

	/* (non-Javadoc)
	 * @see com.soldario.gps.test.ui.BaseGpsActivity#onLocationUpdated()
	 */
	@Override
	protected void onLocationUpdated() {
		// Pushes the sample and GPS level into the map, then refreshes the labels and both
		// distance rows.
		mapLayout.updateLocation(GpsService.getCurrentSample(), GpsService.getGpsLevel());
		updateLabels();
		updateInfoLocDistance();
		updateCoordsInfo();
	}

	/* (non-Javadoc)
	 * @see com.soldario.gps.test.ui.BaseGpsActivity#onGpsLevelChanged()
	 */
	@Override
	protected void onGpsLevelChanged() {
		refreshAll();
	}

	/* (non-Javadoc)
	 * @see com.soldario.gps.test.ui.BaseGpsActivity#onAgpsStatusChanged()
	 */
	@Override
	protected void onAgpsStatusChanged() {
		updateLocationModeText(gpsStatusText);
	}

	/* (non-Javadoc)
	 * @see com.soldario.gps.test.ui.BaseGpsActivity#onVmgUpdate(float, float, float, float)
	 */
	@Override
	protected void onVmgUpdate(float speed, float distance, float bearing, float direction) {
		// not used
	}

	/* (non-Javadoc)
	 * @see com.soldario.gps.test.ui.BaseGpsActivity#onGpsFixChanged()
	 */
	@Override
	protected void onGpsFixChanged() {
		
	}

	/* (non-Javadoc)
	 * @see com.soldario.gps.test.ui.BaseGpsActivity#onPressureAltitudeChanged()
	 */
	@Override
	protected void onPressureAltitudeChanged() {
		updateLabels();
	}

	/* (non-Javadoc)
	 * @see com.soldario.gps.test.ui.BaseGpsActivity#onElapsedTimeChanged()
	 */
	@Override
	protected void onElapsedTimeChanged() {
		
	}

	/* (non-Javadoc)
	 * @see com.soldario.gps.test.ui.BaseGpsActivity#onCurrentTimeChanged()
	 */
	@Override
	protected void onCurrentTimeChanged() {
		
	}

	/**
	 * Clearing the reference makes a second call a no-op, so the unregister is never repeated.
	 */
	public void unregisterPathReceiver() {
		if (pathReceiver != null) {
			unregisterReceiver(pathReceiver);
			pathReceiver = null;
		}
	}

	/**
	 * Registers a new receiver for the path-completed broadcast on every call. onResume calls it
	 * and onPause unregisters it, so each resume/pause pair balances.
	 */
	public void registerPathReceiver() {
		IntentFilter filter = new IntentFilter("com.soldario.service.gps.intentfilter.PATH_COMPLETED_FILTER");
		pathReceiver = new ShowMapRecordingReceiver(this);
		registerReceiver(pathReceiver, filter);
	}

	/* (non-Javadoc)
	 * @see com.soldario.gps.test.ui.BaseGpsActivity#initViews()
	 */
	@Override
	protected void initViews() {
		saveLastPage(3);

		super.initViews();
		// The static sizes are resolved once; later calls skip these resource lookups.
		if (flagSize == 0) {
			flagSize = getResources().getDimension(R.dimen.flag_size);
		}
		if (flagBorder == 0) {
			flagBorder = getResources().getDimension(R.dimen.flag_border);
		}
		if (crosshairOffSize == 0) {
			crosshairOffSize = getResources().getDimension(R.dimen.crosshair_off_size);
		}
		if (crosshairOffBorder == 0) {
			crosshairOffBorder = getResources().getDimension(R.dimen.crosshair_off_border);
		}
		if (crosshairOnSize == 0) {
			crosshairOnSize = getResources().getDimension(R.dimen.crosshair_on_size);
		}
		if (crosshairOnBorder == 0) {
			crosshairOnBorder = getResources().getDimension(R.dimen.crosshair_on_border);
		}
		titleLayout = (ViewGroup) findViewById(R.id.lyTitle);
		buttonsLayout = (ViewGroup) findViewById(R.id.buttons);
		gpsLayout = (ViewGroup) findViewById(R.id.lyGps);
		zoomLayout = (ViewGroup) findViewById(R.id.lyZoom);
		mapFullScreenButton = (TextView) findViewById(R.id.mapFullScreen);
		gpsStatusText = (TextView) findViewById(R.id.tvGpsStatus);
		gpsLevelText = (TextView) findViewById(R.id.tvGpsLevel);
		zoomCurText = (TextView) findViewById(R.id.tvZoomCur);
		zoomMaxText = (TextView) findViewById(R.id.tvZoomMax);
		mapNameText = (TextView) findViewById(R.id.tvMapName);
		chDistanceLayout = (ViewGroup) findViewById(R.id.ly_ch_distance);
		chDistanceText = (TextView) findViewById(R.id.tx_ch_distance);
		
		if (mapFullScreenButton != null) {
			mapFullScreenButton.setOnClickListener(mapFullScreenClickListener);
		}

		if (gpsLayout != null) {
			gpsLayout.setOnClickListener(menuClickListener);
		}
		if (zoomLayout != null) {
			zoomLayout.setVisibility(View.VISIBLE);
		}

		// map
		mapLayout = (MapLayout) findViewById(R.id.mapLayout);
		// The map listeners are attached before markers load and before any mode change below.
		mapLayout.setOnMapLayoutListener(mapLayoutListener);
		mapLayout.getMapHost().setPathListener(xMapViewListener);
		
		mapLayout.updateRotation();
		mapLayout.getMapHost().loadMarkers();
		String mapName = mapLayout.getMapName();
		mapNameText.setText(mapName);

		// info views
		infoLocLayout = (ViewGroup) findViewById(R.id.infoloc);
		coordsLayout = (ViewGroup) findViewById(R.id.infocoords);
		crosshairInfoLayout = (ViewGroup) findViewById(R.id.infocrosshair);

		// info location
		infoLocMarkerIcon = (ImageView) infoLocLayout.findViewById(R.id.infoloc_marker_icon);
		infoLocCloseButton = infoLocLayout.findViewById(R.id.infoloc_close);
		infoLocLatitudeText = (TextView) infoLocLayout.findViewById(R.id.infoloc_latitude);
		infoLocLongitudeText = (TextView) infoLocLayout.findViewById(R.id.infoloc_longitude);
		infoLocAddress1Text = (TextView) infoLocLayout.findViewById(R.id.infoloc_address_1);
		infoLocAddress2Text = (TextView) infoLocLayout.findViewById(R.id.infoloc_address_2);
		infoLocDistanceLayout = (ViewGroup) infoLocLayout.findViewById(R.id.infoloc_distance);
		infoLocDistanceValueText = (TextView) infoLocLayout.findViewById(R.id.infoloc_distance_value);
		infoLocDistanceUnitText = (TextView) infoLocLayout.findViewById(R.id.infoloc_distance_um);

		// crosshair coords
		coordsLatitudeText = (TextView) coordsLayout.findViewById(R.id.infocoords_latitude);
		coordsLongitudeText = (TextView) coordsLayout.findViewById(R.id.infocoords_longitude);
		coordsDistanceLayout = (ViewGroup) coordsLayout.findViewById(R.id.infocoords_distance);
		coordsDistanceValueText = (TextView) coordsLayout.findViewById(R.id.infocoords_distance_value);
		coordsDistanceUnitText = (TextView) coordsLayout.findViewById(R.id.infocoords_distance_um);

		if (infoLocLayout != null) {
			infoLocLayout.setOnClickListener(infoLocClickListener);
		}
		if (infoLocCloseButton != null) {
			infoLocCloseButton.setOnClickListener(infoLocCloseClickListener);
		}

		// crosshair
		crosshairImage = (ImageView) findViewById(R.id.img_crosshair);
		// The same off-state crosshair that setMapMode draws for modes other than 2.
		final int crosshairColor = 0xAF494949;
		final int crosshairOutline = 0x5fffffff;
		final Drawable crosshairDrawable = new CompassRoseDrawable(this, crosshairOffSize, crosshairOffBorder, crosshairColor, crosshairColor, crosshairOutline).toDrawable();
		if (crosshairImage != null) {
			crosshairImage.setImageDrawable(crosshairDrawable);
			crosshairImage.setOnClickListener(crosshairClickListener);
		}

		// menu
		mapMenuLayout = (ViewGroup) findViewById(R.id.mapmenu);
		mapMenuBase = (RelativeLayout) mapMenuLayout.findViewById(R.id.mapmenu_base);
		pathDialogBase = (RelativeLayout)findViewById(R.id.mmpd_base);
		pathAreaLayout = (RelativeLayout)findViewById(R.id.mmpd_area);
		mapZoomLayout = (ViewGroup) findViewById(R.id.mmZoom);
		rotateButtonLayout = (ViewGroup) mapMenuLayout.findViewById(R.id.mm_ly_rotate_button);
		rotateButtonText = (TextView) mapMenuLayout.findViewById(R.id.mm_tx_rotate_button);
		autocenterButtonLayout = (ViewGroup) mapMenuLayout.findViewById(R.id.mm_ly_autocenter_button);
		autocenterButtonText = (TextView) mapMenuLayout.findViewById(R.id.mm_tx_autocenter_button);
		crosshairButtonLayout = (ViewGroup) mapMenuLayout.findViewById(R.id.mm_ly_crosshair_button);
		crosshairButtonText = (TextView) mapMenuLayout.findViewById(R.id.mm_tx_crosshair_button);
		distanceButtonLayout = (ViewGroup) mapMenuLayout.findViewById(R.id.mm_ly_distance_button);
		distanceButtonText = (TextView) mapMenuLayout.findViewById(R.id.mm_tx_distance_button);
		addMarkerButtonLayout = (ViewGroup) mapMenuLayout.findViewById(R.id.mm_ly_addmarker_button);
		addMarkerButtonText = (TextView) mapMenuLayout.findViewById(R.id.mm_tx_addmarker_button);
		shareButtonLayout = (ViewGroup) mapMenuLayout.findViewById(R.id.mm_ly_share_button);
		shareButtonText = (TextView) mapMenuLayout.findViewById(R.id.mm_tx_share_button);
		zoomMenuLayout = (ViewGroup) mapMenuLayout.findViewById(R.id.mm_ly_zoom);
		zoomCurMenuText = (TextView) mapMenuLayout.findViewById(R.id.mm_tx_zoom_cur);
		zoomMaxMenuText = (TextView) mapMenuLayout.findViewById(R.id.mm_tx_zoom_max);
		slideButtonLayout = (ViewGroup) mapMenuLayout.findViewById(R.id.mm_ly_slide_button);
		slideButtonText = (TextView) mapMenuLayout.findViewById(R.id.mm_tx_slide_button);
		zoomDecButton = (TextView) mapZoomLayout.findViewById(R.id.mmZoomDec);
		zoomIncButton = (TextView) mapZoomLayout.findViewById(R.id.mmZoomInc);
		pathDelButton = (TextView) pathDialogBase.findViewById(R.id.mmPathDelButton);
		pathSubButton = (TextView) pathDialogBase.findViewById(R.id.mmPathSubButton);
		pathAreaButton = (TextView) pathDialogBase.findViewById(R.id.mmPathAreaButton);
		pathAreaOnLayout = (ViewGroup) pathAreaLayout.findViewById(R.id.mm_ly_path_area_on);
		pathAreaOffLayout = (ViewGroup) pathAreaLayout.findViewById(R.id.mm_ly_path_area_off);
		pathAreaText = (TextView) pathAreaLayout.findViewById(R.id.mm_tx_path_area);
		if (mapMenuBase != null) {
			mapMenuBase.setVisibility(View.VISIBLE);
		}
		if (mapMenuLayout != null) {
			mapMenuLayout.setOnClickListener(menuClickListener2);
		}
		if (rotateButtonLayout != null) {
			rotateButtonLayout.setOnClickListener(menuClickListener2);
		}
		if (autocenterButtonLayout != null) {
			autocenterButtonLayout.setOnClickListener(menuClickListener2);
		}
		if (crosshairButtonLayout != null) {
			crosshairButtonLayout.setOnClickListener(menuClickListener2);
		}
		if (addMarkerButtonLayout != null) {
			addMarkerButtonLayout.setOnClickListener(menuClickListener2);
		}
		if (shareButtonLayout != null) {
			shareButtonLayout.setOnClickListener(menuClickListener2);
		}
		if (distanceButtonLayout != null) {
			distanceButtonLayout.setOnClickListener(menuClickListener2);
		}
		if (slideButtonLayout != null) {
			slideButtonLayout.setOnClickListener(menuClickListener2);
		}
		if (pathDelButton != null) {
			pathDelButton.setOnClickListener(menuClickListener2);
		}
		if (pathSubButton != null) {
			pathSubButton.setOnClickListener(menuClickListener2);
		}
		if (pathAreaButton != null) {
			pathAreaButton.setOnClickListener(menuClickListener2);
		}
		if (zoomDecButton != null) {
			zoomDecButton.setOnClickListener(menuClickListener2);
		}
		if (zoomIncButton != null) {
			zoomIncButton.setOnClickListener(menuClickListener2);
		}
		if (slideButtonText != null) {
			slideButtonText.setText(">");
		}

		// The path dialog is placed left-aligned below the menu and starts hidden. The area box is
		// placed right-aligned below the menu. These params replace whatever the layout file set.
		if (mapMenuBase != null && pathDialogBase != null) {
			RelativeLayout.LayoutParams pd = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			pd.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			pd.addRule(RelativeLayout.BELOW, R.id.mapmenu);
			pathDialogBase.setLayoutParams(pd);
			pathDialogBase.setVisibility(View.GONE);
		}
		if (mapMenuBase != null && pathAreaLayout != null) {
			RelativeLayout.LayoutParams pd = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			pd.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			pd.addRule(RelativeLayout.BELOW, R.id.mapmenu);
			pathAreaLayout.setLayoutParams(pd);
			pathAreaLayout.setVisibility(View.VISIBLE);
		}

		if (pathAreaLayout != null) {
			pathAreaLayout.setOnLongClickListener(areaLongClick);
		}
		
		// Every initViews resets to mode 0, which clears the recorded points. The saved path comes
		// back later through updateMapData.
		mapMode = 0;
		setMapMode(mapMode);
		// The crosshair preference is applied after setMapMode(0), which ran with whatever
		// crosshairVisible held before; this call restores the saved state.
		loadCrosshairPref();
		updateCrosshairButtons(crosshairVisible);
		// The animations load only here, so updateInfoLoc must not run before initViews.
		slideInUpAnimation = AnimationUtils.loadAnimation(this, R.anim.amimation_in_up);
		slideOutDownAnimation = AnimationUtils.loadAnimation(this, R.anim.amimation_out_dn);
		slideInLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.amimation_in_sx);
		slideOutRightAnimation = AnimationUtils.loadAnimation(this, R.anim.amimation_out_dx);
		mapLayout.notifyZoomChanged();
		updateRotateButton();
		updateMenuVisibility();

		// Ad banner
		adContainer = (LinearLayout) findViewById(R.id.admob);
		if (adContainer != null) {
			loadAdBanner(adContainer);
		}
	}

	/* (non-Javadoc)
	 * @see com.soldario.gps.test.ui.BaseGpsActivity#onServicesReconnected()
	 */
	@Override
	protected void onServicesReconnected() {
		// Finishes and starts a fresh instance of this screen, so everything is rebuilt once the
		// services reconnect.
		setPausedFlag(false);
		setResumedFlag(false);
		finish();
		Intent intent = new Intent(this, ShowMapActivity.class);
		startActivity(intent);
	}
	/* (non-Javadoc)
	 * @see com.soldario.gps.test.ui.BaseGpsActivity#onServicesRestarted()
	 */
	@Override
	protected void onServicesRestarted() {
		// Units are reloaded before refreshAll so the relabelled values use the new units.
		loadUnitsPreference();
		refreshAll();
	}

	/* (non-Javadoc)
	 * @see com.soldario.gps.test.ui.BaseGpsActivity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// Code 6 comes from the waypoint editor; only RESULT_OK reloads the markers and redraws.
		case 6:
			if (resultCode == RESULT_OK) {
				mapLayout.getMapHost().loadMarkers();
				mapLayout.invalidateMap();
			}
			break;
		// Code 5 reloads rotation, zoom and autocenter whatever the result code was.
		case 5:
			mapLayout.updateRotation();
			mapLayout.restoreZoomLevel();
			mapLayout.loadAutocenter();
			updateAutocenterButton();
			mapLayout.notifyZoomChanged();
			break;
		default:
			break;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Back first closes the menu; only a second press leaves the screen.
		if (menuOpen) {
			menuOpen = !menuOpen;
			updateMenuVisibility();
		} else {
			super.onBackPressed();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Save path data
		UnitFormat.savePathDistance(getApplicationContext(), mapLayout.getMapHost().serializePathJson(mapLayout.getMapHost().getRecordedPoints()), mapMode);
		super.onConfigurationChanged(newConfig);
		// The layout is re-inflated in place and initViews replaces every view reference. The
		// waypoint panel, coordinates, path and centre are then restored, with the last three in
		// the same order as onResume.
		setContentView(R.layout.showmap);
		initViews();
		updateInfoLoc();
		showCoords();
        updateMapData();
    	refreshAll();
        restoreMapState();
	}

    /** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The flags are reset before initViews, so its updateMenuVisibility call starts with the
    	// menu closed and both panels hidden.
    	menuOpen = false;
    	infoLocVisible = false;
    	coordsVisible = false;
		setContentView(R.layout.showmap);
		initViews();
    }

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// Unregisters the path receiver and saves zoom, autocenter, the moved position and the
		// path with its mode. onResume reads all of these back.
		unregisterPathReceiver();
		mapLayout.saveZoomLevel();
		mapLayout.saveAutocenter();
		mapLayout.saveMovedPosition();
		UnitFormat.savePathDistance(getApplicationContext(), mapLayout.getMapHost().serializePathJson(mapLayout.getMapHost().getRecordedPoints()), mapMode);
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered before the saved path and map state are restored.
		registerPathReceiver();
        updateMapData();
    	refreshAll();
        restoreMapState();
	}
}
