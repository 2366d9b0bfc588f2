package unnamed;

import foxtrot.Task;

final class LoadTask extends Task {

  private DataSourceFactory owner;

  LoadTask(DataSourceFactory owner) {
    this.owner = owner;
  }

  /**
   * Opens a blank database in the project directory, passing false for the flag that QueryTask
   * sets to true.
   */
  public final Object run() {
    return DataSourceFactory.initDataSource(owner.config, DataSourceFactory.projectDir, false, owner.limits);
  }
}
