/*
 * AWT listener that forwards every action event to selectAll() on the EditTextArea given at
 * construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectAllActionListener implements ActionListener {

	private EditTextArea editor;

	SelectAllActionListener(EditTextArea textArea) {
		this.editor = textArea;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		editor.selectAll();
	}
	
}
