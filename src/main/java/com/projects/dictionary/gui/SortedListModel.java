package com.projects.dictionary.gui;

import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractListModel;

/**
 * List model of the word hints: sorted, each word once.
 */
public class SortedListModel extends AbstractListModel<Object> {

	private static final long serialVersionUID = 1L;

	private final SortedSet<Object> model = new TreeSet<Object>();

	@Override
	public int getSize() {
		return model.size();
	}

	@Override
	public Object getElementAt(int index) {
		return model.toArray()[index];
	}

	public void add(Object element) {
		if (model.add(element)) {
			fireContentsChanged(this, 0, getSize());
		}
	}

	public void clear() {
		model.clear();
		fireContentsChanged(this, 0, getSize());
	}
}
