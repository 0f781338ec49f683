/*
 * Turns export-writer progress callbacks into ExportService's percent value and refreshes the
 * service notification.
 */
package com.soldario.gps.test.service;

class ExportProgressListener implements com.soldario.gps.test.export.ExportFileWriter.OnProgressListener {

	final ExportService service;
	
	ExportProgressListener(ExportService service) {
		this.service = service;
	}

	@Override
	public void onProgress(int progress) {
		// A value of 1 counts as one more exported item. With totalCount 200 and exportedCount 3,
		// the count becomes 4 and 4*100/200 gives 2. The notification updates only if that differs
		// from the stored percent.
		if (progress == 1) {
			service.exportedCount += progress;
			progress = service.exportedCount * 100 / service.totalCount;
			if (service.progress != progress) {
				service.progress = progress;
				service.updateNotification();
			}
		}
		else {
			// Any other value is taken as the percent itself and always refreshes the
			// notification.
			service.progress = progress;
			service.updateNotification();
		}
	}

}
