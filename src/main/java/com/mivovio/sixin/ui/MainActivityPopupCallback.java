/*
 * Holds the MainActivity it was built with, for use as a popup window's dismiss listener.
 */
package com.mivovio.sixin.ui;

public final class MainActivityPopupCallback implements
		MainPopupWindow.DismissListener {
	public final MainActivity mainActivity;

	public MainActivityPopupCallback(MainActivity a) {
		mainActivity = a;
	}
}
