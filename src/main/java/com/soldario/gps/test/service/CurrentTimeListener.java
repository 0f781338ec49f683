/*
 * Relays each timer tick to the time service, storing the tick time in its static current time,
 * then broadcasting and announcing it.
 */
package com.soldario.gps.test.service;

class CurrentTimeListener implements TickListener {

	final CurrentTimeService service;

	CurrentTimeListener(CurrentTimeService service) {
		this.service = service;
	}

	@Override
	public void onTimeTick(long time) {
		CurrentTimeService.currentTime = time;
		service.broadcastTime();
		service.announceTime();
	}

}
