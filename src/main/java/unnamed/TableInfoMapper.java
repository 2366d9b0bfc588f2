/*
 * Turns each result row into a table entry by reading its id and name and resolving its schema id
 * through the cache's registry.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps table rows (id, name, schema) to table entries.
 */
final class TableInfoMapper implements RowMapper
    {
    private TableCache registry;

    /**
     * Creates a new TableInfoMapper object.
     */
    TableInfoMapper(TableCache registry)
        {
        this.registry = registry;
        }

    private TableEntry buildTableInfo(final ResultSet rs) throws SQLException
        {
        final TableId id = new TableId(rs.getInt("table_id"));
        final String tableName = rs.getString("name");
        final SchemaId schemaId = new SchemaId(rs.getInt("schema_id"));
        // The cast assumes the registry returns a SchemaEntry for this id, so the schema must be
        // registered before table rows are mapped.
        final SchemaEntry schema = (SchemaEntry)registry.registry.getById(schemaId);
        return new TableEntry(id, tableName, schema);
        }

    @Override
    public final Object mapRow(ResultSet rs, int rowNum) throws SQLException
        {
        return buildTableInfo(rs);
        }
    }
