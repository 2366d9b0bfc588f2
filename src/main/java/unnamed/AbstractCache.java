package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Superclass to the caches for database dictionaries. Generally, calling <code>getByKey(Object key)</code>
 * or <code>getOrLoad(Object keyValue)</code> should suffice for clients.
 *
 */
public abstract class AbstractCache {
	
	/**
	 * Upper bound on cached entries; once byId reaches it, further rows are returned but not
	 * cached.
	 */
	protected abstract int getMaxSize();
	
	/**
	 * Creates a RowMapper that maps an object.
	 * @return A new RowMapper to map an object
	 */
	protected abstract RowMapper createRowMapper();

	/**
	 * The name of the table, e.g. "host".
	 * @return Name of the table in the database
	 */
	protected abstract String getTableName();

	/**
	 * Name of the column that corresponds to the datatype provided for the search key, excluding the id column.
	 * @return Name of the database column
	 */
	protected abstract String getKeyColumn();
	
	/**
	 * Name of the ID column of the table.
	 * @return Name of the database column
	 */
	protected abstract String getIdColumn();

	/**
	 * The insert statement, e.g. "INSERT INTO host (name) VALUES (?)".
	 * @return SQL to be used when inserting an object
	 */
	protected abstract String insertSql();
	
	/**
	 * Transform the object into the value used in the query by id. Generally, the object needs to be converted
	 * to the type of a named database column.
	 * @param id The object used as id (generally a String or type wrapper)
	 * @return Object to be used in the id search query
	 */
	protected abstract Object toIdValue(Object id);
	
	/**
	 * Return the key of a given comparable. Needs to correspond to the key column.
	 * @param c The comparable entry as read from the database
	 * @return The key of the given entry
	 */
	protected abstract Object getKeyValue(Comparable c);
	
	/**
	 * Return the id of the a given comparable.
	 * @param c The comparable entry as read from the database
	 * @return The id of the given entry
	 */
	protected abstract Object getId(Comparable c);

	private Logger log = Logger.getLogger(getClass());
	/**
	 * Both maps hold the same entries, one by id and one by key; cache and clearCaches always
	 * update both together.
	 */
	private HashMap byId = new HashMap();
	private HashMap byKey = new HashMap();
	public DataSource dataSource;
	
	/**
	 * One-element parameter array for selectByColumnSql; a subclass that overrides this must
	 * return as many values as its query has placeholders.
	 */
	protected Object[] keyParams(Object key) {
		return new Object[] {key};
	}
	
	/**
	 * The table and column names are joined straight into the SQL, so they must come from the
	 * subclass and never from user input.
	 */
	protected String selectByColumnSql() {
		return "SELECT * FROM " + getTableName() + " WHERE " + getKeyColumn() + " = ?";
	}
	
	private String selectAllSql() {
		return "SELECT * FROM " + getTableName();
	}
	
	/**
	 * Selects by the id column; selectByColumnSql selects by the key column.
	 */
	private String selectByIdSql() {
		return "SELECT * FROM " + getTableName() + " WHERE " + getIdColumn() + " = ?";
	}
	
	protected Object[] insertParams(Object keyValue) {
		return new Object[] {keyValue};
	}
	
	/**
	 * Insert a new instance into the database.
	 * @param keyValue The key of the new instance
	 */
	public synchronized void insertRow(final Object keyValue) {
		QueryRunner queryRunner = new QueryRunner(dataSource);
   	queryRunner.update(insertSql(), insertParams(keyValue));
	}
	
	/**
	 * Always queries the database and does not touch the cache; callers cache the result
	 * themselves.
	 */
	protected Comparable queryByKey(Object key) {
		QueryRunner queryRunner = new QueryRunner(dataSource);
    String sql = selectByColumnSql();
    Object[] params = keyParams(key);
    return (Comparable) queryRunner.queryMappedFirst(sql, params, createRowMapper());
	}

