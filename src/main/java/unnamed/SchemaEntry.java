package unnamed;

/**
 * An entry in a dropdown list of Schemas, ordered by name.
 */
public final class SchemaEntry implements Comparable
{
	public SchemaId schema;
	public String name;

	public SchemaEntry(SchemaId schema, String name)
	{
		this.schema = schema;
		this.name = name;
	}

	public final SchemaId getSchema()
	{
		return this.schema;
	}

	public final String getName()
	{
		return this.name;
	}

	@Override
	public final int compareTo(Object o)
	{
		SchemaEntry se = (SchemaEntry)o;
		// Throws on a null name.
		return this.name.compareTo(se.name);
	}
}
