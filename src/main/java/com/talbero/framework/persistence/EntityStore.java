/*
 * Maps each entity name to a table of the same name and reads that table's columns, primary key,
 * foreign keys, unique indexes and link tables from JDBC metadata once, caching the layout per
 * entity. Reads go through query, where a SqlBuilder turns dotted field ids into one SELECT with a
 * join per foreign-key step; count reuses that builder and retrieve reuses query. create and
 * update each run in one transaction that also replaces the rows of the entity's link tables.
 * getTable calls ensureSchema before reading metadata, so the schema scripts are applied first.
 * Values are converted by toSqlValue on the way in and by readValue on the way out.
 */
package com.talbero.framework.persistence;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.util.AtomizedEnum;
import com.talbero.framework.util.ValueObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Generic JDBC store of entities: one table per entity name, one column per field id, a generated numeric
 * primary key. A field "ref.field" reaches the column of the entity the foreign-key column "ref" refers to;
 * the field "primaryKey" is the primary-key column; the field "entityName" is the entity name. A multi-valued
 * field is a table named "entity_field" of (owner, item) rows. The table layout is read from the database
 * metadata. On first use the schema and seed data (schema.sql, seed.sql on the classpath) are applied when
 * the tables are missing. Every value reaches the SQL as a "?" parameter.
 */
public class EntityStore {

	/**
	 * Each operation takes its own connection from this datasource and closes it when it ends.
	 */
	public EntityStore(DataSource inDataSource) {
		_dataSource = inDataSource;
	}

	/**
	 * Applies schema.sql and seed.sql when the BaseUser table is missing.
	 */
	public synchronized void ensureSchema() throws SQLException {
		// The method is synchronized, so only one caller runs the check; later callers return here
		// at once.
		if (_schemaChecked) {
			return;
		}
		try (Connection conn = _dataSource.getConnection()) {
			DatabaseMetaData meta = conn.getMetaData();
			boolean present;
			// The presence of the BaseUser table alone decides whether both scripts run.
			try (ResultSet rs = meta.getTables(conn.getCatalog(), null, "BaseUser", null)) {
				present = rs.next();
			}
			if (!present) {
				LOGGER.info("tables missing: applying schema.sql and seed.sql");
				runScript(conn, "schema.sql");
				runScript(conn, "seed.sql");
			}
		}
		// Set only after the check and any scripts succeed, so an exception leaves it false and
		// the next call tries again.
		_schemaChecked = true;
	}

