/*
 * Handles a tap on one menu cell: reports its item to the menu's listener, if any, then dismisses
 * the menu when closeOnClick is set.
 */
package com.soldario.widget;

import android.view.View;

class MenuItemClickListener implements View.OnClickListener {

	final CustomMenu menu;
	private final MenuItem item;
	
	MenuItemClickListener(CustomMenu menu, MenuItem item) {
		this.menu = menu;
		this.item = item;
	}

	@Override
	public void onClick(View arg0) {
		if(menu.listener != null) {
			menu.listener.onItemSelected(item);
		}
		if(menu.closeOnClick) {
			menu.dismiss();
		}
	}
}
