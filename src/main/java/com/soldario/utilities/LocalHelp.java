/*
 * Shows a dismissible help panel that lives in the hosting Activity's layout, filling it with a
 * logo string and text. A flag stored per key in the default SharedPreferences decides whether the
 * panel should appear again. show stores the content and key, then calls reload, which looks up
 * the panel views by id. reload makes the panel visible unless the stored flag is false or the
 * panel was already dismissed on this instance. The OK button's listener writes the flag when the
 * checkbox is ticked, hides the panel through reset and marks it shown.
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

public class LocalHelp {
	private Activity context;
	protected SharedPreferences mSharedPrefs;
	protected String key;
	protected String logo;
	protected String text;
	protected ViewGroup lyContainer;
	protected TextView tvLogo;
	protected CheckBox cbShowAgain;
	protected TextView tvText;
	protected Button buttonOk;
	/**
	 * -1 means no size was set, so reload keeps the size from the layout.
	 */
	protected float textSize;
	/**
	 * Set once the OK button dismisses the panel; from then on reload does nothing for this
	 * instance, whatever the key.
	 */
	protected boolean alreadyShown;

	public LocalHelp(Activity context) {
		this.context = context;
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.textSize = -1;
		this.alreadyShown = false;
	}

	public void setSize(float textSize) {
		this.textSize = textSize;
	}

	/**
	 * Hides the panel and drops the container reference; the other view references are kept until
	 * the next reload.
	 */
	public void reset() {
		if (lyContainer != null) {
			lyContainer.setVisibility(View.GONE);
			lyContainer.invalidate();
		}
		lyContainer = null;
	}

	/**
	 * A null key skips the preference check, so that help is shown on every call until dismissed.
	 * The views are looked up again on every call, and any view that is not found is skipped
	 * rather than causing a failure.
	 */
	public void reload() {
		boolean show = true;
		if (key != null) {
			show = mSharedPrefs.getBoolean(key, true);
		}
		if (show && !alreadyShown) {
			lyContainer = (ViewGroup) context.findViewById(R.id.helpContainer);
			tvLogo = (TextView) context.findViewById(R.id.helpLogo);
			tvText = (TextView) context.findViewById(R.id.helpText);
			cbShowAgain = (CheckBox) context.findViewById(R.id.helpShowAgain);
			buttonOk = (Button) context.findViewById(R.id.helpButtonOk);

			if (tvLogo != null && logo != null) {
				tvLogo.setText(logo);
			}
			if (tvText != null && text != null) {
				tvText.setText(text);
			}
			if (tvText != null && textSize != -1) {
				tvText.setTextSize(textSize);
			}
			if (lyContainer != null) {
				lyContainer.setVisibility(View.VISIBLE);
			}
			if (lyContainer != null) {
				lyContainer.setOnClickListener(onContainerClick);
			}
			if (buttonOk != null) {
				buttonOk.setOnClickListener(onButtonClick);
			}
		}
	}

	/**
	 * Resolves a string resource id to text before delegating.
	 */
	public void show(String logo, int textId, String key) {
		String text = context.getResources().getString(textId);
		show(logo, text, key);
	}

	public void show(String logo, String text, String key) {
		this.logo = logo;
		this.text = text;
		this.key = key;
		reload();
	}

	/**
	 * Even an empty listener makes the container clickable, so taps on the panel are absorbed
	 * instead of reaching the views underneath.
	 */
	private View.OnClickListener onContainerClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	private View.OnClickListener onButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Stores false under the key only when the user ticked the checkbox. commit writes
			// synchronously, so any later reload, even in a new process, sees the stored value.
			if (cbShowAgain.isChecked()) {
				if (key != null) {
					SharedPreferences.Editor editor = mSharedPrefs.edit();
					editor.putBoolean(key, false);
					editor.commit();
				}
			}
			reset();
			alreadyShown = true;
		}
	};
}
