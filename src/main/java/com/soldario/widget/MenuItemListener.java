/*
 * Receives the MenuItem a user taps in a CustomMenu.
 */
package com.soldario.widget;

public interface MenuItemListener {

	void onItemSelected(MenuItem item);
	
}
