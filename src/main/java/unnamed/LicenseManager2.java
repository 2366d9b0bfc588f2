package unnamed;

import foxtrot.Worker;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * Helper to deal with loading and verification of the license.
 *
 */
public final class LicenseManager2 {

	/**
	 * Get license data file.
	 * @return file path
	 */
	public static String licenseFilePath() {
		return new File(AppPaths.getConfPath(), "licensedata.txt").getAbsolutePath();
	}
	
	/**
	 * Our log.
	 */
	public final Logger log=Logger.getLogger("libo");
	
	/**
	 * License data.
	 */
	public License license;
	
	/**
	 * Listener for overall application exit.
	 */
	private ExitController listener;
	
	/**
	 * Implementation verifying the activation request.
	 */
	private LicenseManager verifier;
	
	/**
	 * Flag set if the license was downgraded to the free version.
	 */
	public boolean downgraded=false;
	
	/**
	 * Create new manager.
	 */
	public LicenseManager2() {
	}
	
	/**
	 * Activation request verifier.
	 * @param verifier verifier
	 */
	@Injectable
	public final void setVerifier(LicenseManager verifier) {
		this.verifier=verifier;
	}
	
	/**
	 * Exit listener.
	 * @param listener exit listener
	 */
	@Injectable
	public final void setListener(ExitController listener) {
		this.listener=listener;
	}
	
	/**
	 * Get currently loaded license.
	 * @return license data
	 */
	public final License getLicense() {
		return this.license;
	}
	
