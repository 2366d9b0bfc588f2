/*
 * AWT listener that forwards every action event to cut() on the EditTextArea given at
 * construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CutActionListener implements ActionListener {

	private EditTextArea editor;

	CutActionListener(EditTextArea textArea) {
		this.editor = textArea;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		editor.cut();
	}
	
}
