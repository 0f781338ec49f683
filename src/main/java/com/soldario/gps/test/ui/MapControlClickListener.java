/*
 * Dispatches taps on the map screen's controls by view id, and each branch changes state on the
 * shared map activity and its map layout. The branches slide the menu, toggle rotation, autocenter
 * and crosshair, cycle the distance mode, add or share markers, edit the measured path and step
 * the zoom. Persisted toggles go through the layout's or activity's save methods, or, for path
 * area, through the editor opened at the start of each click. Branches that change map contents
 * call invalidateMap.
 */
package com.soldario.gps.test.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.soldario.gps.test.database.dao.PointDao;
import com.soldario.gps.test.model.Waypoint;
import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;

class MapControlClickListener implements View.OnClickListener {
	final ShowMapActivity activity;

	MapControlClickListener(ShowMapActivity showMapActivity) {
		this.activity = showMapActivity;
	}

	public void onClick(View view) {
		// The editor is created on every click, but only the path area branch writes to it and
		// commits it.
		SharedPreferences.Editor editor = activity.prefs.edit();
		switch (view.getId()) {
		case R.id.mm_ly_slide_button:
			// The label flips between < and > to match the menu's new visibility.
			if (activity.mapMenuBase.getVisibility() == View.VISIBLE) {
				activity.mapMenuBase.startAnimation(activity.slideOutRightAnimation);
				activity.mapMenuBase.setVisibility(View.GONE);
				activity.slideButtonText.setText("<");
			} else {
				activity.mapMenuBase.startAnimation(activity.slideInLeftAnimation);
				activity.mapMenuBase.setVisibility(View.VISIBLE);
				activity.slideButtonText.setText(">");
			}
			break;
		case R.id.mm_ly_rotate_button:
			activity.mapLayout.setRotateEnabled(!activity.mapLayout.isRotateEnabled());
			activity.updateRotateButton();
			break;
		case R.id.mm_ly_autocenter_button:
			activity.mapLayout.setAutocenter(!activity.mapLayout.getAutocenter());
			activity.mapLayout.saveAutocenter();
			activity.updateAutocenterButton();
			break;
		case R.id.mm_ly_crosshair_button:
			activity.crosshairVisible = !activity.crosshairVisible;
			activity.saveCrosshairPref();
			activity.updateCrosshairButtons(activity.crosshairVisible);
			break;
		case R.id.mm_ly_distance_button:
			// Leaving mode 2 goes to mode 1 if recorded points remain, otherwise to mode 0. For
			// example, mode 2 with three points goes to 1, and mode 0 or 1 goes to 2. Any other
			// mode stays as it is.
			switch (activity.mapMode) {
			case 0:
			case 1:
				activity.mapMode = 2;
				break;
			case 2:
				if (activity.mapLayout.getMapHost().getRecordedPoints()!= null && activity.mapLayout
						.getMapHost().getRecordedPoints().size() != 0) {
					activity.mapMode = 1;
				} else {
					activity.mapMode = 0;
				}
				break;
			}
			// forcePathMode and the path dialog's visibility both follow whether mode 2 is now
			// active.
			activity.forcePathMode = activity.mapMode == 2;
			if (activity.mapMenuBase != null && activity.pathDialogBase != null) {
				activity.pathDialogBase.setVisibility(activity.mapMode == 2 ? View.VISIBLE : View.GONE);
			}
			activity.setMapMode(activity.mapMode);
			activity.mapLayout.invalidateMap();

			// The distance help opens each time mode 2 is entered, until show_again_distancepath
			// is false; the preference defaults to true.
			boolean showAgain = activity.prefs.getBoolean(
					"show_again_distancepath", true);
			if (activity.mapMode == 2
					&& showAgain) {
				activity.openHelpDistance();
			}
			break;
		case R.id.mm_ly_addmarker_button:
			// When isPrimaryFlag is false, markers are unlimited. Otherwise the stored count is
			// checked against a cap of 10: with 9 markers a tenth can be added, and with 10 an
			// error toast is shown.
			if (!ShowMapActivity.isPrimaryFlag()) {
				activity.enableCrosshair();
				activity.openNewWaypoint(activity.mapLayout.getMapCenterCoordinates());
			} else {
				PointDao pointDao = new PointDao(activity.getApplicationContext());
				int markerCount = pointDao.count();
				pointDao.close();
				if (markerCount < 10) {
					activity.openNewWaypoint(activity.mapLayout.getMapCenterCoordinates());
				} else {
					String txt = activity.getResources().getString(
							R.string.error_max_markers);
					// The %1 placeholder in the message is filled with the same cap of 10.
					txt = txt.replace("%1", "10");
					UnitFormat.showErrorToast(
							activity.getApplicationContext(), txt);
				}
			}
			break;
		case R.id.mm_ly_share_button:
			activity.enableCrosshair();
			// Shares the map center as an untitled waypoint, with coords holding latitude at index
			// 0 and longitude at index 1.
			int[] coords = activity.mapLayout
					.getMapCenterCoordinates();
			Waypoint p = new Waypoint();
			p.setLatitudeE6(Integer.valueOf(coords[0]));
			p.setLongitudeE6(Integer.valueOf(coords[1]));
			p.setTitle(null);
			activity.shareLocation(p);
			break;
		case R.id.mmPathDelButton:
			activity.mapLayout.getMapHost().clearRecordedPoints();
			activity.mapLayout.invalidateMap();
			break;
		case R.id.mmPathSubButton:
			activity.mapLayout.getMapHost().removeLastPoint();
			activity.mapLayout.invalidateMap();
			break;
		case R.id.mmPathAreaButton: {
			activity.pathAreaEnabled = !activity.pathAreaEnabled;
            editor.putBoolean("path_area", activity.pathAreaEnabled);
            editor.commit();
            activity.setMapMode(activity.mapMode);
            break;
	    }
		case R.id.mmZoomDec: {
			int min = activity.mapLayout.getMapHost().getMinZoom();
			int zoom = activity.mapLayout.getMapHost().getZoomLevel();
			// Zoom moves one level per tap and stops at the host's minimum or maximum. Each change
			// calls notifyZoomChanged and saves the new level.
			if (zoom > min) {
				activity.mapLayout.getMapHost().setZoomLevel(--zoom);
				activity.mapLayout.notifyZoomChanged();
				activity.mapLayout.saveZoomLevel();
			}
			break;
		}
		case R.id.mmZoomInc: {
			int max = activity.mapLayout.getMapHost().getMaxZoom();
			int zoom = activity.mapLayout.getMapHost().getZoomLevel();
			if (zoom < max) {
				activity.mapLayout.getMapHost().setZoomLevel(++zoom);
				activity.mapLayout.notifyZoomChanged();
				activity.mapLayout.saveZoomLevel();
			}
			break;
		}
		default:
			break;
		}
	}
}
