package unnamed;

import java.beans.PropertyVetoException;

import javax.swing.JTextField;

/**
 * Text field that offers its text to its vetoable change listeners when it loses focus. A veto
 * shows the reason and puts back the text the field had when editing began.
 */
final class ValidatingTextField extends JTextField {
	private ConnectionSettingsDialog dialog;

	/**
	 * The text when the field gained focus.
	 */
	String previousValue;

	ValidatingTextField(ConnectionSettingsDialog dialog) {
		this.dialog = dialog;
		addFocusListener(new TextFieldFocusListener(this));
	}

	/**
	 * Fires the "value" change from the previous to the current text.
	 */
	final void commitValue() {
		try {
			// If the old and new texts are equal and non-null, no listener is called.
			fireVetoableChange("value", previousValue, getText());
		} catch (PropertyVetoException e) {
			dialog.showError(e.getMessage());
			// setText fires no vetoable change, so the restored text is not checked again.
			setText(previousValue);
		}
	}
}
