/*
 * Reports whether the dialog's settings hold "1" under license_agreed; a missing entry reads as
 * "0", meaning not agreed.
 */
package unnamed;

import foxtrot.Job;

public final class IsLicenseAgreedJob extends Job {
  private LicenseDialog frame;

  public IsLicenseAgreedJob(LicenseDialog frame) {
    this.frame = frame;
  }

  public final Object run() {
    return frame.settings.getString("license_agreed", "0").equals("1");
  }
}
