/*
 * Shows a help panel that already sits in the activity's layout, finding its views by id, filling
 * in logo and body text and attaching click listeners. show stores the texts and preference key,
 * then calls render, which shows nothing if that preference is false or the overlay was dismissed.
 * The OK listener can set that preference and sets dismissed; hide makes the container GONE.
 */
package com.soldario.utilities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldario.gps.test.free.R;

public class HelpOverlay {
	private Activity activity;
	protected ViewGroup container;
	protected TextView logoView;
	protected TextView textView;
	protected CheckBox showAgainBox;
	protected Button okButton;

	protected SharedPreferences prefs;

	protected String prefKey;

	protected String logoText;
	protected String bodyText;

	protected float textSize;

	protected boolean dismissed;

	private View.OnClickListener containerClickListener = new HelpContainerClickListener(
			this);
	private View.OnClickListener okClickListener = new HelpOkClickListener(this);

	public HelpOverlay(final Activity activity) {
		this.activity = activity;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// -1 marks "no size set", so render leaves the text view's own size unchanged.
		this.textSize = -1;
		this.dismissed = false;
	}

	public void hide() {
		if (container != null) {
			container.setVisibility(View.GONE);
			container.invalidate();
		}
		// Dropping the reference makes a repeated hide a no-op; render looks the container up
		// again.
		container = null;
	}

	public void show(final String logo, final int bodyId, final String prefKey) {
		show(logo, activity.getResources().getString(bodyId), prefKey);
	}

	public void show(final String logo, final String body, final String prefKey) {
		this.logoText = logo;
		this.bodyText = body;
		this.prefKey = prefKey;
		render();
	}

	public void render() {
		// A null key means the overlay cannot be turned off through preferences; a key not yet
		// stored defaults to true, so the overlay shows.
		boolean showOverlay = prefKey != null ? prefs
				.getBoolean(prefKey, true) : true;

		if (showOverlay && !dismissed) {
			// Views are looked up on every render and each null result is skipped, so a layout
			// missing any of these ids still works.
			container = (ViewGroup) activity
					.findViewById(R.id.helpContainer);
			logoView = (TextView) activity
					.findViewById(R.id.helpLogo);
			textView = (TextView) activity.findViewById(R.id.helpText);
			showAgainBox = (CheckBox) activity
					.findViewById(R.id.helpShowAgain);
			okButton = (Button) activity
					.findViewById(R.id.helpButtonOk);

			if (logoView != null && logoText != null) {
				logoView.setText(logoText);
			}

			if (textView != null && bodyText != null) {
				textView.setText(bodyText);
			}

			if (textView != null && textSize != -1) {
				textView.setTextSize(textSize);
			}

			if (container != null) {
				container.setVisibility(View.VISIBLE);
			}

			if (container != null) {
				container.setOnClickListener(containerClickListener);
			}
			
			if (okButton != null) {
				okButton.setOnClickListener(okClickListener);
			}
		}

	}
}
