/*
 * Fetches the stored values of one custom item within a time window through a parameterised SQL
 * query passed to the inherited runQuery, and reports the project's snapshot interval as the
 * spacing between points.
 */
package unnamed;

import javax.sql.DataSource;

public final class CustomItemValueSource extends AbstractQueryTask {

  public CustomItemValueSource(final DataSource dataSource, final ItemId customItem, ProjectSettings sampling) {
    super(dataSource);
    this.customItem = customItem;
    this.sampling = sampling;
  }

  @Override
  public final void load(final TimeRange window, final StatsSink sink) {
    // Placeholders are bound in order: item id, window start, window end; BETWEEN includes both
    // ends.
    runQuery(customValueFetchQuery, new Object[] {customItem.value, window.getStart(),
             window.getEnd()}, sink);
  }

  @Override
  public final long getStepMillis() {
    // Reports the project's snapshot interval.
    return sampling.getSnapshotIntervalMillis();
  }

  private static final String customValueFetchQuery = "SELECT created, value " +
      "FROM custom_item_value " + "WHERE custom_item_id = ? AND " +
      "created BETWEEN ? AND ? " + "ORDER BY custom_item_id, created";
  private final ItemId customItem;
  private ProjectSettings sampling;
}
