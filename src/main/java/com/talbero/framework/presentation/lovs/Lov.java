package com.talbero.framework.presentation.lovs;

import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.key.LovKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * A list of values: the choices a field offers, in the order they are shown.
 */
public class Lov {

	public Lov(LovKey inLovKey, List<LovValue> inValues) {
		_lovKey = inLovKey;
		_values = Collections.unmodifiableList(new ArrayList<LovValue>(inValues));
	}

	/**
	 * @param inRequestContext the request the values are shown for
	 * @return the values, in order
	 */
	public Collection<LovValue> getValues(RequestContext inRequestContext) {
		return _values;
	}

	/**
	 * @param inRequestContext the request the label is shown for
	 * @param inValue          a value
	 * @return the label of that value, or null if the list does not hold it
	 */
	public String findLabel(RequestContext inRequestContext, String inValue) {
		if (inValue == null) {
			return null;
		}
		for (LovValue lv : _values) {
			if (inValue.equals(lv.getValue())) {
				return lv.getLabel(inRequestContext);
			}
		}
		return null;
	}

	/**
	 * @param inRequestContext the request the labels are shown for
	 * @param inText           a text the user typed
	 * @return the value whose label or value equals the text, ignoring case and surrounding blanks,
	 * or null if there is none
	 */
	public String findValue(RequestContext inRequestContext, String inText) {
		String text = StringUtils.trim(inText);
		if (StringUtils.isEmpty(text)) {
			return null;
		}
		for (LovValue lv : _values) {
			if (text.equalsIgnoreCase(StringUtils.trim(lv.getLabel(inRequestContext)))) {
				return lv.getValue();
			}
		}
		for (LovValue lv : _values) {
			if (text.equalsIgnoreCase(lv.getValue())) {
				return lv.getValue();
			}
		}
		return null;
	}

	/**
	 * @param inRequestContext the request the labels are shown for
	 * @param inCriteria       selects values; null selects all
	 * @return the number of values selected
	 */
	public int getSize(RequestContext inRequestContext, LovSearchCriteria inCriteria) {
		if (inCriteria == null) {
			return _values.size();
		}
		int count = 0;
		for (LovValue lv : _values) {
			if (inCriteria.matches(lv.getLabel(inRequestContext), lv.getValue())) {
				count++;
			}
		}
		return count;
	}

	public String toString() {
		return "Lov " + _lovKey + " " + _values;
	}

	private final LovKey _lovKey;
	private final List<LovValue> _values;
}
