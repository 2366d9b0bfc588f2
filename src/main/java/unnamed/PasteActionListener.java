/*
 * AWT listener that forwards every action event to paste() on the EditTextArea given at
 * construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasteActionListener implements ActionListener {

	private EditTextArea editor;

	PasteActionListener(EditTextArea textArea) {
		this.editor = textArea;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		editor.paste();
	}
	
}
