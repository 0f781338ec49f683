/*
 * Runs one export on a background thread, taking every export setting and the progress listener
 * from the service's fields.
 */
package com.soldario.gps.test.service;

class ExportThread extends Thread {

	final ExportService service;
	
	ExportThread(ExportService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (!service.exportFile(service.directory, service.fileName, service.format, service.type, service.activityId, service.progressListener)) {
			// Set only when exportFile returns false, before the notification is redrawn.
			service.progress = -9;
			service.updateNotification();
		}
	}

}
