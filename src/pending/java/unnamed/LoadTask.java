package unnamed;

import foxtrot.Task;

final class LoadTask extends Task {

  private AppContext owner;

  LoadTask(AppContext owner) {
    this.owner = owner;
  }

  /**
   * Loads data with the shared cache, passing false for the flag that QueryTask sets to true.
   */
  public final Object run() {
    return AppContext.loadData(owner.appSettings, AppContext.cache, false, owner.license);
  }
}
