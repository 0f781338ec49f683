/*
 * Callback fired once per new second, given that second's start in milliseconds.
 */
package com.soldario.gps.test.service;

public interface TickListener {

	void onTimeTick(long time);

}
