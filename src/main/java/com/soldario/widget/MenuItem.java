/*
 * Holds one menu entry's caption, icon text and id; id stays -1 until set, and CustomMenu.addItem
 * fills all three.
 */
package com.soldario.widget;

public class MenuItem {
	
	private String caption = null;
	private String iconText = null;
	private int id = -1;
	
	public String getCaption() {
		return caption;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setCaption(String caption) {
		this.caption = caption;
	}
	
	public String getIconText() {
		return iconText;
	}
	
	public void setIconText(String icon) {
		this.iconText = icon;
	}
	
	public int getId() {
		return id;
	}
	
}
