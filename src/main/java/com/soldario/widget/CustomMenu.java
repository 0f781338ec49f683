/*
 * Shows a popup grid of menu items, each cell showing a caption and icon text, with the column
 * count taken from the portrait or landscape setting. Items are gathered through addItem, then
 * show inflates the layout and fills a table row by row. Each cell's clicks go through
 * MenuItemClickListener, which reports to the listener and may call dismiss. Only one popup exists
 * at a time: show builds nothing while one is open, and dismiss clears it so the next show builds
 * a fresh one.
 */
package com.soldario.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.soldario.gps.test.free.R;

import java.util.ArrayList;

public class CustomMenu {

	private Context context = null;
	private ArrayList<MenuItem> items = null;
	MenuItemListener listener = null;
	private LayoutInflater inflater = null;
	private PopupWindow popup = null;
	private boolean shown = false;
	boolean closeOnClick = true;
	private int rowCount = 0;
	private int fixedWidth = -1;
	private int gravity = Gravity.BOTTOM;
	private int portraitColumns = 1;
	private int landscapeColumns = 1;
	private String title = null;

	public CustomMenu(Context context, MenuItemListener listener, LayoutInflater inflater) {
		this.listener = listener;
		this.items = new ArrayList<MenuItem>();
		this.context = context;
		this.inflater = inflater;
		this.title = null;
	}

	/**
	 * Returns the lesser of the two values, so the popup width follows the display's short side.
	 */
	private int smaller(int w, int h) {
		return w >= h ? h : w;
	}

	public void setPortraitColumns(int columns) {
		portraitColumns = columns;
	}

	public void addItem(int id, int resId, String icon) {
		addItem(id, resId, icon, true);
	}

	/**
	 * A disabled item is dropped entirely rather than added greyed out, so it never gets a cell.
	 */
	public void addItem(int id, int resId, String icon, boolean enabled) {
		if(enabled) {
			MenuItem item = new MenuItem();
			item.setCaption(context.getResources().getString(resId));
			item.setIconText(icon);
			item.setId(id);
			items.add(item);
		}
	}

	public synchronized void show(View parent) {
		shown = true;
		int cnt = items.size();
		if((cnt<1) || (popup!=null)) {
			return;
		}
		// Orientation is inferred by comparing display width and height; a square display counts
		// as portrait.
		int orientation = Configuration.ORIENTATION_PORTRAIT;
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if(display.getWidth()>display.getHeight())
			orientation = Configuration.ORIENTATION_LANDSCAPE;

		View layout = inflater.inflate(R.layout.custom_menu, null);
		popup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		popup.setAnimationStyle(android.R.style.Animation_Dialog);
		int w;
		// Without a fixed width, the width is four fifths of the short side, with integer division
		// first: a 480x800 display gives 480 / 5 * 4 = 384.
		if(fixedWidth > -1)
			w = fixedWidth;
		else
			w = smaller( display.getWidth(), display.getHeight()) / 5 * 4;
		popup.setWidth(w);
		popup.showAtLocation(parent, gravity, 0 ,0);
		int columns = portraitColumns;
		if(orientation== Configuration.ORIENTATION_LANDSCAPE) {
			columns = landscapeColumns;
		}
		// The row count rounds cnt / columns up, so 7 items in 3 columns make 2 full rows plus 1
		// for the remainder, 3 rows. Columns must be at least 1 here.
		if(cnt<columns) {
			rowCount=1;
		} else {
			rowCount=cnt / columns;
			if(cnt % columns !=0)
				rowCount++;
		}
		TextView titleView = (TextView) layout.findViewById(R.id.custom_menu_title);
		TableLayout table = (TableLayout) layout.findViewById(R.id.custom_menu_table);
		// The title view is optional in the layout and is hidden when no title is set.
		if(titleView!=null) {
			titleView.setText(title);
			titleView.setVisibility(title==null?View.GONE:View.VISIBLE);
		}
		table.removeAllViews();
		for(int row=0; row<rowCount; row++)
		{    
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			int spacing = 2;
			params.setMargins(spacing, spacing, spacing, 0);
			TableRow tableRow = new TableRow(context);
			tableRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			tableRow.setLayoutParams(params);
			for(int i=0; i<columns; i++)
			{
				// Items fill rows left to right in list order; the last row may hold fewer cells
				// than columns.
				int ix = row * columns + i;
				if(ix<cnt) {
					MenuItem item = items.get(ix);
					View cell = inflater.inflate(R.layout.custom_menu_item, null);
					TextView capTv = (TextView) cell.findViewById(R.id.custom_menu_item_caption);
					capTv.setText(item.getCaption());
					TextView iconTv = (TextView) cell.findViewById(R.id.custom_menu_item_icon);
					iconTv.setText(item.getIconText());
					// Each cell gets its own listener bound to its item, so a click reports
					// exactly that item.
					cell.setOnClickListener(new MenuItemClickListener(this, item));
					tableRow.addView(cell);
				}
			}
			table.addView(tableRow);
		}
	}

	public void setListener(MenuItemListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCloseOnClick(boolean b) {
		closeOnClick = b;
	}

	public boolean isShowing() {
		return shown;
	}

	/**
	 * A popup already open keeps its cells until it is dismissed and shown again.
	 */
	public void clearItems() {
		items = new ArrayList<MenuItem>();
	}

	public void setLandscapeColumns(int columns) {
		landscapeColumns = columns;
	}

	/**
	 * With no popup open this only clears the flag; nulling popup lets the next show build a new
	 * one.
	 */
	public synchronized void dismiss() {
		shown = false;
		if(popup!=null) {
			popup.dismiss();
			popup = null;
		}
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

}
