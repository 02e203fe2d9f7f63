/*
 * Callback contract for reacting when a close control is pressed.
 */
package com.garretix.logo.util;

public interface CloseButtonListener {
	void onClosePressed();
}
