package com.projects.dictionary.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * List model of the word hints: sorted, each word once.
 */
public class SortedListModel extends AbstractListModel<Object> {

	private static final long serialVersionUID = 1L;

	private final List<Object> model = new ArrayList<Object>();

	@Override
	public int getSize() {
		return model.size();
	}

	@Override
	public Object getElementAt(int index) {
		return model.get(index);
	}

	/**
	 * Inserts the word in its sorted place; a word already listed is left out.
	 */
	public void add(Object element) {
		int index = Collections.binarySearch(model, element, null);
		if (index < 0) {
			model.add(-index - 1, element);
			fireIntervalAdded(this, -index - 1, -index - 1);
		}
	}

	public void clear() {
		int size = model.size();
		model.clear();
		if (size > 0) {
			fireIntervalRemoved(this, 0, size - 1);
		}
	}
}
