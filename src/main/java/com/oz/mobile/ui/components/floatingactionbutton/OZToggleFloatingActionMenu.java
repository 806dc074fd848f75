/*
 * Holds whether a floating action menu is expanded, fixed at construction and only readable
 * afterwards.
 */
package com.oz.mobile.ui.components.floatingactionbutton;

public class OZToggleFloatingActionMenu {
	
	private boolean menuIsExpanded = false;
	
	public OZToggleFloatingActionMenu(boolean show) 
	{
		this.menuIsExpanded = show;
	}

	public boolean isMenuExpanded() {
		return menuIsExpanded;
	}

}
