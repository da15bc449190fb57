package com.projects.dictionary.gui;

import com.projects.dictionary.translator.Translator;

import javax.swing.Action;
import javax.swing.JCheckBox;

/**
 * A check box that carries the translator it switches on and off, and shows its name.
 */
public class MyCheckBox extends JCheckBox {

	private static final long serialVersionUID = 1L;

	public Translator translator;

	public MyCheckBox(Translator translator) {
		super(translator.getName());
		this.translator = translator;
	}

	/**
	 * An action without a name would blank the text, so the translator's name is put back.
	 */
	@Override
	public void setAction(Action a) {
		super.setAction(a);
		setText(translator.getName());
	}
}