	private void runScript(Connection inConnection, String inResource) throws SQLException {
		// The resource is looked up from the class loader root, e.g. schema.sql at the top of the
		// classpath.
		InputStream in = EntityStore.class.getClassLoader().getResourceAsStream(inResource);
		if (in == null) {
			throw new SQLException("resource not found: " + inResource);
		}
		StringBuilder script = new StringBuilder();
		try (Scanner scanner = new Scanner(in, "UTF-8")) {
			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				// A line whose trimmed text starts with "--" is dropped whole; a comment after SQL
				// on the same line stays.
				if (!line.trim().startsWith("--")) {
					script.append(line).append('\n');
				}
			}
		}
		try (Statement stmt = inConnection.createStatement()) {
			// Splits at a semicolon followed by optional whitespace and a newline, e.g. "CREATE
			// TABLE a (x INT);\nINSERT INTO a VALUES (1);\n" gives two statements; a semicolon
			// followed by more text on its line does not split.
			for (String sql : script.toString().split(";\\s*\n")) {
				// Blank pieces, such as the tail after the last semicolon, are skipped.
				if (sql.trim().length() > 0) {
					stmt.execute(sql);
				}
			}
		}
	}

	// ------------------------------------------------------------------------------------------ queries

	/**
	 * @return the rows of the window of the query, each a value object of the query's fields
	 */
	public List<ValueObject> query(DomainQuery inQuery) throws SQLException {
		Table table = getTable(inQuery.getEntityName());
		// The builder collects joins while fields are resolved and predicates are written, so
		// from() is called only after every resolve and where call below.
		SqlBuilder sb = new SqlBuilder(table, inQuery.isFullLeftOuterJoin());
		MetafieldIdList fields = inQuery.getMetafieldIds();
		List<MetafieldId> selected = new ArrayList<MetafieldId>();
		// The primary key is always result column 1; the selected fields follow from column 2 in
		// the order of selected.
		StringBuilder select = new StringBuilder("SELECT t0.").append(quote(table._pkColumn));
		for (MetafieldId field : fields) {
			if (field == null) {
				continue;
			}
			String column = sb.resolve(field);
			if (column != null) {
				select.append(", ").append(column);
				selected.add(field);
			} else if (isEntityNameField(field)) {
				selected.add(field);
			}
		}
		String where = sb.where(inQuery.getPredicates());
		StringBuilder order = new StringBuilder();
		for (Ordering ordering : inQuery.getOrderings()) {
			// An ordering on a field the entity does not store is dropped.
			String column = ordering.getFieldId() == null ? null : sb.resolve(ordering.getFieldId());
			if (column != null) {
				order.append(order.length() == 0 ? " ORDER BY " : ", ").append(column)
						.append(ordering.isAscending() ? " ASC" : " DESC");
			}
		}
		// The key is the last sort key, so rows with equal sort values keep one fixed order from
		// window to window.
		order.append(order.length() == 0 ? " ORDER BY " : ", ").append("t0.").append(quote(table._pkColumn));
		StringBuilder sql = select.append(sb.from()).append(where).append(order);
		// Only predicates add parameters, so this list holds exactly the WHERE parameters, and the
		// window's parameters follow them.
		List<Object> params = new ArrayList<Object>(sb._params);
		// Example: maxResults 20 and firstResult 40 bind LIMIT 20 OFFSET 40; a negative first
		// result becomes offset 0.
		if (inQuery.getMaxResults() > 0) {
			sql.append(" LIMIT ? OFFSET ?");
			params.add(inQuery.getMaxResults());
			params.add(Math.max(0, inQuery.getFirstResult()));
		} else if (inQuery.getFirstResult() > 0) {
			sql.append(" LIMIT 18446744073709551615 OFFSET ?");
			params.add(inQuery.getFirstResult());
		}
		List<ValueObject> rows = new ArrayList<ValueObject>();
		try (Connection conn = _dataSource.getConnection(); PreparedStatement ps = prepare(conn, sql.toString(), params);
		     ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				ValueObject vao = newValueObject(table, (Serializable) rs.getObject(1));
				// Example: fields [roleSecName, entityName, buserPrimaryOrg.orgName] read column 2
				// for roleSecName and column 3 for orgName, while entityName takes the table's
				// entity name and does not advance the column.
				int column = 2;
				for (MetafieldId field : selected) {
					if (isEntityNameField(field)) {
						vao.setFieldValue(field, table._entityName);
					} else {
						vao.setFieldValue(field, readValue(rs, column++));
					}
				}
				rows.add(vao);
			}
		}
		return rows;
	}

	/**
	 * @return the number of rows matching the predicates of the query, whatever its window; the joins of its
	 * fields and orderings apply as in {@link #query}
	 */
	public int count(DomainQuery inQuery) throws SQLException {
		Table table = getTable(inQuery.getEntityName());
		SqlBuilder sb = new SqlBuilder(table, inQuery.isFullLeftOuterJoin());
		// Fields and orderings are resolved only for their joins, so an inner join drops the same
		// rows here as in query and the count matches the rows query pages through.
		for (MetafieldId field : inQuery.getMetafieldIds()) {
			if (field != null) {
				sb.resolve(field);
			}
		}
		for (Ordering ordering : inQuery.getOrderings()) {
			if (ordering.getFieldId() != null) {
				sb.resolve(ordering.getFieldId());
			}
		}
		String where = sb.where(inQuery.getPredicates());
		// No ORDER BY and no window, so the count covers every matching row.
		String sql = "SELECT COUNT(*)" + sb.from() + where;
		try (Connection conn = _dataSource.getConnection(); PreparedStatement ps = prepare(conn, sql, sb._params);
		     ResultSet rs = ps.executeQuery()) {
			// COUNT(*) always returns exactly one row.
			rs.next();
			return rs.getInt(1);
		}
	}

	/**
	 * @param inFields the fields to read; null reads every column
	 * @return the row, or null when no row has the key
	 */
	public ValueObject retrieve(String inEntityName, Serializable inPrimaryKey, MetafieldIdList inFields) throws SQLException {
		Table table = getTable(inEntityName);
		MetafieldIdList fields = inFields;
		// When inFields is null, the list holds only real columns, so multi-valued fields are read
		// only when inFields names them.
		if (fields == null) {
			fields = new MetafieldIdList();
			for (Column column : table._columns.values()) {
				fields.add(MetafieldIdFactory.valueOf(column._name));
			}
		}
		// Outer joins keep the row when a foreign key used by a dotted field is null; the key
		// predicate writes t0.key = ? itself.
		DomainQuery query = new DomainQuery(inEntityName).setDqFields(fields).setFullLeftOuterJoin(true);
		query.addDqPredicate(pkPredicate(table, inPrimaryKey));
		List<ValueObject> rows = query(query);
		if (rows.isEmpty()) {
			return null;
		}
		ValueObject vao = rows.get(0);
		// Also stores the key under the primary-key column's name, next to the entity key that
		// query set.
		vao.setFieldValue(table._pkColumn, vao.getEntityPrimaryKey());
		for (MetafieldId field : fields) {
			// Link fields have no column, so query left them out; each is read here from its own
			// table, on its own connection.
			if (field != null && table._linkFields.contains(field.getQualifiedId())) {
				vao.setFieldValue(field, readLinks(table, field.getQualifiedId(), vao.getEntityPrimaryKey()));
			}
		}
		return vao;
	}

	// ------------------------------------------------------------------------------------------ writes

	/**
	 * Inserts a row with the values of the changes of its columns and multi-valued fields.
	 *
	 * @return the generated primary key
	 */
	public Serializable create(String inEntityName, FieldChanges inChanges) throws SQLException {
		Table table = getTable(inEntityName);
		List<String> columns = new ArrayList<String>();
		List<Object> params = new ArrayList<Object>();
		for (FieldChange change : toList(inChanges)) {
			String column = table.column(change.getFieldId());
			// Changes for fields without a column, link fields included, are skipped, and so is
			// the key column; the database generates the key.
			if (column != null && !column.equals(table._pkColumn)) {
				columns.add(quote(column));
				params.add(toSqlValue(change.getNewValue()));
			}
		}
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(quote(table._tableName));
		if (columns.isEmpty()) {
			// With no column values, a row of all defaults is inserted.
			sql.append(" () VALUES ()");
		} else {
			sql.append(" (").append(join(columns)).append(") VALUES (");
			for (int i = 0; i < columns.size(); i++) {
				sql.append(i == 0 ? "?" : ", ?");
			}
			sql.append(")");
		}
		try (Connection conn = _dataSource.getConnection()) {
			// The row and its link rows commit together; any SQLException rolls both back and is
			// rethrown.
			conn.setAutoCommit(false);
			try {
				Serializable key;
				try (PreparedStatement ps = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS)) {
					bind(ps, params);
					ps.executeUpdate();
					try (ResultSet rs = ps.getGeneratedKeys()) {
						rs.next();
						// The generated key is read as a long, so the returned key is a Long.
						key = rs.getLong(1);
					}
				}
				writeLinks(conn, table, key, inChanges);
				conn.commit();
				return key;
			} catch (SQLException e) {
				conn.rollback();
				throw e;
			}
		}
	}

	/**
	 * Sets the columns and multi-valued fields of the changes on the row of the key.
	 *
	 * @return false when no row has the key
	 */
	public boolean update(String inEntityName, Serializable inPrimaryKey, FieldChanges inChanges) throws SQLException {
		Table table = getTable(inEntityName);
		List<String> sets = new ArrayList<String>();
		List<Object> params = new ArrayList<Object>();
		for (FieldChange change : toList(inChanges)) {
			String column = table.column(change.getFieldId());
			if (column != null && !column.equals(table._pkColumn)) {
				sets.add(quote(column) + " = ?");
				params.add(toSqlValue(change.getNewValue()));
			}
		}
		// A numeric-looking string key becomes a Long when the key column is numeric; see toKey.
		Object key = toKey(table, inPrimaryKey);
		try (Connection conn = _dataSource.getConnection()) {
			conn.setAutoCommit(false);
			try {
				boolean found;
				// With no column changes no UPDATE runs, but link fields are still replaced when
				// the row exists.
				if (sets.isEmpty()) {
					found = exists(conn, table, key);
				} else {
					params.add(key);
					String sql = "UPDATE " + quote(table._tableName) + " SET " + join(sets) + " WHERE " + quote(table._pkColumn) + " = ?";
					try (PreparedStatement ps = prepare(conn, sql, params)) {
						ps.executeUpdate();
					}
					// found comes from a SELECT on the key in the same transaction, not from the
					// update count.
					found = exists(conn, table, key);
				}
				// Link rows are written only for an existing row, so an unknown key changes
				// nothing and returns false.
				if (found) {
					writeLinks(conn, table, (Serializable) key, inChanges);
				}
				conn.commit();
				return found;
			} catch (SQLException e) {
				conn.rollback();
				throw e;
			}
		}
	}

	/**
	 * @return false when no row has the key
	 */
	public boolean delete(String inEntityName, Serializable inPrimaryKey) throws SQLException {
		Table table = getTable(inEntityName);
		// Runs in auto-commit mode on its own connection; it returns true when at least one row
		// was removed.
		String sql = "DELETE FROM " + quote(table._tableName) + " WHERE " + quote(table._pkColumn) + " = ?";
		try (Connection conn = _dataSource.getConnection();
		     PreparedStatement ps = prepare(conn, sql, Arrays.asList(toKey(table, inPrimaryKey)))) {
			return ps.executeUpdate() > 0;
		}
	}

	/**
	 * @return the fields of the NOT NULL columns (other than the primary key) without a default
	 */
	public List<MetafieldId> getRequiredFields(String inEntityName) throws SQLException {
		List<MetafieldId> required = new ArrayList<MetafieldId>();
		for (Column column : getTable(inEntityName)._columns.values()) {
			// Required means NOT NULL, no default and not auto-increment, as set by readTable.
			if (column._required) {
				required.add(MetafieldIdFactory.valueOf(column._name));
			}
		}
		return required;
	}

	/**
	 * @return the fields of each unique constraint other than the primary key
	 */
	public Collection<List<MetafieldId>> getUniqueFieldSets(String inEntityName) throws SQLException {
		// Keyed by index name; each list holds that index's columns in metadata order, taken from
		// the cached table.
		return getTable(inEntityName)._uniqueFields.values();
	}

	/**
	 * @return true when a row other than the excluded key has these values in these fields
	 */
	public boolean existsOther(String inEntityName, List<MetafieldId> inFields, List<Object> inValues,
	                           Serializable inExcludedKey) throws SQLException {
		Table table = getTable(inEntityName);
		StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(quote(table._tableName)).append(" WHERE ");
		List<Object> params = new ArrayList<Object>();
		// inFields and inValues pair by index. Example: fields [roleSecName], values ["admin"] and
		// excluded key 7 give WHERE `roleSecName` = ? AND `key` <> ? with the parameters admin and
		// 7.
		for (int i = 0; i < inFields.size(); i++) {
			sql.append(i == 0 ? "" : " AND ").append(quote(table.column(inFields.get(i).getQualifiedId()))).append(" = ?");
			params.add(toSqlValue(inValues.get(i)));
		}
		// A null excluded key checks every row, as for an entity not yet stored.
		if (inExcludedKey != null) {
			sql.append(" AND ").append(quote(table._pkColumn)).append(" <> ?");
			params.add(toKey(table, inExcludedKey));
		}
		try (Connection conn = _dataSource.getConnection(); PreparedStatement ps = prepare(conn, sql.toString(), params);
		     ResultSet rs = ps.executeQuery()) {
			rs.next();
			return rs.getInt(1) > 0;
		}
	}

	/**
	 * @return true when the entity stores the field (a column or a multi-valued field)
	 */
	public boolean hasField(String inEntityName, MetafieldId inField) throws SQLException {
		Table table = getTable(inEntityName);
		// The column lookup ignores case; the link-field lookup does not.
		return table.column(inField.getQualifiedId()) != null || table._linkFields.contains(inField.getQualifiedId());
	}

	// ------------------------------------------------------------------------------------------ helpers

	private static boolean isEntityNameField(MetafieldId inField) {
		// Compared on the qualified id, so only the plain id "entityName" matches.
		return ENTITY_NAME.equals(inField.getQualifiedId());
	}

	private ValueObject newValueObject(Table inTable, Serializable inPrimaryKey) {
		ValueObject vao = new ValueObject(inTable._entityName);
		vao.setEntityPrimaryKey(inPrimaryKey);
		// The primary-key field id is the key column's name as the database spells it.
		vao.setPrimaryKeyField(MetafieldIdFactory.valueOf(inTable._pkColumn));
		return vao;
	}

	private PredicateIntf pkPredicate(final Table inTable, final Serializable inPrimaryKey) {
		final Object key = toKey(inTable, inPrimaryKey);
		// The predicate ignores the resolver and always tests the root table's key under alias t0.
		return new PredicateIntf() {
			public void appendSql(StringBuilder inOutSql, List<Object> inOutParams, FieldResolver inResolver) {
				inOutSql.append("t0.").append(quote(inTable._pkColumn)).append(" = ?");
				inOutParams.add(key);
			}
		};
	}

	private boolean exists(Connection inConnection, Table inTable, Object inKey) throws SQLException {
		// Returns whether a row with the key exists; it must be called on the caller's connection
		// so that it sees that transaction's changes.
		String sql = "SELECT 1 FROM " + quote(inTable._tableName) + " WHERE " + quote(inTable._pkColumn) + " = ?";
		try (PreparedStatement ps = prepare(inConnection, sql, Arrays.asList(inKey)); ResultSet rs = ps.executeQuery()) {
			return rs.next();
		}
	}

	private String[] readLinks(Table inTable, String inField, Serializable inOwner) throws SQLException {
		// The link table is named entity_field, e.g. SecRole with field rights reads
		// SecRole_rights; its items come back sorted and as strings.
		String sql = "SELECT item FROM " + quote(inTable._entityName + "_" + inField) + " WHERE owner = ? ORDER BY item";
		List<String> items = new ArrayList<String>();
		try (Connection conn = _dataSource.getConnection(); PreparedStatement ps = prepare(conn, sql, Arrays.asList(inOwner));
		     ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				items.add(rs.getString(1));
			}
		}
		return items.toArray(new String[items.size()]);
	}

	private void writeLinks(Connection inConnection, Table inTable, Serializable inOwner, FieldChanges inChanges) throws SQLException {
		for (FieldChange change : toList(inChanges)) {
			// Only changes whose field id names a link table are written here, matched
			// case-sensitively; column changes were handled by the caller.
			if (!inTable._linkFields.contains(change.getFieldId())) {
				continue;
			}
			String linkTable = quote(inTable._entityName + "_" + change.getFieldId());
			// All existing items of the owner are deleted first, so the new value replaces the
			// whole set.
			try (PreparedStatement ps = prepare(inConnection, "DELETE FROM " + linkTable + " WHERE owner = ?", Arrays.asList(inOwner))) {
				ps.executeUpdate();
			}
			Object value = change.getNewValue();
			// The value may be null (no items), an array, a collection or a single object.
			// Example: ["a", "", null, "b"] stores the items a and b.
			Object[] items = value == null ? new Object[0] : value instanceof Object[] ? (Object[]) value
					: value instanceof Collection ? ((Collection) value).toArray() : new Object[]{value};
			for (Object item : items) {
				if (item != null && item.toString().length() > 0) {
					try (PreparedStatement ps = prepare(inConnection, "INSERT INTO " + linkTable + " (owner, item) VALUES (?, ?)",
							Arrays.asList(inOwner, toSqlValue(item).toString()))) {
						ps.executeUpdate();
					}
				}
			}
		}
	}

	private static List<FieldChange> toList(FieldChanges inChanges) {
		List<FieldChange> list = new ArrayList<FieldChange>();
		// A null FieldChanges gives an empty list, so callers loop over it without a null check.
		if (inChanges != null) {
			for (Iterator<FieldChange> it = inChanges.getIterator(); it.hasNext(); ) {
				list.add(it.next());
			}
		}
		return list;
	}

	private static Object toKey(Table inTable, Serializable inPrimaryKey) {
		// Example: " 42 " against a numeric key column gives Long 42; "42" against a text key
		// column, or "4a", is returned unchanged.
		if (inPrimaryKey instanceof String && ((String) inPrimaryKey).trim().matches("-?\\d+")) {
			// _columns is keyed by lower-case name, hence the lowercasing here.
			Column pk = inTable._columns.get(inTable._pkColumn.toLowerCase());
			if (pk != null && pk._numeric) {
				return Long.valueOf(((String) inPrimaryKey).trim());
			}
		}
		return inPrimaryKey;
	}

	/**
	 * Converts a field value for JDBC: enumerations by name, dates as timestamps, empty text as null, other
	 * objects that JDBC does not know (maps, lists...) serialized.
	 */
	static Object toSqlValue(Object inValue) {
		// Checked before the general types, so an enumeration is stored as its name and never
		// serialized.
		if (inValue instanceof AtomizedEnum) {
			return ((AtomizedEnum) inValue).getName();
		}
		if (inValue instanceof String && ((String) inValue).length() == 0) {
			return null;
		}
		// Any Date that is not a Timestamp, java.sql.Date included, becomes a Timestamp with the
		// same milliseconds.
		if (inValue instanceof Date && !(inValue instanceof Timestamp)) {
			return new Timestamp(((Date) inValue).getTime());
		}
		if (inValue == null || inValue instanceof String || inValue instanceof Number || inValue instanceof Boolean
				|| inValue instanceof Date || inValue instanceof byte[]) {
			return inValue;
		}
		// Any other object is written with Java serialization and stored as bytes; an object that
		// cannot be written raises IllegalArgumentException.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(inValue);
		} catch (IOException e) {
			throw new IllegalArgumentException("cannot store " + inValue.getClass(), e);
		}
		return bytes.toByteArray();
	}

	private static Object readValue(ResultSet inResultSet, int inColumn) throws SQLException {
		Object value = inResultSet.getObject(inColumn);
		if (value instanceof byte[]) {
			byte[] bytes = (byte[]) value;
			// Only byte arrays starting with these two bytes go to ObjectInputStream; if reading
			// fails, a warning is logged and the raw bytes are returned.
			if (bytes.length > 1 && bytes[0] == (byte) 0xAC && bytes[1] == (byte) 0xED) {
				try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
					return in.readObject();
				} catch (IOException | ClassNotFoundException e) {
					LOGGER.warn("cannot read stored object: " + e);
				}
			}
		}
		// A whole-number BigDecimal, e.g. 42 from a column with scale 0, becomes Long 42; values
		// with a fraction stay BigDecimal.
		if (value instanceof BigDecimal && ((BigDecimal) value).scale() == 0) {
			return ((BigDecimal) value).longValue();
		}
		return value;
	}

	private static PreparedStatement prepare(Connection inConnection, String inSql, List<?> inParams) throws SQLException {
		// The SQL and its parameter values are logged only at debug level.
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(inSql + " " + inParams);
		}
		PreparedStatement ps = inConnection.prepareStatement(inSql);
		bind(ps, inParams);
		return ps;
	}

	private static void bind(PreparedStatement inStatement, List<?> inParams) throws SQLException {
		for (int i = 0; i < inParams.size(); i++) {
			Object param = inParams.get(i);
			// JDBC parameters are 1-based; a null is bound with setNull and Types.NULL rather than
			// passed to setObject.
			if (param == null) {
				inStatement.setNull(i + 1, Types.NULL);
			} else {
				inStatement.setObject(i + 1, param);
			}
		}
	}

	static String quote(String inIdentifier) {
		// Backtick quoting in which a backtick inside the name is doubled, e.g. a`b becomes
		// `a``b`.
		return "`" + inIdentifier.replace("`", "``") + "`";
	}

	private static String join(List<String> inParts) {
		StringBuilder sb = new StringBuilder();
		for (String part : inParts) {
			// Joins the parts with ", " and no leading separator.
			sb.append(sb.length() == 0 ? "" : ", ").append(part);
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------------------------------ metadata

	private Table getTable(String inEntityName) throws SQLException {
		if (inEntityName == null) {
			throw new SQLException("no entity name");
		}
		// ensureSchema runs before any metadata read, so a fresh database has its tables first.
		ensureSchema();
		Table table = _tables.get(inEntityName);
		// Each table's layout is read once and kept for the store's life, so later schema changes
		// are not picked up.
		if (table == null) {
			table = readTable(inEntityName);
			_tables.put(inEntityName, table);
		}
		return table;
	}

	private Table readTable(String inEntityName) throws SQLException {
		Table table = new Table(inEntityName);
		try (Connection conn = _dataSource.getConnection()) {
			DatabaseMetaData meta = conn.getMetaData();
			String catalog = conn.getCatalog();
			// The entity name is passed as the table-name pattern, so the table must bear the
			// entity's name.
			try (ResultSet rs = meta.getColumns(catalog, null, inEntityName, null)) {
				while (rs.next()) {
					Column column = new Column();
					column._name = rs.getString("COLUMN_NAME");
					int type = rs.getInt("DATA_TYPE");
					// Numeric covers the integer and decimal types; toKey uses this flag to turn
					// key strings into Long.
					column._numeric = type == Types.BIGINT || type == Types.INTEGER || type == Types.SMALLINT || type == Types.DECIMAL
							|| type == Types.NUMERIC;
					boolean autoIncrement = "YES".equals(rs.getString("IS_AUTOINCREMENT"));
					column._required = rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls && rs.getString("COLUMN_DEF") == null
							&& !autoIncrement;
					// Keyed by lower-case name so that field ids match columns whatever their
					// case; the column keeps the database's spelling.
					table._columns.put(column._name.toLowerCase(), column);
				}
			}
			// No columns means no such table, which is reported as an unknown entity.
			if (table._columns.isEmpty()) {
				throw new SQLException("unknown entity " + inEntityName);
			}
			try (ResultSet rs = meta.getPrimaryKeys(catalog, null, inEntityName)) {
				// Only the first primary-key column is kept.
				if (rs.next()) {
					table._pkColumn = rs.getString("COLUMN_NAME");
				}
			}
			try (ResultSet rs = meta.getImportedKeys(catalog, null, inEntityName)) {
				while (rs.next()) {
					// Maps a lower-case foreign-key column to the referenced table and column,
					// which SqlBuilder.resolve joins through.
					table._foreignKeys.put(rs.getString("FKCOLUMN_NAME").toLowerCase(),
							new String[]{rs.getString("PKTABLE_NAME"), rs.getString("PKCOLUMN_NAME")});
				}
			}
			try (ResultSet rs = meta.getIndexInfo(catalog, null, inEntityName, true, false)) {
				while (rs.next()) {
					String index = rs.getString("INDEX_NAME");
					String column = rs.getString("COLUMN_NAME");
					// The metadata lists only unique indexes here; the index named PRIMARY and
					// rows without an index or column name are skipped.
					if (index == null || column == null || "PRIMARY".equalsIgnoreCase(index)) {
						continue;
					}
					// Rows of one index collect into one list, e.g. a unique index on (a, b)
					// yields the fields a and b.
					List<MetafieldId> fields = table._uniqueFields.get(index);
					if (fields == null) {
						fields = new ArrayList<MetafieldId>();
						table._uniqueFields.put(index, fields);
					}
					fields.add(MetafieldIdFactory.valueOf(column));
				}
			}
			// The underscore is escaped in the pattern, and startsWith then keeps only names
			// beginning with the entity name and an underscore; the rest of the name is the field,
			// e.g. SecRole_rights gives rights.
			try (ResultSet rs = meta.getTables(catalog, null, inEntityName + "\\_%", null)) {
				while (rs.next()) {
					String name = rs.getString("TABLE_NAME");
					if (name.startsWith(inEntityName + "_")) {
						table._linkFields.add(name.substring(inEntityName.length() + 1));
					}
				}
			}
		}
		// A table without a primary key is refused, since every read, write and join uses the key
		// column.
		if (table._pkColumn == null) {
			throw new SQLException("entity " + inEntityName + " has no primary key");
		}
		return table;
	}

	/**
	 * Builds the FROM clause with the joins the resolved fields need, and the WHERE clause with its parameters.
	 */
	private class SqlBuilder implements PredicateIntf.FieldResolver {

		/**
		 * One builder serves one statement; its joins and parameters belong to that SQL text only.
		 */
		SqlBuilder(Table inTable, boolean inLeftOuterJoin) {
			_root = inTable;
			_leftOuterJoin = inLeftOuterJoin;
		}

		/**
		 * Used by predicates; this method declares no checked exception, so both SQL errors and
		 * unknown fields become IllegalArgumentException.
		 */
		public String toColumn(MetafieldId inFieldId) {
			String column = null;
			try {
				column = resolve(inFieldId);
			} catch (SQLException e) {
				throw new IllegalArgumentException(e.getMessage(), e);
			}
			if (column == null) {
				throw new IllegalArgumentException("entity " + _root._entityName + " has no field " + inFieldId);
			}
			return column;
		}

		/**
		 * @return the column expression of the field, or null when the entity does not store it
		 */
		String resolve(MetafieldId inFieldId) throws SQLException {
			String id = inFieldId.getQualifiedId();
			// The generic primaryKey id maps to the root key column, whatever its name.
			if (MetafieldId.PRIMARY_KEY.getQualifiedId().equals(id)) {
				return "t0." + quote(_root._pkColumn);
			}
			String[] path = id.split("\\.");
			Table table = _root;
			String alias = "t0";
			String joinKey = "";
			// Each part but the last must be a foreign-key column of the current table; the walk
			// then moves on to the referenced table and its alias.
			for (int i = 0; i < path.length - 1; i++) {
				String column = table.column(path[i]);
				String[] target = column == null ? null : table._foreignKeys.get(column.toLowerCase());
				if (target == null) {
					return null;
				}
				// The path prefix keys the join, so x.a and x.b share one join while x.y.a adds a
				// second.
				joinKey = joinKey + "." + path[i];
				String joinAlias = _joins.get(joinKey);
				Table targetTable = getTable(target[0]);
				if (joinAlias == null) {
					// Joins are numbered in order, t1 then t2; t0 is the root table.
					joinAlias = "t" + (_joins.size() + 1);
					_joins.put(joinKey, joinAlias);
					// An inner join drops rows whose foreign key is null or points nowhere, while
					// a left outer join keeps them with null values. Example: on BaseUser,
					// buserPrimaryOrg.orgName adds a join of the referenced table as t1 ON
					// t0.`buserPrimaryOrg` = t1 key, and returns t1.`orgName`.
					_joinSql.append(_leftOuterJoin ? " LEFT OUTER JOIN " : " JOIN ").append(quote(targetTable._tableName))
							.append(" ").append(joinAlias).append(" ON ").append(alias).append(".").append(quote(column))
							.append(" = ").append(joinAlias).append(".").append(quote(target[1]));
				}
				table = targetTable;
				alias = joinAlias;
			}
			// The last part is looked up as a column of the table reached; null when that table
			// has no such column.
			String column = table.column(path[path.length - 1]);
			return column == null ? null : alias + "." + quote(column);
		}

		String where(List<PredicateIntf> inPredicates) {
			StringBuilder where = new StringBuilder();
			// Predicates are ANDed; each appends its SQL and its parameters together, so the
			// parameter order follows the SQL.
			for (PredicateIntf predicate : inPredicates) {
				where.append(where.length() == 0 ? " WHERE " : " AND ");
				predicate.appendSql(where, _params, this);
			}
			return where.toString();
		}

		String from() {
			// Uses the joins collected so far, which is why it must be called after every resolve
			// and where.
			return " FROM " + quote(_root._tableName) + " t0" + _joinSql;
		}

		private final Table _root;
		private final boolean _leftOuterJoin;
		/**
		 * Path prefix to alias; its size gives the number of the next alias.
		 */
		private final Map<String, String> _joins = new LinkedHashMap<String, String>();
		private final StringBuilder _joinSql = new StringBuilder();
		/**
		 * Filled only by predicates through where.
		 */
		private final List<Object> _params = new ArrayList<Object>();
	}

	/**
	 * Layout of one entity's table, filled by readTable and only read afterwards.
	 */
	private static class Table {
		Table(String inEntityName) {
			_entityName = inEntityName;
			_tableName = inEntityName;
		}

		/**
		 * @return the column of the field id, or null
		 */
		String column(String inFieldId) {
			// The lower-case lookup lets any spelling of a field id match; the result is the
			// database's spelling.
			Column column = _columns.get(inFieldId.toLowerCase());
			return column == null ? null : column._name;
		}

		final String _entityName;
		final String _tableName;
		/**
		 * Set by readTable from the first primary-key column; readTable refuses the table when it
		 * stays null.
		 */
		String _pkColumn;
		final Map<String, Column> _columns = new LinkedHashMap<String, Column>();
		/**
		 * Lower-case foreign-key column to {referenced table, referenced column}.
		 */
		final Map<String, String[]> _foreignKeys = new LinkedHashMap<String, String[]>();
		/**
		 * Unique index name to its fields, with the PRIMARY index left out.
		 */
		final Map<String, List<MetafieldId>> _uniqueFields = new LinkedHashMap<String, List<MetafieldId>>();
		/**
		 * Field names taken from the entity_field link tables.
		 */
		final List<String> _linkFields = new ArrayList<String>();
	}

	private static class Column {
		String _name;
		boolean _numeric;
		/**
		 * True for NOT NULL columns that have no default and are not auto-increment.
		 */
		boolean _required;
	}

	public static final String ENTITY_NAME = "entityName";
	private final DataSource _dataSource;
	/**
	 * Per-entity cache of table layouts, in a concurrent map shared by all threads of the store.
	 */
	private final Map<String, Table> _tables = new ConcurrentHashMap<String, Table>();
	/**
	 * Read and set only inside the synchronized ensureSchema.
	 */
	private boolean _schemaChecked;
	private static final Logger LOGGER = Logger.getLogger(EntityStore.class);
}
