package unnamed;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

/**
 * Filter panel that contains a combo with filter handler,
 * and a field to type the filter
 */
public final class FilterPanel extends JPanel {

	/**
	 * Combo entries in display order; each pairs a localized label with the filter mode it
	 * applies.
	 */
	private NamedFilterMode[] options = {
			new NamedFilterMode(Messages.getString("comp.FilterPanel.contains"), FilterMode.CONTAINS), //$NON-NLS-1$
			new NamedFilterMode(Messages.getString("comp.FilterPanel.doesntcontain"), FilterMode.CONTAINS_NOT), //$NON-NLS-1$
			new NamedFilterMode(Messages.getString("comp.FilterPanel.matchesregexp"), FilterMode.MATCHES), //$NON-NLS-1$
			new NamedFilterMode(Messages.getString("comp.FilterPanel.doesntmatchregexp"), FilterMode.MATCHES_NOT), //$NON-NLS-1$
	};
	JComboBox modeCombo;

	JTextField textField;

	public ChangeListener changeListener;
	
	
	public FilterPanel() {
		// No insets except five pixels on the right, so the panel sits flush in its container.
		setLayout(new MigLayout("insets 0 0 0 5")); //$NON-NLS-1$
		this.add(new JLabel(Messages.getString("comp.FilterPanel.filter"))); //$NON-NLS-1$
		this.textField = new JTextField();
		this.modeCombo = new JComboBox(this.options);
		// Switching the mode re-validates the current text, since the same text can be valid for
		// one mode and not another.
		this.modeCombo.addItemListener(new FilterItemListener(this));
		this.add(modeCombo);
		// Every edit, insert or removal re-checks the text and notifies the change listener, once
		// the document's notification has ended (the package's listener defers it), since the
		// listener's reload lets further key events mutate the document.
		this.textField.getDocument().addDocumentListener(new unnamed.DocumentChangeListener(this));
		// The text field is at least 300 pixels wide.
		this.add(textField, "width :300:"); //$NON-NLS-1$
	}


	/**
	 * Colors the text red when it is not valid for the selected mode, then notifies the listener
	 * whether or not the text is valid.
	 */
	void updateHighlight() {
		NamedFilterMode h = (NamedFilterMode) this.modeCombo.getSelectedItem();
		// Nothing is selected, so neither the color nor the listener is touched.
		if (h == null)
			return;
		FilterMode mode = h.mode;
		String fs = this.textField.getText();
		if (Filters.isValidFilter(mode, fs)) {
			this.textField.setForeground(Color.BLACK);
		}
		else {
			this.textField.setForeground(Theme.getRed());
		}
		
		// Only one listener is held; setting a new one replaces the last.
		if (this.changeListener != null) {
			ChangeEvent evt = new ChangeEvent(this);
			this.changeListener.stateChanged(evt);
		}
	}


	/**
	 * Sets change listener called any time filter changes
	 * @param listener
	 */
	public final void setChangeListener(ChangeListener listener) {
		this.changeListener = listener;
	}


	@SuppressWarnings("unused")
	private void clearChangeListener() {
		this.changeListener = null;
	}


	/**
	 * Filters the given input list of TextProviders and returns the filtered list
	 * @param list
	 * @return
	 */
	public final List filter(List list) {
		// With no mode selected the input list comes back unchanged, the same instance.
		NamedFilterMode h = (NamedFilterMode) this.modeCombo.getSelectedItem();
		if (h == null)
			return list;
		FilterMode mode = h.mode;
		String text = this.textField.getText();
		// The returned list may be the input list itself when the text is empty.
		return Filters.applyFilter(list, mode, text);
	}


	/**
	 * Routes every document change kind to the same highlight update.
	 */
	private class DocumentChangeListener implements DocumentListener {
		private FilterPanel comp;

		public DocumentChangeListener(FilterPanel comp) {
			this.comp = comp;
		}
		public void removeUpdate(DocumentEvent e) {
			this.comp.updateHighlight();
		}
		public void insertUpdate(DocumentEvent e) {
			this.comp.updateHighlight();
		}
		public void changedUpdate(DocumentEvent e) {
			this.comp.updateHighlight();
		}
	}


	/**
	 * Fires for both the deselected and the selected item, so one mode switch updates twice.
	 */
	private class FilterItemListener implements ItemListener {
		private FilterPanel comp;
		public FilterItemListener(FilterPanel comp) {
			this.comp = comp;
		}
		public void itemStateChanged(ItemEvent evt) {
			this.comp.updateHighlight();
		}
	}

}
