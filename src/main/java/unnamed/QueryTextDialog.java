package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * Displays the text of a query_id.
 */
public class QueryTextDialog extends SizeAwareDialog {
	
	/**
	 * Constructor.
	 */
	public QueryTextDialog() {
		// restoreEnabled is set after super, so the parent constructor sees its default value.
		super(Messages.getString("dlg.QueryTextDialog.title"), (byte) 0);
		restoreEnabled = true;
	}
	
	@InitMethod
	public void buildUi() {
		
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
				
		// Columns and rows have an 800 by 500 preferred size and grow with the dialog.
		setLayout(new MigLayout("", "[:800:, grow]", "[:500:, grow][]"));
		
		/* Compose the text area. */
		textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		
		/* A scrollpane shall wrap the textarea. */
		scrollPane = new JScrollPane(textArea);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// The vertical scrollbar is always shown so wrapped text does not shift width when it
		// starts to scroll.
		add(scrollPane, "wrap, grow, height 500, width 800");
		
		/* Close button */
		JButton jbClose = new JButton(Messages.getString("general.close"));
		// Enter closes the dialog through the default button.
		getRootPane().setDefaultButton(jbClose);
		add(jbClose, "align center, gaptop 10, wrap, width 80::");
		jbClose.addActionListener(new CloseWindowListener(this));
		pack();
		
		/* Start with an empty text. */
		setQueryText("");
		
		/* Make the dialog resizable. */
		setMinimumSize(new Dimension(400, 250));
		
	}
	
	/**
	 * Sets the displayed text.
	 * @param text
	 */
	public final void setQueryText(String text) {
		// Must run after buildUi has built the text area; before that both fields are null.
		textArea.setText(text);
	
		// Putting the caret at 0 shows the text from the top instead of the end.
		textArea.setSelectionStart(0);
		textArea.setSelectionEnd(0);
		scrollPane.revalidate();
		
	}
	
	/**
	 * Method implementation for SizeAwareDialog.
	 */
	protected final String getSettingsPrefix() {
		return "ui.QueryTextDialog";
	}
	
	private JTextArea textArea;
	private JScrollPane scrollPane;
	
	/* Access this message logger.  */
	private Logger log = Logger.getLogger(getClass());

}
