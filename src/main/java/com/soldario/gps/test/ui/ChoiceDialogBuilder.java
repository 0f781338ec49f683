/*
 * Builds a single-choice dialog whose options come from two parallel string-array resources, one
 * of labels and one of stored values, and saves the pick to the default shared preferences under a
 * given key. create() reads the saved value, preselects the matching entry and attaches select and
 * cancel listeners that write selectedIndex and confirmed back onto this builder. The resource ids
 * and the preference must be set before create() is called.
 */
package com.soldario.gps.test.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ChoiceDialogBuilder extends AlertDialog.Builder {

	private Context context;
	
	private String[] items;
	private int itemsResId;
	private String[] values;
	private int valuesResId;
	private String savedValue;
	private String defaultValue;
	private int defaultResId;
	int selectedIndex;
	private int titleResId;
	private String prefKey;
	
	boolean confirmed;
	
	
	public ChoiceDialogBuilder(Context context) {
		super(context);
		this.context = context;
		confirmed = false;
	}
	
	
	public boolean isConfirmed() {
		return confirmed;
	}
	
	public void setItemsResId(int resId) {
		itemsResId = resId;
	}
	
	public void setPreference(String key, String defaultValue) {
		this.prefKey = key;
		this.defaultValue = defaultValue;
	}
	
	
	public void setValuesResId(int resId) {
		valuesResId = resId;
	}
	
	
	public void setDefaultResId(int resId) {
		defaultResId = resId;
	}
	
	
	public void setTitleResId(int resId) {
		titleResId = resId;
	}
	
	
	final void saveSelection() {
		SharedPreferences preferences = 
			PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		// The stored value, not the label, is written, so the items and values arrays must line up
		// index by index.
		editor.putString(prefKey, values[selectedIndex]);
		editor.commit();
	}
	
	
	@Override
	public AlertDialog create() {
		SharedPreferences prefs = 
			PreferenceManager.getDefaultSharedPreferences(context);
		
		savedValue = prefs.getString(
				prefKey, 
				defaultValue);
				
		items = context.getResources().getStringArray(itemsResId);
		values = context.getResources().getStringArray(valuesResId);
		
		// Takes the first value equal to the saved one; with no match selectedIndex keeps its
		// prior value, 0 on a new builder, so the first item is preselected.
		for (int k=0; k<values.length; k++) {
			if (values[k].equals(savedValue)) {
				selectedIndex = k;
				break;
			}
		}
		
		setTitle(context.getResources().getString(titleResId));
		setSingleChoiceItems(items, selectedIndex, new ChoiceSelectListener(this));
		setNegativeButton(android.R.string.cancel, new ChoiceCancelListener(this));
		return super.create();
	}
	
}
