/*
 * Builds PredicateIntf instances as anonymous classes that each write a parameterised SQL
 * fragment. The column comes from the FieldResolver passed in at append time, and each value is
 * added to the parameter list in the same order as its "?" marker. Values pass through toSqlValue.
 * Empty inputs, meaning no IN values or no disjuncts, render as "1 = 0", so they match no row but
 * still give valid SQL.
 */
package com.talbero.framework.portal.query;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.AtomizedEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Creates query predicates.
 */
public class PredicateFactory {

	private PredicateFactory() {
	}

	/**
	 * The field equals the value; a null value matches a null field.
	 */
	public static PredicateIntf eq(final MetafieldId inFieldId, final Object inValue) {
		if (inValue == null) {
			// Delegates because "= ?" bound to null matches no row in SQL; a null comparison needs
			// IS NULL.
			return isNull(inFieldId);
		}
		return new PredicateIntf() {
			public void appendSql(StringBuilder inOutSql, List<Object> inOutParams, FieldResolver inResolver) {
				inOutSql.append(inResolver.toColumn(inFieldId)).append(" = ?");
				inOutParams.add(toSqlValue(inValue));
			}

			public String toString() {
				return inFieldId + " = " + inValue;
			}
		};
	}

	/**
	 * The field starts with the pattern, ignoring case; "%" and "_" in the pattern are SQL wildcards.
	 */
	public static PredicateIntf ilike(final MetafieldId inFieldId, final String inPattern) {
		// Appends a trailing wildcard unless the pattern already ends with one: "ab" becomes
		// "ab%", "ab%" stays as it is, and "%ab" becomes "%ab%".
		final String pattern = inPattern.endsWith("%") ? inPattern : inPattern + "%";
		return new PredicateIntf() {
			public void appendSql(StringBuilder inOutSql, List<Object> inOutParams, FieldResolver inResolver) {
				inOutSql.append("LOWER(").append(inResolver.toColumn(inFieldId)).append(") LIKE ?");
				// Lowercases the pattern to match the LOWER() around the column, which makes the
				// match ignore case.
				inOutParams.add(pattern.toLowerCase());
			}

			public String toString() {
				return inFieldId + " ilike " + pattern;
			}
		};
	}

	public static PredicateIntf isNull(final MetafieldId inFieldId) {
		return new PredicateIntf() {
			public void appendSql(StringBuilder inOutSql, List<Object> inOutParams, FieldResolver inResolver) {
				inOutSql.append(inResolver.toColumn(inFieldId)).append(" IS NULL");
			}

			public String toString() {
				return inFieldId + " is null";
			}
		};
	}

	/**
	 * The field equals one of the values; no values match nothing.
	 */
	public static PredicateIntf in(final MetafieldId inFieldId, final Object[] inValues) {
		return new PredicateIntf() {
			public void appendSql(StringBuilder inOutSql, List<Object> inOutParams, FieldResolver inResolver) {
				if (inValues.length == 0) {
					inOutSql.append("1 = 0");
					return;
				}
				inOutSql.append(inResolver.toColumn(inFieldId)).append(" IN (");
				for (int i = 0; i < inValues.length; i++) {
					// The first marker has no comma, so three values give "<column> IN (?, ?, ?)"
					// and add three parameters in that order.
					inOutSql.append(i == 0 ? "?" : ", ?");
					inOutParams.add(toSqlValue(inValues[i]));
				}
				inOutSql.append(")");
			}

			public String toString() {
				return inFieldId + " in " + Arrays.asList(inValues);
			}
		};
	}

	/**
	 * @return an "or" of the predicates added to it; with none it matches nothing
	 */
	public static Disjunction disjunction() {
		return new Disjunction();
	}

	static Object toSqlValue(Object inValue) {
		// AtomizedEnum values are bound by their name; any other value is bound unchanged.
		return inValue instanceof AtomizedEnum ? ((AtomizedEnum) inValue).getName() : inValue;
	}

	/**
	 * Matches when any of its predicates matches.
	 */
	public static class Disjunction implements PredicateIntf {

		public Disjunction add(PredicateIntf inPredicate) {
			_predicates.add(inPredicate);
			return this;
		}

		public void appendSql(StringBuilder inOutSql, List<Object> inOutParams, FieldResolver inResolver) {
			if (_predicates.isEmpty()) {
				inOutSql.append("1 = 0");
				return;
			}
			// The parentheses keep the ORs grouped when this fragment sits next to other
			// conditions. Each child appends its own parameters to the same list, so markers and
			// values stay aligned.
			inOutSql.append("(");
			for (int i = 0; i < _predicates.size(); i++) {
				if (i > 0) {
					inOutSql.append(" OR ");
				}
				_predicates.get(i).appendSql(inOutSql, inOutParams, inResolver);
			}
			inOutSql.append(")");
		}

		public String toString() {
			return "or" + _predicates;
		}

		private final List<PredicateIntf> _predicates = new ArrayList<PredicateIntf>();
	}
}