	/**
	 * Return the object with the given ID from the cache or load it, if it doesn't exists yet. Generally, this method
	 * should be used sparingly, and calling getOrLoad(key) should suffice. Use this method only if you know that
	 * the object with the given id has exists (e.g. by retrieving it from a table) and you need object details.
	 * @param id The id of the object
	 * @return The full object fetched from the database with the given id, or <code>null</code>
	 * if it doesn't exists
	 */
	public synchronized Comparable getById(Object id) {
		Comparable dbObject = (Comparable) byId.get(id);
		if (dbObject != null)
			return dbObject;
		
		QueryRunner queryRunner = new QueryRunner(dataSource);
    // The id is passed through toIdValue before it is bound, so subclasses convert their id type
    // to the column value here.
    Object[] params = {toIdValue(id)};
    String sql = selectByIdSql();
    Comparable ret = (Comparable) queryRunner.queryMappedFirst(sql, params, createRowMapper());
    if (ret != null) {
    	cache(ret);
    	return ret;
    }
    return null;   
	}
	
	/**
	 * Get an entry based on the given key from the cache or the database and return it.
	 * @param key The key used the fetch the entry
	 * @return The entry with a matching key in the cache or the database, or null.
	 */
	public synchronized Comparable getByKey(Object key) {
		// see if the object is in the cache
		Comparable dbObject = (Comparable) byKey.get(key);
		if (dbObject != null)
			return dbObject;
		
		dbObject = queryByKey(key);
		if (dbObject != null) {
			cache(dbObject);
			return dbObject;
		}
		
		return null;
	}

	
	private boolean sizeWarned = false;
	
	/**
	 * Called from the synchronized getters, which already hold the lock. Past the size limit, or
	 * when shouldCache refuses, the row is skipped, and the warning is logged only once per
	 * instance.
	 */
	private synchronized void cache(Comparable dbObject) {
		if (byId.size() < getMaxSize() && shouldCache(dbObject)) {
			byId.put(getId(dbObject), dbObject);
			byKey.put(getKeyValue(dbObject), dbObject);
		} else {
			if (!sizeWarned) {
				sizeWarned = true;
				log.warn(dbObject.getClass().getSimpleName() + " cache full, reached maximum size of " + getMaxSize() + ". GUI performance might suffer.");
			}
		}
	}
	
	/**
	 * Hook for subclasses to keep some rows out of the cache; by default every row is cached.
	 */
	protected boolean shouldCache(Comparable ret) {
		return true;
	}

	/**
	 * Load all entries in the table and cache them. Generally, you want to do that outside of the event dispatch thread,
	 * since it could take some time to complete.
	 * @return List with all cached items
	 */
	public synchronized List loadAll() {
		QueryRunner run = new QueryRunner(dataSource);
		String sql = selectAllSql();
		
		List rows = run.queryMapped(sql, new Object[0], createRowMapper());
		
		for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
			Comparable c = (Comparable) iterator.next();
			cache(c);
		}
		ArrayList ret = new ArrayList(byId.values());
		Collections.sort(ret);
		return ret;
	}
	
	/**
	 * Get an entry based on the given key or, if it doesn't exists, create it and return it.
	 * @param keyValue The key used the fetch the entry
	 * @return An exiting or new entry for the given key
	 */
	public synchronized Comparable getOrLoad(Object keyValue) {
		// see if the object is in the cache and load it, if needed
		if (getByKey(keyValue) == null)
		insertRow(keyValue);
		return getByKey(keyValue);
	}

	public final DataSource getDataSource() {
		return dataSource;
	}

	@Injectable
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Call this to reset the table to restart counting ids from 1 and clears the caches.
	 * @param idColumn The name of the identity column
	 */
	public final synchronized void resetIds(String idColumn) {
		(new QueryRunner(dataSource)).update("TRUNCATE TABLE " + getTableName());
		// The caches are cleared right after the truncate so no entry keeps an id that the
		// restarted counter will hand out again.
		clearCaches();
		(new QueryRunner(dataSource)).update("ALTER TABLE " + getTableName() + " ALTER COLUMN " + idColumn + " RESTART WITH 1");
	}

	public final synchronized void clearCaches() {
		byId.clear();
		byKey.clear();
	}
}
