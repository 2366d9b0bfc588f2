/*
 * Shows a license dialog when an IsLicenseAgreedJob reports that the license was never agreed to,
 * and does nothing otherwise. It fills the dialog with an intro text, the license read from
 * license.txt, and agree and decline buttons whose listeners receive this dialog. After setVisible
 * returns, it reads accepted. If accepted is set, it runs AcceptLicenseJob. If not, it shows a
 * warning and calls exitController.exitApplication(). Both jobs go through
 * SwingTasks.postJobWithProgress.
 */
package unnamed;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class LicenseDialog extends SizeAwareDialog {
	final Logger log = Logger.getLogger(this.getClass());
	public ExitController exitController;
	public boolean accepted = false;
	
	/**
	 * Must be injected before showAgreement runs, since the decline path calls it.
	 */
	@Injectable
	public void setExitController(ExitController exitController) {
		this.exitController = exitController;
	}

	public LicenseDialog() {
		super(Messages.getString("dlg.LicenseAgreementDialog.title"), (byte) 0);
	}

	public final void showAgreement() {
		// The result is cast to Boolean and then unboxed for the test on the next line.
		Boolean licenseAgreed = (Boolean) SwingTasks.postJobWithProgress(new IsLicenseAgreedJob(this));
		if (!licenseAgreed) {// never agreed before
      		add(new WrappingTextArea(Messages.getString("dlg.LicenseAgreementDialog.text")), "growx, wrap");
      		JTextArea licenseText;
          (licenseText = new JTextArea()).setEditable(false);
          licenseText.setText(readLicenseText());
          licenseText.setFont(new Font("SansSerif", Font.PLAIN, 12));
          licenseText.setLineWrap(true);
          licenseText.setWrapStyleWord(true);
          // Setting both ends of the selection to 0 clears any selection and puts the caret at the
          // start of the text.
          licenseText.setSelectionStart(0);
          licenseText.setSelectionEnd(0);
          JScrollPane licenseScroll = new JScrollPane(licenseText);
          licenseScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
          
          add(licenseScroll, "grow, width 600, height 350, wrap");
          
          JPanel buttons = new JPanel();
          {
          	buttons.setLayout(new MigLayout("insets 0"));
          	
          	JButton agreeButton = new JButton(Messages.getString("dlg.LicenseAgreementDialog.accept"));
          	// The MigLayout "sg a" constraint puts both buttons in one size group, so they get
          	// equal sizes.
          	buttons.add(agreeButton, "sg a, gap unrelated");
          	
          	JButton declineButton = new JButton(Messages.getString("dlg.LicenseAgreementDialog.decline"));
          	buttons.add(declineButton, "sg a");
          	
          	add(buttons,"align center, gaptop 10, wrap");
            // Decline is the root pane's default button, so pressing Enter triggers decline rather
            // than agree.
            getRootPane().setDefaultButton(declineButton);
            
            agreeButton.addActionListener(new AgreeListener(this));
            
            declineButton.addActionListener(new DeclineListener(this));
          }
          
          this.pack();
          
          this.pack();
          
          licenseScroll.revalidate();
        	 setVisible(true);
        	
            // Reads accepted only after setVisible(true) returns. The outcome is therefore
            // whatever the button listeners stored in the field by that point.
            if (accepted) {
                postJobWithProgressAccept();
            } else {
              JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages.getString("dlg.LicenseAgreementDialog.decline.text"), Messages.getString("dlg.LicenseAgreementDialog.decline.title"), JOptionPane.WARNING_MESSAGE);
              
              // Relies on exitController having been injected. If it is null, the decline path
              // fails with a NullPointerException.
              exitController.exitApplication();
            }
      	}
	}

	private void postJobWithProgressAccept() {
		SwingTasks.postJobWithProgress(new AcceptLicenseJob(this));
	}

	/**
	 * Builds the same components as the unagreed path of showAgreement. It neither shows the dialog
	 * nor acts on the answer.
	 */
	private void buildAgreement() {
    		add(new WrappingTextArea(Messages.getString("dlg.LicenseAgreementDialog.text")), "growx, wrap");
    		JTextArea licenseText;
        (licenseText = new JTextArea()).setEditable(false);
        licenseText.setText(readLicenseText());
        licenseText.setFont(new Font("SansSerif", Font.PLAIN, 12));
        licenseText.setLineWrap(true);
        licenseText.setWrapStyleWord(true);
        licenseText.setSelectionStart(0);
        licenseText.setSelectionEnd(0);
        JScrollPane licenseScroll = new JScrollPane(licenseText);
        licenseScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        
        add(licenseScroll, "grow, width 600, height 350, wrap");
        
        JPanel buttons = new JPanel();
        {
        	buttons.setLayout(new MigLayout("insets 0"));
        	
        	JButton agreeButton = new JButton(Messages.getString("dlg.LicenseAgreementDialog.accept"));
        	buttons.add(agreeButton, "sg a, gap unrelated");
        	
        	JButton declineButton = new JButton(Messages.getString("dlg.LicenseAgreementDialog.decline"));
        	buttons.add(declineButton, "sg a");
        	
        	add(buttons,"align center, gaptop 10, wrap");
          getRootPane().setDefaultButton(declineButton);
          
          agreeButton.addActionListener(new AgreeListener(this));
          
          declineButton.addActionListener(new DeclineListener(this));
        }
        
        this.pack();
        
        this.pack();
        
        licenseScroll.revalidate();
	}

	public static String readLicenseText() {
		// Resolves license.txt against the process's working directory, not against the
		// application or class location.
		String fn = new File(".", "license.txt").getAbsolutePath();
		byte[] bs;
		try {
			bs = FileUtils.readBytes(fn);
			// When FileUtils.readBytes returns null, this is reported as a missing file, with the
			// absolute path in the message.
			if (bs == null) {
				throw new RuntimeException("License file not found: "+fn);
			} else {            	    
			  return new String(bs, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch is not expected to run. Both
			// kinds of failure surface as unchecked RuntimeExceptions.
			throw new RuntimeException("Utf-8 failed", e);
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@Override
	protected final String getSettingsPrefix() {
		// The prefix under which this dialog's UI settings are stored, kept separate from the
		// settings of other dialogs.
		return "ui.LicenseAgreementDialog";
	}
}
