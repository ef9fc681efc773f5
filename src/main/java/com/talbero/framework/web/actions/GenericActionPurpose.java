/*
 * Defines a closed set of CRUD action purposes as commons-lang Enum constants named by URL action
 * strings, and turns a request string into one of them. Each constant is registered under its name
 * when it is built, and getPurpose looks names up in that registry.
 */
package com.talbero.framework.web.actions;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class GenericActionPurpose extends org.apache.commons.lang.enums.Enum {

	private static final String CRUD_URL_ACTION_CREATE = "create";
	private static final String CRUD_URL_ACTION_VIEW = "view";
	private static final String CRUD_URL_ACTION_QUERY = "query";
	private static final String CRUD_URL_ACTION_UPDATE = "update";
	private static final String CRUD_URL_ACTION_DELETE = "delete";
	private static final String CRUD_URL_ACTION_LIST = "list";
	private static final String CRUD_URL_ACTION_DUPLICATE = "duplicate";

	public static final GenericActionPurpose CREATE = new GenericActionPurpose(CRUD_URL_ACTION_CREATE);
	public static final GenericActionPurpose VIEW = new GenericActionPurpose(CRUD_URL_ACTION_VIEW);
	public static final GenericActionPurpose UPDATE = new GenericActionPurpose(CRUD_URL_ACTION_UPDATE);
	public static final GenericActionPurpose DELETE = new GenericActionPurpose(CRUD_URL_ACTION_DELETE);
	public static final GenericActionPurpose QUERY = new GenericActionPurpose(CRUD_URL_ACTION_QUERY);
	public static final GenericActionPurpose LIST = new GenericActionPurpose(CRUD_URL_ACTION_LIST);
	public static final GenericActionPurpose DUPLICATE = new GenericActionPurpose(CRUD_URL_ACTION_DUPLICATE);

	/**
	 * The constructor is private, so only the seven constants below exist; the super call
	 * registers each name with the Enum class map.
	 */
	private GenericActionPurpose(String inName) {
		super(inName);
	}

	/**
	 * The lookup is exact and case-sensitive: "update" or "edit" gives UPDATE, while "Edit" or an
	 * unknown name gives null.
	 */
	@Nullable
	public static GenericActionPurpose getPurpose(String inPurpose) {
		// The map is keyed by each constant's name, which is one of the lowercase strings above.
		Map m = getEnumMap(GenericActionPurpose.class);
		Object o = m.get(inPurpose);
		// "new" and "edit" are accepted as aliases
		if (o == null) {
			if ("new".equals(inPurpose)) o = CREATE;
            else if ("edit".equals(inPurpose)) o = UPDATE;
        }
		return o != null ? (GenericActionPurpose) o : null;
	}

}
