package com.projects.dictionary.gui;

import com.projects.dictionary.actions.ActionFactory;
import com.projects.dictionary.actions.ClipboardManager;
import com.projects.dictionary.app.Application;
import com.projects.dictionary.resources.Resources;
import com.projects.dictionary.sql.SQLFactoryMethod;
import com.projects.dictionary.sql.SQLManager;
import com.projects.dictionary.translator.XDXFTranslator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.OverlayLayout;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The Class WordHintPanel. SearchprogressPanel that waits*
 */
public class WordHintPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private JPanel waitingPanel = createWaitingPanel();

	private static WordHintPanel instance = new WordHintPanel();

	private SortedListModel listModel = new SortedListModel();

	private int xdxfCount = 0;

	/**
	 * Instantiates a new WordHintPanel.
	 */
	private WordHintPanel() {
		setLayout(new BorderLayout());
	}

	public static WordHintPanel getInstance() {
		return instance;
	}

	/**
	 * Creates the waitingPanel panel for small waiting image displayion
	 * 
	 * @return the j panel
	 */
	private JPanel createWaitingPanel() {
		JLabel searchingBookLabel = new JLabel(new ImageIcon(
				Resources.HINTS_IMAGE));
		waitingPanel = new JPanel();
		LayoutManager overlay = new OverlayLayout(waitingPanel);
		waitingPanel.setLayout(overlay);

		// use setAlignmentX to move the label
		searchingBookLabel.setAlignmentX(0.5f);

		// set the y alignment to center the label vertically
		searchingBookLabel.setAlignmentY(0.5f);

		waitingPanel.add(searchingBookLabel);
		waitingPanel.revalidate();
		waitingPanel.repaint();
		return waitingPanel;
	}

	public void suggest(String letters, int xdxfTranslatorID) {
		try {
			SQLManager manager = SQLFactoryMethod.getSQLFactoryMethod()
					.getSQLManager("h2");
			List<ArrayList<String>> list = manager.getHints(xdxfTranslatorID,
					letters);
			for (int i = 0; i < list.size(); i++) {
				ArrayList<String> words = list.get(i);
				listModel.add(words.get(0));
			}

		} catch (Exception e) {
			if (Application.DEBUG)
				e.printStackTrace();
		}
	}

	/**
	 * This method defines what will main window contain. The hint list is
	 * shown once all enabled and available XDXF translators have reported.
	 * 
	 * @param tr
	 *            - the XDXF translator that finished
	 */
	public synchronized void setResult(XDXFTranslator tr) {
		xdxfCount++;

		if (xdxfCount == Application.getXDXFEnabledAndAvaoilableTranslatorsCount()) {
			xdxfCount = 0;
			removeAll();

			JList list = new JList(listModel);
			list.addListSelectionListener(new ListSelectionListener() {

				@Override
				public void valueChanged(ListSelectionEvent e) {

					if (((JList) e.getSource()).getSelectedValue() != null) {
						ClipboardManager.getInstance().setClipboardContents(((JList) e.getSource()).getSelectedValue().toString());
						ResultWindow.getInstance().getInputField().setText(((JList) e.getSource()).getSelectedValue().toString());
						ActionFactory.translate(((JList) e.getSource()).getSelectedValue().toString());
					}

				}
			});
			JScrollPane scrollPane = new JScrollPane(list);
			scrollPane.setBackground(Color.white);
			scrollPane.setBorder(new EmptyBorder(0, 4, 0, 0));

			add(scrollPane, BorderLayout.CENTER);

			revalidate();
			repaint();
		}
	}

	/**
	 * This method removes all panel components and add waiting waitingPanel.
	 */
	public void showWaitingWindow() {
		removeAll();
		add(waitingPanel, BorderLayout.CENTER);
		repaint();
		revalidate();
		waitingPanel.repaint();
		waitingPanel.revalidate();
	}

	/**
	 * Gets the sorted list model.
	 * 
	 * @return the sorted list model
	 */
	public SortedListModel getSortedListModel() {
		return listModel;
	}

	/**
	 * The Entry of the program.
	 * 
	 * @param args
	 *            the arguments
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame();
		f.setMinimumSize(new Dimension(500, 500));
		WordHintPanel.getInstance().setPreferredSize(new Dimension(500, 500));
		WordHintPanel.getInstance().showWaitingWindow();
		f.add(WordHintPanel.getInstance(), BorderLayout.CENTER);
		f.setVisible(true);
	}
}
