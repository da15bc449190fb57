/*
 * Stand-in for the Windows global keyboard hook library: one key press or release, with its
 * Windows virtual-key code (java.awt.event.KeyEvent's VK codes have the same values).
 */
package com.projects.windowshook;

public class KeybordEvent {

	private final int virtualKeyCode;

	public KeybordEvent(int virtualKeyCode) {
		this.virtualKeyCode = virtualKeyCode;
	}

	public int getVirtualKeyCode() {
		return virtualKeyCode;
	}
}
