/*
 * Turns an SQL schema script on the class path into CarinaIndex objects for the indexes it
 * declares. readIndexes strips line comments and splits the script at semicolons. It handles each
 * statement as a CREATE TABLE, whose body is split at top-level commas and whose items are matched
 * in addItemIndex, or as a CREATE INDEX. Column lists lose backquotes and whitespace.
 */
package com.talbero.carina.performance.persistence;

import com.talbero.carina.performance.utils.CarinaIndex;
import com.talbero.framework.util.BizFailure;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the indexes an SQL schema script declares: each table's primary key (made by the database itself), its
 * UNIQUE and FOREIGN KEY constraints and KEY/INDEX entries, and CREATE INDEX statements.
 */
final class SchemaIndexReader {

	private SchemaIndexReader() {
	}

	/**
	 * @param inResourceName a script on the class path, such as "schema.sql"
	 * @return the declared indexes; foreign keys are marked by the FOREIGN_KEY_DIFF diff flag
	 */
	static List<CarinaIndex> readIndexes(String inResourceName) {
		// Comments go first, so a semicolon or parenthesis inside one cannot split a statement or
		// move the body bounds.
		String script = readResource(inResourceName).replaceAll("--[^\n]*", "");
		List<CarinaIndex> indexes = new ArrayList<CarinaIndex>();
		for (String statement : script.split(";")) {
			Matcher table = CREATE_TABLE.matcher(statement);
			Matcher index = CREATE_INDEX.matcher(statement);
			// A statement matching neither pattern, such as an INSERT, adds nothing.
			if (table.find()) {
				// The body runs from just after the opening parenthesis to the last closing one,
				// so table options are left out: "CREATE TABLE t (a INT, KEY k (a)) ENGINE=InnoDB"
				// gives "a INT, KEY k (a)".
				String body = statement.substring(table.end(), statement.lastIndexOf(')'));
				for (String item : splitTopLevel(body)) {
					addItemIndex(table.group(1), item.trim(), indexes);
				}
			} else if (index.find()) {
				// Group 1 is the optional UNIQUE, 2 the index name, 3 the table and 4 the columns.
				indexes.add(new CarinaIndex(index.group(3), index.group(2), columns(index.group(4)), index.group(1) != null, false));
			}
		}
		return indexes;
	}

	private static void addItemIndex(String inTable, String inItem, List<CarinaIndex> inOutIndexes) {
		Matcher m;
		// The order of tests matters: the inline pattern would read "CONSTRAINT pk PRIMARY KEY
		// (a)" as a column named CONSTRAINT.
		if ((m = PRIMARY_KEY.matcher(inItem)).find()) {
			inOutIndexes.add(new CarinaIndex(inTable, "PRIMARY", columns(m.group(1)), true, true));
		} else if ((m = INLINE_PRIMARY_KEY.matcher(inItem)).find()) {
			// "id INT NOT NULL PRIMARY KEY" gives the single column id.
			inOutIndexes.add(new CarinaIndex(inTable, "PRIMARY", m.group(1), true, true));
		} else if ((m = FOREIGN_KEY.matcher(inItem)).find()) {
			CarinaIndex index = new CarinaIndex(inTable, m.group(1), columns(m.group(2)), false, false);
			// The flag lets getCarinaIndexes also accept another index that starts with the key's
			// columns.
			index.setDiffFlag(FOREIGN_KEY_DIFF);
			inOutIndexes.add(index);
		} else if ((m = UNIQUE_CONSTRAINT.matcher(inItem)).find()) {
			inOutIndexes.add(new CarinaIndex(inTable, m.group(1), columns(m.group(2)), true, false));
		} else if ((m = KEY.matcher(inItem)).find()) {
			inOutIndexes.add(new CarinaIndex(inTable, m.group(2), columns(m.group(3)), m.group(1) != null, false));
		}
	}

	/**
	 * Splits at the commas outside parentheses.
	 */
	private static List<String> splitTopLevel(String inBody) {
		List<String> items = new ArrayList<String>();
		int depth = 0;
		int start = 0;
		// Depth counts open parentheses, so the commas in "DECIMAL(10,2)" or "KEY k (a, b)" stay
		// inside their item.
		for (int i = 0; i < inBody.length(); i++) {
			char c = inBody.charAt(i);
			if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			} else if (c == ',' && depth == 0) {
				items.add(inBody.substring(start, i));
				start = i + 1;
			}
		}
		// The last item has no comma after it.
		items.add(inBody.substring(start));
		return items;
	}

	private static String columns(String inColumnList) {
		// "`a`, `b`" becomes "a,b".
		return inColumnList.replaceAll("[`\\s]", "");
	}

	private static String readResource(String inResourceName) {
		InputStream in = SchemaIndexReader.class.getClassLoader().getResourceAsStream(inResourceName);
		if (in == null) {
			throw BizFailure.createProgrammingFailure("No schema " + inResourceName + " on the class path");
		}
		try {
			try {
				// The \A delimiter makes next() return the whole stream as one token; an empty
				// resource makes it throw NoSuchElementException.
				return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw BizFailure.createProgrammingFailure("Cannot read " + inResourceName + ": " + e);
		}
	}

	/**
	 * Diff flag the reader puts on foreign key indexes, which InnoDB makes unless another index starts with the
	 * key's columns.
	 */
	static final String FOREIGN_KEY_DIFF = "FK";

	/**
	 * Every pattern ignores case, so "create table" matches as well as "CREATE TABLE".
	 */
	private static final int FLAGS = Pattern.CASE_INSENSITIVE;
	private static final Pattern CREATE_TABLE = Pattern.compile("CREATE\\s+TABLE\\s+(?:IF\\s+NOT\\s+EXISTS\\s+)?`?(\\w+)`?\\s*\\(", FLAGS);
	private static final Pattern CREATE_INDEX = Pattern.compile(
			"CREATE\\s+(UNIQUE\\s+)?INDEX\\s+`?(\\w+)`?\\s+ON\\s+`?(\\w+)`?\\s*\\(([^)]*)\\)", FLAGS);
	private static final Pattern PRIMARY_KEY = Pattern.compile("^(?:CONSTRAINT\\s+\\S+\\s+)?PRIMARY\\s+KEY\\s*\\(([^)]*)\\)", FLAGS);
	private static final Pattern INLINE_PRIMARY_KEY = Pattern.compile("^`?(\\w+)`?\\s.*\\bPRIMARY\\s+KEY\\b", FLAGS);
	private static final Pattern FOREIGN_KEY = Pattern.compile("^CONSTRAINT\\s+`?(\\w+)`?\\s+FOREIGN\\s+KEY\\s*\\(([^)]*)\\)", FLAGS);
	private static final Pattern UNIQUE_CONSTRAINT = Pattern.compile(
			"^CONSTRAINT\\s+`?(\\w+)`?\\s+UNIQUE\\s*(?:KEY|INDEX)?\\s*\\(([^)]*)\\)", FLAGS);
	private static final Pattern KEY = Pattern.compile("^(UNIQUE\\s+)?(?:KEY|INDEX)\\s+`?(\\w+)`?\\s*\\(([^)]*)\\)", FLAGS);
}
