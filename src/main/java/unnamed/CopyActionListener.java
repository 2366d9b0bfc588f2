/*
 * AWT listener that forwards every action event to copy() on the EditTextArea given at
 * construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyActionListener implements ActionListener {

	private EditTextArea editor;

	CopyActionListener(EditTextArea textArea) {
		this.editor = textArea;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		editor.copy();
	}
	
}
