/*
 * Activity that browses directories below the external mount path and lets the user pick a file.
 * onCreate reads the extension filter, preference key, title and symbol from the intent. It wires
 * four buttons to listener classes that share selectedFile, fileNameField and currentDirectory,
 * then opens the remembered directory. showDirectory rebuilds the parallel entries and names
 * lists, which onListItemClick indexes by row position.
 */
package com.soldario.gps.test.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldario.gps.test.free.R;
import com.soldario.gps.test.geodesy.UnitFormat;
import com.soldario.widget.TextViewFont;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lets the user pick a file (filtered by extension) below the external mount path.
 */
public class FileDialog extends ListActivity {
	EditText fileNameField;
	File selectedFile;
	String currentDirectory;
	private TextView pathText;
	private String[] formatFilter;
	private String prefKey;
	private ArrayList<File> entries = new ArrayList<File>();

	/**
	 * Forgets the chosen file and unchecks the list row, then asks for a new layout pass.
	 */
	static void clearSelection(FileDialog d, View v) {
		d.selectedFile = null;
		d.getListView().clearChoices();
		d.getListView().requestLayout();
	}

	/**
	 * A null filter accepts every file. Otherwise the match is by suffix and ignores case, so
	 * filter {"GPX"} accepts "Track.gpx" but not "gpx.txt".
	 */
	private boolean accepted(File f) {
		if (formatFilter == null) {
			return true;
		}
		String name = f.getName().toLowerCase();
		for (String ext : formatFilter) {
			if (name.endsWith("." + ext.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	final void showDirectory(String path) {
		File dir = new File(path);
		File[] list = dir.listFiles();
		// listFiles is null for an unreadable path or a path that is not a directory. The alert is
		// shown and all state is left as it was.
		if (list == null) {
			new AlertDialog.Builder(this).setMessage(R.string.file_dialog_cannot_read)
					.setPositiveButton(android.R.string.ok, new FileNoopListener(this)).show();
			return;
		}
		// State changes only after the listing succeeded, and any earlier file choice is dropped.
		currentDirectory = dir.getPath();
		selectedFile = null;
		pathText.setText(currentDirectory);
		// The directory is saved under prefKey so the next onCreate starts there.
		if (prefKey != null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			prefs.edit().putString(prefKey, currentDirectory).commit();
		}
		// Sorted in File's natural order so the rows come out ordered within each group below.
		Arrays.sort(list);
		entries.clear();
		ArrayList<String> names = new ArrayList<String>();
		// The "../" row appears everywhere except at the mount path itself, so browsing cannot
		// climb above it. The test is plain string equality of the paths.
		if (!currentDirectory.equals(UnitFormat.externalMountPath())) {
			entries.add(dir.getParentFile());
			names.add("../");
		}
		// Directories are listed first and accepted files second. entries and names stay in the
		// same order so a row position indexes both.
		for (File f : list) {
			if (f.isDirectory()) {
				entries.add(f);
				names.add(f.getName() + "/");
			}
		}
		for (File f : list) {
			if (f.isFile() && accepted(f)) {
				entries.add(f);
				names.add(f.getName());
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Row position maps straight into entries, which includes the parent row when shown.
		File f = entries.get(position);
		if (f.isDirectory()) {
			showDirectory(f.getPath());
		} else {
			selectedFile = f;
			fileNameField.setText(f.getName());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_dialog);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		formatFilter = getIntent().getStringArrayExtra("FORMAT_FILTER");
		prefKey = getIntent().getStringExtra("PREFERENCES");
		pathText = (TextView) findViewById(R.id.fdPath);
		fileNameField = (EditText) findViewById(R.id.fdFileName);
		TextViewFont symbolText = (TextViewFont) findViewById(R.id.fdTitleSymbol);
		symbolText.setFontFromAsset(this, "fonts/gps_test.ttf");
		symbolText.setText(getIntent().getStringExtra("TITLE_SYMBOL"));
		// 0 means no title was passed, and the layout's text stays.
		int title = getIntent().getIntExtra("TITLE", 0);
		if (title != 0) {
			((TextView) findViewById(R.id.fdTitle)).setText(title);
		}
		findViewById(R.id.fdButtonSelect).setOnClickListener(new FileOkListener(this));
		findViewById(R.id.fdButtonSave).setOnClickListener(new FileSaveListener(this));
		findViewById(R.id.fdButtonClear).setOnClickListener(new FileClearListener(this));
		findViewById(R.id.fdButtonCancel).setOnClickListener(new FileCancelListener(this));

		String root = UnitFormat.externalMountPath();
		String start = root;
		if (prefKey != null) {
			start = PreferenceManager.getDefaultSharedPreferences(this).getString(prefKey, root);
		}
		// A saved path outside the root, or one that cannot be listed, falls back to the root. For
		// example, "/other/dir" opens the mount path instead.
		if (!start.startsWith(root) || new File(start).listFiles() == null) {
			start = root;
		}
		// Set before showDirectory so the field already holds the root even if the listing fails
		// and leaves it unchanged.
		currentDirectory = root;
		showDirectory(start);
	}
}
