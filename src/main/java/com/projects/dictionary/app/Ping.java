package com.projects.dictionary.app;

import com.projects.dictionary.gui.Tray;
import com.projects.dictionary.translator.OnlineTranslator;
import com.projects.dictionary.translator.Translator;
import com.projects.dictionary.util.MiscUtils;

/**
 * Класс Ping. В отдельном потоке пингует сайты всех 
 * переводчиков (всех кроме Xdxf)
 *
 */
@Deprecated
public class Ping extends Thread{
	
	private static final int PAUSE = 5000;
	private static final Ping instance = new Ping();
	private static boolean dead = false;
	

	private Ping(){
	}
	
	public static Ping getInstance(){
		return instance;
	}
	
	/**
	 * Polls every PAUSE ms (5000) and never stops; an interrupt is only printed and the loop goes
	 * on.
	 */
	public void run(){
		
		while (true) {
			
			try {
				sleep(PAUSE);
				int aliveCount = 0;
				for (Translator tr : Application.translatorList) {
					boolean isAlive = MiscUtils.isAlive(tr.getServiceName());
					if (!tr.getClass().getName().equals("com.projects.dictionary.translator.XDXFTranslator")){
						((OnlineTranslator)tr).setAlive(isAlive);
						if (isAlive) aliveCount++;
					}
				}
				// Disconnected is set on every round with no service alive, and connected only on the
				// first round after one comes back.
				if (aliveCount == 0) {
					dead = true;
					Tray.getInstance().setStatus(Tray.STATUS_DISCONNECTED);
				}
				if (dead && aliveCount > 0) {
					dead = false;
					Tray.getInstance().setStatus(Tray.STATUS_CONNECTED);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
		
	}

}
