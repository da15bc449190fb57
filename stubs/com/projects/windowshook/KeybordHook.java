/*
 * Stand-in for the Windows global keyboard hook library. It hooks the keyboard of the whole
 * display through JNativeHook and hands every key press and release to the registered listeners.
 */
package com.projects.windowshook;

import com.github.kwhat.jnativehook.GlobalScreen;
import com.github.kwhat.jnativehook.NativeHookException;
import com.github.kwhat.jnativehook.keyboard.SwingKeyAdapter;

import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KeybordHook extends SwingKeyAdapter {

	private static final Logger HOOK_LOG = Logger.getLogger(GlobalScreen.class.getPackage().getName());

	private final List<KeybordEventListener> listeners = new CopyOnWriteArrayList<KeybordEventListener>();

	public KeybordHook() {
		HOOK_LOG.setLevel(Level.OFF);
		HOOK_LOG.setUseParentHandlers(false);
		try {
			GlobalScreen.registerNativeHook();
		} catch (NativeHookException e) {
			throw new IllegalStateException("The global keyboard hook could not be set", e);
		}
		GlobalScreen.addNativeKeyListener(this);
	}

	public void addEventListener(KeybordEventListener listener) {
		listeners.add(listener);
	}

	@Override
	public void keyPressed(KeyEvent e) {
		for (KeybordEventListener listener : listeners) {
			listener.GlobalKeyPressed(new KeybordEvent(e.getKeyCode()));
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		for (KeybordEventListener listener : listeners) {
			listener.GlobalKeyReleased(new KeybordEvent(e.getKeyCode()));
		}
	}
}
