/*
 * Lets the user pick one value for a string preference from a single-choice dialog and saves the
 * pick to the default shared preferences. Callers set the entry and value array resources, the
 * title, and the key with its default before calling create(). create() reads the stored value,
 * preselects the entry whose value matches it, and wires the list and cancel handlers. Picking an
 * item writes the matching value back and sets the ok flag.
 */
package com.soldario.gps.test.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DialogPrefs extends AlertDialog.Builder {

	private Context context;
	private int sharedPrefsEntries;
	private int sharedPrefsValues;
	private String[] entries;
	private String[] values;
	private String currentValue;
	private int defaultIndex;
	private int sharedPrefsTitle;
	private int sharedPrefsSubtitle;
	private String sharedPrefsKey;
	private String defaultValue;
	/**
	 * Picking an item sets this to true and cancel sets it to false, so isOk tells which way the
	 * dialog was closed.
	 */
	private boolean ok;

	public DialogPrefs(Context context) {
		super(context);
		this.context = context;
		ok = false;
	}

	@Override
	public AlertDialog create() {
		SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The key and default must be set through setSharedPrefsKey beforehand; if nothing is
		// stored yet, the default value is the one matched below.
		currentValue = mSharedPrefs.getString(sharedPrefsKey, getDefaultValue());
		entries = context.getResources().getStringArray(sharedPrefsEntries);
		values = context.getResources().getStringArray(sharedPrefsValues);
		// Entries are labels and values are what gets stored, matched by index. If no value
		// matches, defaultIndex keeps its earlier value, which is 0 the first time.
		for(int idx = 0; idx < values.length; idx ++){
			if(values[idx].equals(currentValue)){
				defaultIndex = idx;
				break;
			}
		}
		setTitle(context.getResources().getString(sharedPrefsTitle));
		setSingleChoiceItems(entries, defaultIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// The list position picks from the values array, not the labels, so picking the
				// second label stores values[1].
				defaultIndex = item;
				updateSharedPrefs();
				ok = true;
				dialog.dismiss();
			}
		});			
		setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				ok = false;
				dialog.dismiss();
			}
		});
		return super.create();
	}

	private void updateSharedPrefs() {
		SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putString(sharedPrefsKey, values[defaultIndex]);
		editor.commit();
	}

	public int getSharedPrefsEntries() {
		return sharedPrefsEntries;
	}

	public int getSharedPrefsValues() {
		return sharedPrefsValues;
	}

	public int getSharedPrefsTitle() {
		return sharedPrefsTitle;
	}

	public int getSharedPrefsSubtitle() {
		return sharedPrefsSubtitle;
	}

	public String getSharedPrefsKey() {
		return sharedPrefsKey;
	}
	
	public String getDefaultValue() {
		return defaultValue;
	}

	public boolean isOk() {
		return ok;
	}

	public void setSharedPrefsEntries(int sharedPrefsEntries) {
		this.sharedPrefsEntries = sharedPrefsEntries;
	}

	public void setSharedPrefsValues(int sharedPrefsValues) {
		this.sharedPrefsValues = sharedPrefsValues;
	}

	public void setSharedPrefsTitle(int sharedPrefsTitle) {
		this.sharedPrefsTitle = sharedPrefsTitle;
	}

	public void setSharedPrefsSubtitle(int sharedPrefsSubtitle) {
		this.sharedPrefsSubtitle = sharedPrefsSubtitle;
	}

	/**
	 * Key and default are set together because create() needs both to look up the current value.
	 */
	public void setSharedPrefsKey(String sharedPrefsKey, String defaultValue) {
		this.sharedPrefsKey = sharedPrefsKey;
		this.defaultValue = defaultValue;
	}
}
