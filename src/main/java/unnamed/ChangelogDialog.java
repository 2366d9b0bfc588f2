/*
 * Builds a read-only, wrapping, monospaced text area in a scroll pane with a close button, then
 * subscribes the dialog to events. Each ShowChangelogEvent downloads the changelog again, puts the
 * text or an error message into the area and shows the dialog. buildUi has to run before any event
 * arrives, because it creates the text area that the handler fills.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

/**
 * Displays the changelog, read from the page at AppConfig.getChangelogUrl(), or the error when it
 * cannot be read.
 */
public class ChangelogDialog extends SizeAwareDialog {

	/**
	 * Constructor.
	 */
	public ChangelogDialog() {
		super(Messages.getString("menu.changelog"), (byte) 0);
	}

	@InitMethod
	public void buildUi() {

		// Hiding rather than disposing keeps this one instance for later events.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

		setLayout(new MigLayout("", "[:800:, grow]", "[:500:, grow][]"));

		/* Compose the text area. */
		textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);

		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		add(scrollPane, "wrap, grow, height 500, width 800");

		/* Close button */
		JButton jbClose = new JButton(Messages.getString("general.close"));
		getRootPane().setDefaultButton(jbClose);
		add(jbClose, "align center, gaptop 10, wrap, width 80::");
		jbClose.addActionListener(new DialogCloseListener(this));
		pack();

		setMinimumSize(new Dimension(400, 250));

		// Subscribing last means showChangelog never runs before textArea exists.
		EventSubscriberRegistrar.subscribeAnnotated(this);
	}

	/**
	 * Reads the changelog anew and shows it.
	 * @param event
	 */
	@EventSubscriber(eventClass = ShowChangelogEvent.class)
	public void showChangelog(ShowChangelogEvent event) {
		textArea.setText(readChangelog());
		// Moves the view back to the top of the new text.
		textArea.setCaretPosition(0);
		setVisible(true);
	}

	private String readChangelog() {
		try {
			InputStream in = new URL(AppConfig.getChangelogUrl()).openStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				text.write(buf, 0, n);
			}
			in.close();
			// Decoding happens only after all bytes have arrived, so a multi-byte UTF-8 character
			// split across two reads stays whole.
			return text.toString("utf-8");
		} catch (IOException e) {
			log.warn("Cannot read the changelog - " + e.getMessage());
			// Shown in the text area in place of the changelog, followed by the exception's text.
			return Messages.getString("dlg.update.errorservercontact") + "\n\n" + e;
		}
	}

	/**
	 * Method implementation for SizeAwareDialog.
	 */
	protected final String getSettingsPrefix() {
		return "ui.ChangelogDialog";
	}

	private JTextArea textArea;

	private final Logger log = Logger.getLogger(getClass());
}
