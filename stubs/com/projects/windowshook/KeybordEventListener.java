/*
 * Stand-in for the Windows global keyboard hook library: the listener the program registers.
 */
package com.projects.windowshook;

public interface KeybordEventListener {

	void GlobalKeyPressed(KeybordEvent event);

	void GlobalKeyReleased(KeybordEvent event);
}
