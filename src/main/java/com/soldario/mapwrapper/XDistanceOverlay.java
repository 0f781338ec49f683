/*
 * Contract for an overlay that collects integer latitude/longitude points as distance entries and
 * reports their total distance.
 */
package com.soldario.mapwrapper;

import com.soldario.gps.test.db.beans.DistanceBean;

import java.util.List;

public interface XDistanceOverlay {

	public void addDistanceLocation(int latitude, int longitude);

	public List<DistanceBean> getDistanceList();
	public void setDistanceList(final List<DistanceBean> distanceList);

	public float getTotalDistance();
}
