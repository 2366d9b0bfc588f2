/*
 * Pairs a table id with its name and owning schema and orders tables by the text that
 * qualifiedName builds.
 */
package unnamed;

/**
 * Table entries sort by "schema.name". Comparing with another type throws ClassCastException, and
 * a null schema throws NullPointerException.
 */
public final class TableEntry implements Comparable
{
	public TableId target;
    private String name;
    private SchemaEntry schema;
    
    public TableEntry(final TableId target, final String name, final SchemaEntry schema) {
        this.target = target;
        this.name = name;
        this.schema = schema;
    }
    
    public final TableId getTarget() {
        return this.target;
    }
    
    private String getName() {
        return this.name;
    }
    
    private SchemaEntry getSchema() {
        return this.schema;
    }
    
    public final String qualifiedName() {
        // For example, schema "sales" and table "orders" give "sales.orders".
        return this.schema.name + "." + this.name;
    }
    
    @Override
    public final int compareTo(final Object o) {
        // Uses String.compareTo, so order is case-sensitive and lexical; two entries with equal
        // names compare as 0 even if their targets differ.
        return this.qualifiedName().compareTo(((TableEntry)o).qualifiedName());
    }
}
