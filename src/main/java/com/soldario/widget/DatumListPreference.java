/*
 * Shows a list preference dialog whose rows come from DatumListAdapter, fed extra parallel arrays
 * (texts, hints, icons, descriptions) that callers set. onPrepareDialogBuilder snapshots the
 * arrays and current value, finds the current index, and installs the adapter and a
 * DatumSelectionListener, both built with this preference. onDialogClosed later stores
 * entryValues[selectedIndex] on a positive result if the change listener accepts it.
 */
package com.soldario.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.soldario.gps.test.free.R;

public class DatumListPreference extends ListPreference {
	
	CharSequence[] entries;
	private CharSequence[] entryTexts;
	CharSequence[] entryHints;
	CharSequence[] entryIcons;
	CharSequence[] entryDescriptions;
	private CharSequence[] entryValues;	
	private String currentValue;
	
	/**
	 * Package-visible, like entries and the extra arrays, so the adapter and listener built with
	 * this preference can reach it. It is -1 when the current value isn't found.
	 */
	int selectedIndex;
	
	public DatumListPreference(Context context, AttributeSet attrs) 
	{
	    super(context, attrs);
	}
	
	private int findSelectedIndex() {
	    return findIndexOfValue(currentValue);
	}
	
	public void setEntryTexts(CharSequence[] entryTexts)
	{
		this.entryTexts = entryTexts;
	}
	
	public CharSequence[] getEntryTexts() {
	    return this.entryTexts;
	}
	
	public void setEntryHints(CharSequence[] entryHints)
	{
		this.entryHints = entryHints;
	}
	
	public CharSequence[] getEntryHints()
	{
		return this.entryHints;
	}
	
	public void setEntryIcons(CharSequence[] entryIcons)
	{
		this.entryIcons = entryIcons;
	}
	
	public CharSequence[] getEntryIcons()
	{
		return this.entryIcons;
	}
	
	public void setEntryDescriptions(CharSequence[] entryDescriptions)
	{
		this.entryDescriptions = entryDescriptions;
	}
	
	public CharSequence[] getEntryDescriptions()
	{
		return this.entryDescriptions;
	}

	/**
	 * Scans from the end, so with duplicate values the last match wins, e.g. values [A, B, A] and
	 * "A" give 2. It returns -1 for a null value or a null values array.
	 */
	@Override
	public int findIndexOfValue(String value)
	{
	    CharSequence[] entryValues = getEntryValues();
	    if (value != null && entryValues != null) {
	        for (int i = entryValues.length - 1; i >= 0; i--) 
	        {
	            if (entryValues[i].equals(value)) 
	            {
	                return i;
	            }
	        }
	    }
	    return -1;
	}
		
	@Override
	protected void onDialogClosed(boolean positiveResult) {
	    super.onDialogClosed(positiveResult);
	    // The index guard covers the -1 left by findSelectedIndex when the current value isn't in
	    // the list.
	    if (positiveResult && selectedIndex >= 0 && entryValues != null)
	    {
	        String value = entryValues[selectedIndex].toString();
	        // The change listener can veto the value, in which case the stored value stays
	        // unchanged.
	        if (callChangeListener(value)) 
	        {
	            setValue(value);
	        }
	    }
	}
	
	@Override
	protected void onPrepareDialogBuilder(final AlertDialog.Builder builder)
	{
	    super.onPrepareDialogBuilder(builder);
	    // Runs on each dialog preparation, before the arrays and current value are read.
	    setDefaultValue("WGE");
	    this.entries = getEntries();
	    this.entryTexts = getEntryTexts();
	    this.entryHints = getEntryHints();
	    this.entryIcons = getEntryIcons();
	    this.entryDescriptions = getEntryDescriptions();
	    this.entryValues = getEntryValues();
	    this.currentValue = getValue();
	    this.selectedIndex = findSelectedIndex();
	    // Entry hints are required as well as entries and values; a null one stops the dialog from
	    // being built.
	    if (entries == null || entryValues == null || entryHints == null)
	    {
	        throw new IllegalStateException("ListPreference requires an entries array and an entryValues array.");
	    }
	    
	    final DatumListAdapter adapter = new DatumListAdapter(this, getContext(), R.layout.datum_list_preference_row, entries);
	    final DialogInterface.OnClickListener currentListener = new DatumSelectionListener(this);
	    builder.setAdapter(adapter, currentListener);
	    // Clears the positive button, leaving the list taps and the listener to handle selection.
	    builder.setPositiveButton(null, null);
	    
	}
}
