/*
 * Foxtrot Job that runs the license checker's validator and hands back whatever it returns.
 */
package unnamed;

import foxtrot.Job;

final class AsyncJob extends Job {

  private LicenseChecker checker;

  AsyncJob(LicenseChecker checker) {
    this.checker = checker;
  }

  public final Object run() {
    return checker.validator.validate();
  }
}
