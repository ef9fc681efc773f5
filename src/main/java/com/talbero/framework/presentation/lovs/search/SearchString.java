package com.talbero.framework.presentation.lovs.search;

import com.talbero.framework.presentation.lovs.LovSearchCriteria;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Selects the values whose label or value starts with the text the user typed, ignoring case. In
 * the text '*' stands for any characters and '?' for any one character. An empty text selects all.
 */
public class SearchString implements LovSearchCriteria {

	public SearchString(String inSearchString) {
		_searchString = inSearchString;
		if (StringUtils.isBlank(inSearchString)) {
			_pattern = null;
		} else {
			StringBuilder regex = new StringBuilder();
			for (char c : inSearchString.trim().toCharArray()) {
				if (c == '*' || c == '%') {
					regex.append(".*");
				} else if (c == '?') {
					regex.append('.');
				} else {
					regex.append(Pattern.quote(String.valueOf(c)));
				}
			}
			regex.append(".*");
			_pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		}
	}

	public boolean matches(String inLabel, String inValue) {
		if (_pattern == null) {
			return true;
		}
		return (inLabel != null && _pattern.matcher(inLabel).matches())
				|| (inValue != null && _pattern.matcher(inValue).matches());
	}

	public String toString() {
		return _searchString;
	}

	private final String _searchString;
	private final Pattern _pattern;
}
