/*
 * Checks the license through jobs run with Worker.post and, when the check fails, keeps the user
 * in an option dialog until a validation succeeds or exit is requested. The exit callback, license
 * file manager, settings and validator are set through @Injectable setters. validate reads the
 * status of a FileStatusReport from an AsyncJob, and resetLicense posts an UpdateJob; both jobs
 * are given this checker.
 */
package unnamed;

import foxtrot.Worker;

import java.io.File;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class LicenseChecker {
  private Logger log = Logger.getLogger(getClass());
  
  LicenseValidator validator;
  
  public ExitController callback;

  @Injectable
  public void setCallback(ExitController callback) {
    this.callback = callback;
  }

  @Injectable
  public void setLicenseFile(LicenseManager2 licenseFile) {
    this.licenseFile = licenseFile;
  }

  @Injectable
  public void setOptions(AppSettings options) {
    this.options = options;
  }

  @Injectable
  public void setValidator(LicenseValidator validator) {
    this.validator = validator;
  }
  
  AppSettings options;
    
  public LicenseManager2 licenseFile;
  
  /**
   * Runs LicenseAckJob through Worker.post and unboxes its result, so the task must return a
   * non-null Boolean.
   */
  public final boolean isValid() {
    Boolean valid = (Boolean) Worker.post(new LicenseAckJob(this));
    return valid.booleanValue();
  }
  
  public final void promptLicense() {
    // A silent check runs first, so the dialog appears only when it fails.
    boolean valid = validate(true);
    if (valid) {
      return;
    } else {
      boolean doValidate = true;
      // doValidate is cleared only by a successful validation; the exit paths call exitApplication
      // but do not leave the loop themselves.
      while (doValidate) {
        Object options[] = new Object[4];
        options[0] = Messages.getString("dlg.AckLicense.validate");
        options[1] = Messages.getString("dlg.AckLicense.buynew");
        options[2] = Messages.getString("dlg.AckLicense.remove");
        options[3] = Messages.getString("dlg.AckLicense.quit");
        int retVal = JOptionPane.showOptionDialog(MainFrameHolder.mainFrame, TextUtils.wrapWords(Messages.getString("dlg.AckLicense.validationneeded.text"), 65), Messages.getString("dlg.AckLicense.validationneeded.title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
        // With four custom options the returned index matches the constants: Validate is
        // YES_OPTION (0), Buy is NO_OPTION (1) and Remove is CANCEL_OPTION (2), while Quit or
        // closing the dialog falls to the last branch.
        if (retVal == JOptionPane.YES_OPTION) {
          valid = validate(false);
          if (valid) {
            doValidate = false;
          }
        } else if (retVal == JOptionPane.NO_OPTION) {
          BrowserLauncher.openUrl(AppConfig.getBuyUrl());
          // When promptRegistration returns true, exit is requested; otherwise the options are
          // shown again.
          if (licenseFile.promptRegistration()) {
            callback.exitApplication();
          }
        } else {
          if (retVal == JOptionPane.CANCEL_OPTION) {
            // Remove deletes the file at licenseFilePath, resets the license and informs the user
            // before requesting exit.
            File toDelete = new File(LicenseManager2.licenseFilePath());
            toDelete.delete();
            resetLicense();
            JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, TextUtils.wrapWords(Messages.getString("dlg.AckLicense.removed.text"), 65), Messages.getString("dlg.AckLicense.removed.title"), JOptionPane.INFORMATION_MESSAGE);
          }
          callback.exitApplication();
        }
      }
    }
  }
  
  /**
   * s suppresses the result dialogs: true validates silently, and false shows the user each
   * outcome.
   */
  public final boolean validate(final boolean s) {
    AsyncJob vj = new AsyncJob(this);
    FileStatusReport csr = (FileStatusReport) Worker.post(vj);
    
    switch (csr.status) {
      // Statuses -100 and -4 return false with the contact-error message, 1 and 100 reset the
      // license and return true, and every other status returns false with the server-invalid
      // message.
      case -100:
      case -4:
        if (!s) {
          JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages.getString("dlg.AckLicense.contacterror.text"), Messages.getString("dlg.AckLicense.contacterror.title"), JOptionPane.WARNING_MESSAGE);
        }
        return false;
      case 1:
      case 100:
        resetLicense();
        if (!s) {
          JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages.getString("dlg.AckLicense.validationsuccess.text"), Messages.getString("dlg.AckLicense.validationsuccess.title"), JOptionPane.INFORMATION_MESSAGE);
        }
        return true;
      default:
        if (!s) {
          JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages.getString("dlg.AckLicense.serverinvalid.text"), Messages.getString("dlg.AckLicense.serverinvalid.title"), JOptionPane.WARNING_MESSAGE);
        }
        return false;
    }
  }
  
  public final void resetLicense() {
    UpdateJob uiJob = new UpdateJob(this);
    Worker.post(uiJob);
  }
}
