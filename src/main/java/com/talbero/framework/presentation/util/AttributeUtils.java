/*
 * Converts loosely typed attribute values, either already of the target type or given as strings,
 * into metafield ids, strings, booleans, integers, longs and form actions. For unrecognized types
 * the object getters return null, while the integer and long getters throw a programming failure;
 * numeric strings that cannot be parsed throw a business failure.
 */
package com.talbero.framework.presentation.util;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.util.BizFailure;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AttributeUtils {

	/**
	 * Do not instantiate convenience class.
	 */
	private AttributeUtils()
	{
		//Private no-arg constructor to enforce never getting instantiated.
	}

	@Nullable
	public static MetafieldId getAttributeAsMetafieldId(Object inAttribute) {
		// Any type other than MetafieldId or String, including null, returns null; strings are
		// resolved through the factory.
		MetafieldId fieldId = null;
		if (inAttribute instanceof MetafieldId) {
			fieldId = (MetafieldId) inAttribute;
		}
		else if (inAttribute instanceof String) {
			fieldId = MetafieldIdFactory.valueOf((String)inAttribute);
		}
		return fieldId;
	}

	@Nullable
	public static String getAttributeAsString(Object inAttribute) {
		String attValue = null;
		// Non-string values give null, even ones whose toString would be usable.
		if (inAttribute instanceof String) {
			attValue = (String) inAttribute;
		}
		return attValue;
	}

	@Nullable
	public static Boolean getAttributeAsBoolean(Object inAttribute) {
		Boolean attValue = null;
		if (inAttribute instanceof Boolean) {
			attValue = (Boolean) inAttribute;
		}
		else if (inAttribute instanceof String) {
			// Example: "TRUE" gives true and "False" gives false, while "yes" gives null, because
			// valueOf maps it to false but it does not spell false.
			attValue = Boolean.valueOf((String)inAttribute);
			//Check for false, like Boolean.parseBoolean()
			if (!attValue && !"false".equalsIgnoreCase((String)inAttribute)) {
				attValue = null;
			}
		}
		return attValue;
	}

	@NotNull
	public static Boolean getAttributeAsBooleanOrDefault(Object inAttribute, boolean inDefault) {
		Boolean attValue = null;
		if (inAttribute instanceof Boolean) {
			attValue = (Boolean) inAttribute;
		}
		else if (inAttribute instanceof String) {
			attValue = Boolean.valueOf((String)inAttribute);
			//Check for false, like Boolean.parseBoolean()
			if (!attValue && !"false".equalsIgnoreCase((String)inAttribute)) {
				attValue = null;
			}
		}
		// Parses the same way as getAttributeAsBoolean, so "yes", null or an unsupported type
		// falls back to inDefault.
		return attValue != null ? attValue : inDefault;
	}

	public static Integer getAttributeAsInteger(Object inAttribute, Integer inDefault) {
		Integer attInt = null;
		// Null and empty strings both return inDefault, which may itself be null.
		if (inAttribute == null) {
			return inDefault;
		}
		if (inAttribute instanceof Integer) {
			attInt = (Integer) inAttribute;
		}
		else if (inAttribute instanceof String) {
			String attString = (String) inAttribute;
			if (attString.isEmpty()) {
				return inDefault;
			}
			if (attString.endsWith("px")) {
				// Every "px" is removed, not only the suffix; for example "12px" parses to 12.
				attString = attString.replace("px", "");
			}
			try {
				attInt = Integer.parseInt(attString);
			} catch (NumberFormatException exc) {
				// A non-numeric string is a user-facing failure, while a wrong type (below) is
				// a programming failure.
				throw BizFailure.create("Attribute " + inAttribute + " was not a valid number.");
			}
		}
		else {
			throw BizFailure.createProgrammingFailure("Attribute " + inAttribute +" was not of type Integer or String ");
		}
		return attInt;
	}

	public static Long getAttributeAsLong(Object inAttribute, Long inDefault) {
		Long attLong = null;
		if (inAttribute == null) {
			return inDefault;
		}
		if (inAttribute instanceof Long) {
			attLong = (Long) inAttribute;
		}
		else if (inAttribute instanceof String) {
			String attString = (String) inAttribute;
			// Unlike the integer variant, no "px" suffix is stripped, so "12px" throws a business
			// failure.
			if (StringUtils.isEmpty(attString)) {
				return inDefault;
			}
			try {
				attLong = Long.parseLong(attString);
			} catch (NumberFormatException exc) {
				throw BizFailure.create("Attribute " + inAttribute + " was not a valid number.");
			}
		}
		else {
			throw BizFailure.createProgrammingFailure("Attribute " + inAttribute +" was not of type Long or String.");
		}
		return attLong;
	}

	@Nullable
	public static FormAction getAttributeAsFormAction(Object inAttribute) {
		// change the passed in attribute to a formAction object
		FormAction formAction = null;
		if (inAttribute instanceof FormAction) {
			formAction = (FormAction)inAttribute;
		}
		else if (inAttribute instanceof String) {
			// Strings are resolved by FormAction.getFormAction; other types, including null, give
			// null.
			formAction = FormAction.getFormAction((String)inAttribute);
		}
	return formAction;
	}

}
