/*
 * Handles the help overlay's OK button: if "don't show again" is ticked, it saves that choice,
 * then hides the overlay and marks it dismissed.
 */
package com.soldario.utilities;

import android.content.SharedPreferences;
import android.view.View;

class HelpOkClickListener implements View.OnClickListener {
	final HelpOverlay overlay;

	// //////////////////////////////////////////////////
	// Constructor
	// //////////////////////////////////////////////////

	HelpOkClickListener(final HelpOverlay overlay) {
		this.overlay = overlay;
	}

	// //////////////////////////////////////////////////
	// Main
	// //////////////////////////////////////////////////

	@Override
	public void onClick(final View v) {
		// Writing false under prefKey makes render read showOverlay as false from then on; with no
		// key there is nothing to store.
		if (overlay.showAgainBox.isChecked() && overlay.prefKey != null) {
			SharedPreferences.Editor prefsEditor = overlay.prefs.edit();
			prefsEditor.putBoolean(overlay.prefKey, false);
			prefsEditor.commit();
		}

		overlay.hide();
		// dismissed keeps later render calls on this overlay from showing it again, even when the
		// box was left unticked.
		overlay.dismissed = true;
	}
}
