/*
 * Configures the AbstractCache base for the command table. It supplies the table name, insert
 * statement, row mapper, id column command_id, key column name and a size limit of 1000. It also
 * tells the base how to read ids and keys from ProcessEntry records.
 */
package unnamed;

public class CommandDao extends AbstractCache
{
	@Override
	protected final String getTableName()
	{
		return "command";
	}
	
	@Override
	protected final String insertSql()
	{
		return "INSERT INTO command (name) VALUES(?)"; 
	}
	
	@Override
	protected final RowMapper createRowMapper() 
	{
		return new CommandRowMapper();
	}

	public final void resetIds() 
	{
		super.resetIds(getIdColumn());
	}

	private static CommandId getEntity(ProcessEntry record)
	{
		return record.commandId;
	}

	private static String getName(ProcessEntry record)
	{
		return record.label;
	}

	private static Object getIdValue(CommandId entity)
	{
		return entity.value;
	}
	
	@Override
	protected final int getMaxSize() 
	{
		return 1000;
	}

	@Override
	protected final String getIdColumn() 
	{
		return "command_id";
	}

	/**
	 * Returns the CommandId object itself, not its inner value. Any Comparable that is not a
	 * ProcessEntry fails the cast.
	 */
	@Override
	protected final Object getId(Comparable record) 
	{
		return ((ProcessEntry)record).commandId;
	}
	
	@Override
	protected final String getKeyColumn() 
	{
		return "name";
	}

	/**
	 * The record's label is the value matched against the name key column.
	 */
	@Override
	protected final Object getKeyValue(Comparable record) 
	{
		return ((ProcessEntry)record).label;
	}

	@Override
	protected final Object toIdValue(Object key) 
	{
		// Keys passed in are command ids; their value is bound to the command_id column.
		return ((CommandId)key).value;
	}

}
