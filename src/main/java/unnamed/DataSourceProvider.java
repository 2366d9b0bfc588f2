/*
 * Chooses which saved connection bookmark to use and opens a DataSource on it. Both setters are
 * filled by injection and must have run before getDataSource is called.
 */
package unnamed;

import com.pelvebex.jetprof.model.app.ConnectionBookmark;

import javax.sql.DataSource;

public class DataSourceProvider {
  private AppSettings config;
  private ProjectSettings projectSettings;

  @Injectable
  public void setProjectSettings(final ProjectSettings projectSettings) {
    this.projectSettings = projectSettings;
  }

  @Injectable
  public void setConfig(final AppSettings config) {
    this.config = config;
  }

  private javax.sql.DataSource getDefaultDataSource() {
    return getDataSource(null);
  }

  // getDataSource(null) gives the default db, else db of catalog
  public final javax.sql.DataSource getDataSource(final String catalog) {
    // Lookup order is the project's connection name, then the application's selected connection,
    // then a default bookmark under an empty name, so a missing or stale name falls through rather
    // than failing.
    String connName = projectSettings.getConnectionName();
    ConnectionBookmark bookmark = ConnectionBookmark.find(connName);
    if (bookmark == null) {
      connName = config.getSelectedConnectionInfoName();
      bookmark = ConnectionBookmark.find(connName);
      if (bookmark == null) {
        connName = "";
        bookmark = ConnectionBookmark.createDefault();
      }
    }
    // The chosen name is published before connecting, including the empty name in the default
    // case.
    EventSubscriberRegistrar.publish(new Label(connName));
    return ConnectionFactory.connectWithSettings(ConnectionFactory.fromBookmark(bookmark), catalog, null);
  }
}
