package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPasswordField;

/**
 * Lets the user pick the SSH private key file and puts its path into the field.
 */
final class ChooseKeyListener implements ActionListener {
	/**
	 * The path is kept in a password field and is read back with getPassword.
	 */
	private JPasswordField field;

	ChooseKeyListener(JPasswordField field) {
		this.field = field;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		FileChooser chooser = new FileChooser(MainFrameHolder.mainFrame);
		// Starts in the folder of the key already entered, else in the user's home folder.
		File parent = new File(new String(field.getPassword())).getAbsoluteFile().getParentFile();
		chooser.setDirectory(parent != null && parent.isDirectory() ? parent : new File(System.getProperty("user.home")));
		File file = chooser.openFile();
		if (file != null) {
			// A cancelled chooser returns null and leaves the field as it was.
			field.setText(file.getAbsolutePath());
		}
	}
}
