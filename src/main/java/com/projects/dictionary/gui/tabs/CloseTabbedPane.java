package com.projects.dictionary.gui.tabs;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * A tabbed pane whose tabs carry a close mark. A click on the mark is handed to the close
 * listeners with the index of its tab.
 */
public class CloseTabbedPane extends JTabbedPane {

	private static final long serialVersionUID = 1L;

	public void addCloseListener(CloseListener listener) {
		listenerList.add(CloseListener.class, listener);
	}

	@Override
	public void insertTab(String title, Icon icon, Component component, String tip, int index) {
		super.insertTab(title, icon, component, tip, index);
		setTabComponentAt(indexOfComponent(component), new TabComponent(title, icon));
	}

	private void fireCloseOperation(MouseEvent event, int tabIndex) {
		for (CloseListener listener : listenerList.getListeners(CloseListener.class)) {
			listener.closeOperation(event, tabIndex);
		}
	}

	/**
	 * The tab's icon and title followed by the close mark.
	 */
	private class TabComponent extends JPanel {

		private static final long serialVersionUID = 1L;

		TabComponent(String title, Icon icon) {
			super(new FlowLayout(FlowLayout.LEFT, 4, 0));
			setOpaque(false);
			add(new JLabel(title, icon, JLabel.LEFT));
			JLabel closeMark = new JLabel("\u00d7");
			closeMark.setBorder(new EmptyBorder(0, 2, 0, 0));
			closeMark.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					int index = indexOfTabComponent(TabComponent.this);
					if (index != -1) {
						fireCloseOperation(e, index);
					}
				}
			});
			add(closeMark);
		}
	}
}
