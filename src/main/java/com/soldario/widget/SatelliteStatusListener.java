/*
 * On each GPS status event, refreshes the static state shared through SkySatView. That state is
 * the status snapshot, per-constellation counts of satellites whose signal-to-noise ratio is above
 * zero, and the list of those satellites. Then it notifies the counter listener and redraws. A
 * stop event clears the snapshot, so the counts become zero and the list empty.
 */
package com.soldario.widget;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.ArrayList;

class SatelliteStatusListener implements GpsStatus.Listener {

	final SkySatView view;

	SatelliteStatusListener(SkySatView view) {
		this.view = view;
	}

	@Override
	public void onGpsStatusChanged(int event) {
		if (event == GpsStatus.GPS_EVENT_STOPPED) {
			SkySatView.gpsStatus = null;
		} else {
			try {
				SkySatView.gpsStatus = view.locationManager.getGpsStatus(SkySatView.gpsStatus);
			} catch (Exception e) {
			}
		}

		// Counts are zeroed in place, so the listener always gets the same array reference.
		for (int i = 0; i < SkySatView.satelliteCounts.length; i++) {
			SkySatView.satelliteCounts[i] = 0;
		}
		ArrayList<GpsSatellite> list = new ArrayList<GpsSatellite>();
		if (SkySatView.gpsStatus != null) {
			for (GpsSatellite sat : SkySatView.gpsStatus.getSatellites()) {
				if (sat.getSnr() > 0) {
					list.add(sat);
					SkySatView.satelliteCounts[view.constellationOf(sat.getPrn())]++;
				}
			}
		}
		SkySatView.satellites = list;

		if (view.onSatellitesListener != null) {
			view.onSatellitesListener.onCountersChanged(SkySatView.satelliteCounts);
		}
		view.invalidate();
	}
}
