package com.talbero.framework.presentation.lovs;

import com.talbero.framework.metafields.LovExtraEntry;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Helpers for the widgets that show lists of values.
 */
public final class LovUtils {

	/**
	 * Label of the empty entry offered before the values when none may be chosen.
	 */
	public static final PropertyKey LABEL_LOV_NONE = PropertyKeyFactory.valueOf("LABEL_LOV_NONE");

	/**
	 * Label of the empty entry offered before the values when any value may match.
	 */
	public static final PropertyKey LABEL_LOV_WILDCARD = PropertyKeyFactory.valueOf("LABEL_LOV_WILDCARD");

	private LovUtils() {
	}

	/**
	 * @param inFieldUsage a field
	 * @return its value as a list-of-values value: "" for none, the values of an array joined with
	 * commas, toString() of anything else
	 */
	public static String getValue(FieldUsage inFieldUsage) {
		Object value = inFieldUsage.getValue();
		if (value == null) {
			return "";
		}
		if (value instanceof Object[]) {
			StringBuilder sb = new StringBuilder();
			for (Object o : (Object[]) value) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(o);
			}
			return sb.toString();
		}
		return value.toString();
	}

	/**
	 * @param inRequestContext gives the list of values and the translator
	 * @param inFieldUsage     a field
	 * @return the label of the field's value in its list of values, the value itself when there is
	 * no list or the list does not hold it
	 */
	public static String getLabel(RequestContext inRequestContext, FieldUsage inFieldUsage) {
		String value = getValue(inFieldUsage);
		LovKey lovKey = inFieldUsage.getLovKey();
		LovFactory factory = inRequestContext.getLovFactory();
		Lov lov = lovKey == null || factory == null ? null : factory.fetchLov(lovKey, inRequestContext);
		String label = lov == null ? null : lov.findLabel(inRequestContext, value);
		return label == null ? value : label;
	}

	/**
	 * @param inLov            a list of values, may be null
	 * @param inExtraEntry     which empty entry to offer before the values, if any
	 * @param inRequestContext the request the values are shown for
	 * @return the entries to offer, in order
	 */
	public static Collection<LovValue> fetchLovAsCollection(Lov inLov, LovExtraEntry inExtraEntry, RequestContext inRequestContext) {
		List<LovValue> values = new ArrayList<LovValue>();
		if (inExtraEntry == LovExtraEntry.EXTRA_ENTRY_NONE) {
			values.add(new LovValue("", LABEL_LOV_NONE));
		} else if (inExtraEntry == LovExtraEntry.EXTRA_ENTRY_WILDCARD) {
			values.add(new LovValue("", LABEL_LOV_WILDCARD));
		}
		if (inLov != null) {
			values.addAll(inLov.getValues(inRequestContext));
		}
		return values;
	}
}