	/**
	 * Load, verify and if necessary register the license. This
	 * actually blocks until we are done or have downgraded to
	 * a free license.
	 */
	public final void loadLicense() {
		try {
			// Loads and parses the license inside Worker.post, which blocks this caller until the
			// job completes.
			this.license=(License)Worker.post(new SessionLoader(this));
		}
		catch (IOException e) {
			// A failure to read the file leaves license null, so a free license is created further
			// down.
			this.log.warn("Cannot parse license data, failed to read file "+licenseFilePath()+" - "+e.getMessage());
		}
		catch (LicenseException p) {
			this.log.warn("License is bad "+p.getMessage());
			// A rejected license also leaves license null and ends in the free license after the
			// warning is shown.
			JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages.getString("err.licinvalid.text")+"\n"+p.getMessage(), Messages.getString("err.licinvalid.title"), JOptionPane.WARNING_MESSAGE);
		}
		catch (RuntimeException rx) {
			throw rx;
		}
		catch (Exception x) {
			throw new RuntimeException(x);
		}
		if (this.license!=null) {
			// A license that is unexpired, for this product and not outdated is kept as loaded.
			if (!isExpired(this.license) && !isProductMismatch(this.license) && !isVersionOutdated(this.license)) {
				return;
			}
			// promptExpired returns true only after a successful registration, and in that case
			// exitApplication has already been called.
			boolean registered=promptExpired(this.license);
			if (!registered) {
				// The flag is set only for a license that was loaded but then declined, not when
				// there was no license at all.
				this.downgraded=true;
				createFreeLicense();
			}
		}
		else
			createFreeLicense();
	}
	
	/**
	 * Check if current license is a down grade to free.
	 * @return <code>true</code> if no longer compatible
	 */
	public final boolean isDowngraded() {
		return this.downgraded;
	}
	
	/**
	 * Create a default free license using the known default items.
	 */
	public final void createFreeLicense() {
		// Builds the free license with tier 'F', the current product code and all known entries.
		this.license=new License(0, "", 'F', 0, "", AppConfig.getProductCode(), 0, KnownEntries.getEntries());
	}
	
	/**
	 * Check the license items against the known items. A license
	 * that has items of which none are known is rejected.
	 * <p>Known items are from {@link KnownEntries}.</p>
	 * @param license license data
	 * @throws LicenseException mismatch
	 */
	static void checkLicenseMatch(License license) throws LicenseException {
		int matches=0;
		int n=0;
		for (NumberedName item : (List<NumberedName>) license.items) {
			if (KnownEntries.isListed(item))
				matches++;
			else
				n++;
		}
		// A license with no items passes the check.
		if (n==0 && matches==0)
			return;
		// A license is rejected only when none of its items are known, so a single known item is
		// enough to accept it.
		if (matches==0)
			throw new LicenseException(Messages.getString("err.licdifferent"));
	}
	
	/**
	 * Show dialog prompting registration again.
	 * @param license license data
	 * @return <code>true</code> re-registered
	 */
	private boolean promptExpired(License license) {
		Date date=license.getExpiryDate();
		this.log.info("License expired.");
		String[] options=new String[] {Messages.getString("dlg.licexpired.skip"), Messages.getString("dlg.licexpired.enternew"), Messages.getString("dlg.licexpired.buynew")};
		int option=JOptionPane.showOptionDialog(MainFrameHolder.mainFrame, TextUtils.wrapWords(Messages.getFormatted("dlg.licexpired.text", date), 90), Messages.getString("dlg.licexpired.title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[2]);
		boolean quit=false;
		// The option index follows the order of the options array: 0 skip, 1 enter a new key, 2
		// buy.
		if (option==2) {
			BrowserLauncher.openUrl(AppConfig.getBuyUrl());
			boolean registered=promptRegistration();
			if (registered) {
				// A new license is only read on the next start, so the application exits after a
				// successful registration.
				exitApplication();
				quit=true;
			}
		}
		else if (option==1) {
			boolean registered=promptRegistration();
			if (registered) {
				exitApplication();
				quit=true;
			}
		}
		else {
			this.log.info("Downgrading license to free version.");
		}
		// Returns true only on successful registration, which means the caller must not downgrade.
		return quit;
	}
	
	/**
	 * Show upgrade prompt.
	 */
	public final void promptNag() {
		String[] options=new String[] {Messages.getString("dlg.nagupgrade.skip"), Messages.getString("dlg.nagupgrade.enter"), Messages.getString("dlg.nagupgrade.buynew")};
		int option=JOptionPane.showOptionDialog(MainFrameHolder.mainFrame, TextUtils.wrapWords(Messages.getString("dlg.nagupgrade.text"), 90), Messages.getString("dlg.nagupgrade.title"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[2]);
		if (option==2) {
			BrowserLauncher.openUrl(AppConfig.getBuyUrl());
			boolean registered=promptRegistration();
			if (registered) {
				exitApplication();
			}
		}
		else if (option==1) {
			boolean registered=promptRegistration();
			if (registered) {
				exitApplication();
			}
		}
	}
	
	/**
	 * Notify exit. This is for registration exit
	 * where we request restart by user.
	 */
	public final void exitApplication() {
		if (this.listener!=null)
			this.listener.exitApplication();
		else
			System.exit(0);
	}

	/**
	 * Check if version is compatible to ours.
	 * @param license license data
	 * @return <code>true</code> if not compatible
	 */
	private static boolean isVersionOutdated(License license) {
		// A build of 0 is never treated as outdated; any other build is compared with the first
		// part of the application version.
		return license.build!=0 && license.build<new ServerVersion(AppConfig.getVersion()).getPart(0).intValue();
	}

	/**
	 * Check if correct product.
	 * @param license license data
	 * @return <code>true</code> if not the product
	 */
	private static boolean isProductMismatch(License license) {
		return !license.title.equals(AppConfig.getProductCode());
	}

	/**
	 * Check if expired.
	 * @param license license data
	 * @return <code>true</code> if not valid due to date
	 */
	private static boolean isExpired(License license) {
		// A license with the default expiry never expires.
		return !license.isExpiryDefault() && new Date().after(license.getExpiryDate());
	}

	/**
	 * Delete the license file.
	 */
	public static void deleteLicenseFile() {
		new File(licenseFilePath()).delete();
	}
	
	/**
	 * Prompt for registration information via UI. This will block as
	 * long as needed. If successful, the license file will be installed
	 * in our configuration directory and restarting the application
	 * will pick up the license.
	 * @return <code>true</code> if registration done
	 */
	public final boolean promptRegistration() {
		EditTextArea editor=new EditTextArea();
		editor.setFont(new Font("Monospaced", Font.PLAIN, 11));
		editor.setEditable(true);
		JScrollPane scroll=new JScrollPane(editor);
		scroll.setPreferredSize(new Dimension(350, 100));
		JPanel panel=new JPanel();
		panel.setLayout(new MigLayout("insets 0"));
		panel.add(new JLabel(Messages.getString("dlg.regkey.text")), "wrap");
		panel.add(scroll, "wrap");
		String data=null;
		// Loops until activation yields data; a failed key shows an error and the dialog appears
		// again.
		while (data==null) {
			int option=JOptionPane.showOptionDialog(MainFrameHolder.mainFrame, panel, Messages.getString("dlg.regkey.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
			// The dialog has no custom options, so 2 is JOptionPane.CANCEL_OPTION.
			if (option==2)
				return false;
			String key=editor.getText();
			try {
				data=this.verifier.activate(key);
			}
			catch (LicenseException p) {
				JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages.getString("err.regkeyinvalid.text")+"\n"+p.getMessage(), Messages.getString("err.regkeyinvalid.title"), JOptionPane.WARNING_MESSAGE);
			}
			catch (RemoteException e) {
				String[] options=new String[] {Messages.getString("dlg.regserver.retry"), Messages.getString("dlg.regserver.manual"), Messages.getString("dlg.regserver.cancel")};
				int moreOption=JOptionPane.showOptionDialog(MainFrameHolder.mainFrame, TextUtils.wrapWords(Messages.getString("dlg.regserver.text"), 90), Messages.getString("dlg.regserver.title"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
				if (moreOption==2)
					return false;
				// Option 0 means retry, which loops back to online activation; option 1 switches
				// to manual registration with the same key.
				if (moreOption!=0) {
					try {
						data=manualRegistration(key);
					}
					catch (LicenseException p) {
						// Any bad-key exception from manual registration is turned into a
						// RuntimeException, so it escapes this method instead of showing another
						// prompt.
						throw new RuntimeException(p);
					}
					if (data==null)
						return false;
				}
			}
		}
		try {
			// A write failure is only logged and success is still reported, so the license is not
			// picked up on restart.
			FileUtils.writeBytes(licenseFilePath(), data.getBytes("utf-8"));
		}
		catch (Exception x) {
			this.log.error("Failed to store license data in "+licenseFilePath()+" - "+x.getMessage());
		}
		JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, TextUtils.wrapWords(Messages.getString("dlg.regok.text"), 65), Messages.getString("dlg.regok.title"), JOptionPane.INFORMATION_MESSAGE);
		return true;
	}
	
	/**
	 * Manual registration. This shows the request data for the
	 * registration key and asks the user to paste in the license
	 * data received in return.
	 * @param key registration key
	 * @return license data or <code>null</code> if canceled
	 * @throws LicenseException on bad registration key
	 */
	private String manualRegistration(String key) throws LicenseException {
		String request=LicenseManager.encodeLicense(key);
		EditTextArea editor=new EditTextArea();
		editor.setFont(new Font("Monospaced", Font.PLAIN, 11));
		editor.setEditable(false);
		editor.setText(request);
		JScrollPane scroll=new JScrollPane(editor);
		scroll.setPreferredSize(new Dimension(450, 200));
		JPanel panel=new JPanel();
		panel.setLayout(new MigLayout("insets 0"));
		panel.add(new JLabel(Messages.getString("dlg.manreg1.text1")), "wrap");
		panel.add(new JLabel(Messages.getFormatted("dlg.manreg1.text2", AppConfig.getSupportEmail())), "wrap");
		panel.add(scroll, "wrap");
		int option=JOptionPane.showOptionDialog(MainFrameHolder.mainFrame, panel, Messages.getFormatted("dlg.manreg1.title", 1, 2), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, new String[] {Messages.getString("dlg.manreg1.next"), Messages.getString("dlg.manreg1.cancel")}, null);
		if (option==1) {
			this.log.info("Manual registration canceled.");
			return null;
		}
		String data;
		// Repeats until the pasted data passes extractLicense or the user cancels.
		while (true) {
			editor=new EditTextArea();
			editor.setFont(new Font("Monospaced", Font.PLAIN, 11));
			editor.setEditable(true);
			scroll=new JScrollPane(editor);
			scroll.setPreferredSize(new Dimension(450, 300));
			panel=new JPanel();
			panel.setLayout(new MigLayout("insets 0"));
			panel.add(new JLabel(Messages.getFormatted("dlg.manreg2.text1", AppConfig.getSupportEmail())), "wrap");
			panel.add(new JLabel(Messages.getString("dlg.manreg2.text2")), "wrap");
			panel.add(scroll, "wrap");
			option=JOptionPane.showOptionDialog(MainFrameHolder.mainFrame, panel, Messages.getFormatted("dlg.manreg1.title", 2, 2), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, new String[] {Messages.getString("dlg.manreg2.finish"), Messages.getString("dlg.manreg2.cancel")}, null);
			if (option==1) {
				this.log.info("Manual registration canceled.");
				return null;
			}
			data=editor.getText();
			boolean bad=false;
			try {
				LicenseManager.extractLicense(data);
			}
			catch (LicenseException p) {
				JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages.getString("err.licdatainvalid.text")+"\n"+p.getMessage(), Messages.getString("err.licdatainvalid.title"), JOptionPane.WARNING_MESSAGE);
				bad=true;
			}
			if (!bad)
				break;
		}
		return data;
	}
	
	/**
	 * Show information about an upcoming expiry.
	 */
	public final void showRenewReminder() {
		String[] options=new String[] {Messages.getString("dlg.nagreminder.skip"), Messages.getString("dlg.nagreminder.contact")};
		int option=JOptionPane.showOptionDialog(MainFrameHolder.mainFrame, TextUtils.wrapWords(Messages.getFormatted("dlg.nagreminder.text", this.license.getExpiryDate()), 90), Messages.getString("dlg.nagreminder.title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
		// Adds the license count to the contact subject with '+' as the space separator.
		if (option==1)
			BrowserLauncher.openUrl(AppConfig.getContactUrl()+"?subject=Renew+license+"+this.license.count);
	}
	
}
