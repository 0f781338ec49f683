/*
 * Does nothing on click, but attaching it makes the help container clickable, so taps on the panel
 * are consumed rather than passed on to whatever lies behind it.
 */
package com.soldario.utilities;

import android.view.View;

class HelpContainerClickListener implements View.OnClickListener {
	final HelpOverlay overlay;

	// //////////////////////////////////////////////////
	// Constructor
	// //////////////////////////////////////////////////

	HelpContainerClickListener(final HelpOverlay overlay) {
		this.overlay = overlay;
	}

	// //////////////////////////////////////////////////
	// Main
	// //////////////////////////////////////////////////

	@Override
	public void onClick(final View v) {
		// Do nothing
	}
}
