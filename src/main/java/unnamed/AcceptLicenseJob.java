/*
 * Records license acceptance by storing "1" under license_agreed in the dialog's settings when
 * run.
 */
package unnamed;

import foxtrot.Job;

public final class AcceptLicenseJob extends Job {
  private LicenseDialog frame;

  public AcceptLicenseJob(LicenseDialog frame) {
    this.frame = frame;
  }

  public final Object run() {
    frame.settings.putItem("license_agreed", "1");
    return null;
  }
}
