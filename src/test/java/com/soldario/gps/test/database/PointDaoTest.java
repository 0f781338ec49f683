package com.soldario.gps.test.database;

import static org.junit.Assert.assertEquals;

import com.soldario.gps.test.database.dao.PointDao;
import com.soldario.gps.test.model.Waypoint;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PointDaoTest {

	private static Waypoint waypoint(String title, String status) {
		Waypoint w = new Waypoint();
		w.setTitle(title);
		w.setStatus(status);
		w.setLatitudeE6(45500000);
		w.setLongitudeE6(-9200000);
		w.setSpeech(1);
		w.setRadius(30f);
		return w;
	}

	@Test
	public void storedWaypointsAreListedByTitleWithoutDeletedOnes() {
		PointDao dao = new PointDao(RuntimeEnvironment.getApplication());
		Waypoint home = waypoint("Home", "N");
		dao.insert(home);
		dao.insert(waypoint("Bridge", "M"));
		dao.insert(waypoint("Gone", "X"));

		ArrayList<Waypoint> all = dao.getAll();
		assertEquals(2, all.size());
		assertEquals("Bridge", all.get(0).getTitle());
		assertEquals("Home", all.get(1).getTitle());
		assertEquals(2, dao.count());

		Waypoint back = dao.getById(home.getId());
		assertEquals(45500000, back.getLatitudeE6().intValue());
		assertEquals(-9200000, back.getLongitudeE6().intValue());
		assertEquals(30f, back.getRadius(), 0f);
		dao.close();
	}
}
