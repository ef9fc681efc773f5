/*
 * Holds the state and HTML fragments shared by two-list assignment widgets, where one list shows
 * excluded choices and the other included ones. setInitialValues turns any incoming value into a
 * list of strings kept in _initialValues, and the render helpers read that list.
 * renderInitialValues builds the included list's options. getInitialLabels and
 * getInitialValuesString give read-only text and a comma-joined value. renderArrowsArea and
 * renderSortArea emit links that call client-side functions. setInitialValues must run before the
 * helpers, which treat a null _initialValues as no selection.
 */
package com.talbero.framework.web.html.view.lov;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.LovValue;
import com.talbero.framework.web.context.WebRequestContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.util.ResponseUtils;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractAssignmentWidget extends LovWidgetBase {

	//------------------------------------------------------------
	//
	// Instance Variables
	//
	//------------------------------------------------------------

	protected Collection<String> _initialValues;
	/**
	 * When true, included options follow the stored order of _initialValues and a sort cell can be
	 * added; when false (the default) they follow LOV order.
	 */
	private boolean _sorted;

	protected AbstractAssignmentWidget(boolean inMultiSelect) {
		super(inMultiSelect);
	}

	/**
	 * Builds the option tags for the included list, escaping both value and label. The sorted
	 * branch emits one option per non-null initial value in stored order, with the label found by
	 * findLabel (the value itself without a LOV), so values absent from the LOV are still listed.
	 * The unsorted branch walks the LOV and emits only entries contained in _initialValues.
	 */
	protected String renderInitialValues(WebRequestContext inRequestContext, Lov inListOfValues,
	                                     Collection<LovValue> inLovValues) {
		StringBuilder out = new StringBuilder();

		if (isSorted()) {
			if (_initialValues != null) {
				for (Object value : _initialValues) {
					// Null entries come from a Serializable[] with null slots passed to
					// setInitialValues; they are skipped rather than rendered.
					if (value == null) {
						continue;
					}
					String strValue;
					if (value instanceof String) {
						strValue = (String) value;
					} else {
						strValue = value.toString();
						// setInitialValues only stores strings, but the field is protected and can
						// be filled directly; such a value is logged and still rendered through
						// toString.
						LOGGER.error("Value of wrong type: " + value.getClass().getName());
					}
					String label = inListOfValues != null ? inListOfValues.findLabel(inRequestContext, strValue) : strValue;
					// ResponseUtils.filter escapes HTML-sensitive characters, so a value a<b is
					// written as a&lt;b in both the attribute and the text.
					out.append("<option\nvalue=\"").append(ResponseUtils.filter(strValue))
							.append("\">").append(ResponseUtils.filter(label)).append("</option>");
				}
			}
		} else if (_initialValues != null) {
			// Here the LOV drives the order, so an initial value absent from the LOV produces no
			// option; contains compares the raw LOV value string with the stored strings.
			for (LovValue lvb : inLovValues) {
				if (_initialValues.contains(lvb.getValue())) {
					out.append("<option\nvalue=\"").append(ResponseUtils.filter(lvb.getValue()))
							.append("\">").append(ResponseUtils.filter(lvb.getLabel(inRequestContext))).append("</option>");
				}
			}
		}
		return out.toString();
	}

	/**
	 * Emits include-selected, include-all, a divider, exclude-selected and exclude-all links. Each
	 * onclick passes the source list, the target list, the right list again, the hidden input and
	 * the auto-sort flag. The third argument is the right list in both directions.
	 * inShouldJsAutoSort is inserted unquoted, so it must be a script literal such as true or
	 * false.
	 */
	protected String renderArrowsArea(WebRequestContext inRequestContext, String inListLeftId,
	                                  String inListRightId, String inHiddenId, String inShouldJsAutoSort) {

		StringBuilder out = new StringBuilder();

		out.append("<a href=\"#\"");
		out.append("\nonclick=\"moveSelectedOptions(getFormInput('").append(inListLeftId).append("'),");
		out.append("getFormInput('").append(inListRightId).append("'),getFormInput('").append(inListRightId).append("'),");
		out.append("getFormInput('").append(inHiddenId).append("'),").append(inShouldJsAutoSort).append(");return false;\"><img");
		out.append("\nsrc=\"../../common/images/buttons/moveRight.gif\" width=\"20\" height=\"20\"");
		out.append("\nid=\"moveRight_1\" alt=\"").append(inRequestContext.getMessageTranslator().getMessage(FrameworkPropertyKeys.LABEL_ASSIGNMENT_WIDGET_MOVE_RIGHT)).append("\" border=\"0\" title=\"Include Item\" /></a><br />");
		out.append("<a href=\"#\"\nonclick=\"moveAllOptions(getFormInput('").append(inListLeftId).append("'),");
		out.append("getFormInput('").append(inListRightId).append("'),getFormInput('").append(inListRightId).append("'),");
		out.append("getFormInput('").append(inHiddenId).append("'),").append(inShouldJsAutoSort).append(");return false;\"><img");
		out.append("\nsrc=\"../../common/images/buttons/moveAllRight.gif\" width=\"20\" height=\"20\"");
		out.append("\nid=\"moveAllRight_1\" border=\"0\" alt=\"").append(inRequestContext.getMessageTranslator().getMessage(FrameworkPropertyKeys.LABEL_ASSIGNMENT_WIDGET_INCLUDE_ALL)).append("\" /></a><br />");
		out.append("<img src=\"../../common/images/horizDiv.gif\" width=\"20\" height=\"20\" alt=\"\"><br />");
		out.append("<a href=\"#\"\nonclick=\"moveSelectedOptions(getFormInput('").append(inListRightId).append("'),");
		out.append("getFormInput('").append(inListLeftId).append("'),getFormInput('").append(inListRightId).append("'),");
		out.append("getFormInput('").append(inHiddenId).append("'),").append(inShouldJsAutoSort).append(");return false;\"><img");
		out.append("\nsrc=\"../../common/images/buttons/moveLeft.gif\" width=\"20\" height=\"20\"\nid=\"moveLeft_1\" border=\"0\"");
		out.append("\nalt=\"").append(inRequestContext.getMessageTranslator().getMessage(FrameworkPropertyKeys.LABEL_ASSIGNMENT_WIDGET_MOVE_LEFT)).append("\" /></a><br />");
		out.append("<a href=\"#\"\nonclick=\"moveAllOptions(getFormInput('").append(inListRightId).append("'),");
		out.append("getFormInput('").append(inListLeftId).append("'),getFormInput('").append(inListRightId).append("'),");
		out.append("getFormInput('").append(inHiddenId).append("'),").append(inShouldJsAutoSort).append(");return false;\"><img");
		out.append("\nsrc=\"../../common/images/buttons/moveAllLeft.gif\" width=\"20\" height=\"20\"\nid=\"moveAllLeft_1\" border=\"0\"");
		out.append("\nalt=\"").append(inRequestContext.getMessageTranslator().getMessage(FrameworkPropertyKeys.LABEL_ASSIGNMENT_WIDGET_EXCLUDE_ALL)).append("\" /></a>");

		return out.toString();
	}

	/**
	 * Builds a whole table cell with up and down links that act on the right list only. Unlike the
	 * move links, the last getFormInput argument is inHiddenName, and AssignmentWidget passes the
	 * field's gui name here.
	 */
	protected String renderSortArea(WebRequestContext inRequestContext, String inListRightId, String inHiddenName) {
		return new StringBuilder()
				.append("<td class=\"inputTd\" style=\"width: 0%;\">\n")
				//up/down arrows
				.append("<br>\n")
				.append("<a href=\"#\" " +
						"onclick=\"moveOptionUp(" +
						"getFormInput('")
				.append(inListRightId)
				.append("')," +
						"getFormInput('")
				.append(inListRightId)
				.append("')," +
						"getFormInput('")
				.append(inHiddenName)
				.append("'));" +
						"return false;\" ")
				.append("alt=\"")
				.append(inRequestContext.getMessageTranslator().getMessage(FrameworkPropertyKeys.LABEL_ASSIGNMENT_WIDGET_MOVE_UP))
				.append("\">")
				.append("<img src=\"../../common/images/buttons/moveUp.gif\" ")
				.append("width=\"20\" height=\"20\" ")
				.append("border=\"0\"></a>")
				.append("<br>\n")
				.append("<a href=\"#\" ")
				.append("onclick=\"moveOptionDown(" +
						"getFormInput('")
				.append(inListRightId)
				.append("')," +
						"getFormInput('")
				.append(inListRightId)
				.append("')," +
						"getFormInput('")
				.append(inHiddenName)
				.append("'));" +
						"return false;\" ")
				.append("alt=\"")
				.append(inRequestContext.getMessageTranslator().getMessage(FrameworkPropertyKeys.LABEL_ASSIGNMENT_WIDGET_MOVE_DOWN))
				.append("\">")
				.append("<img src=\"../../common/images/buttons/moveDown.gif\" ")
				.append("width=\"20\" height=\"20\" ")
				.append("border=\"0\"></a>")
				//close <td>
				.append("</td>")
				.toString();
	}

	/**
	 * Maps each stored value to its LOV label (the value itself when there is no LOV) and joins
	 * the labels with single spaces; trim drops the final space. Values 1 and 2 labelled Red and
	 * Blue give Red Blue. Returns an empty string when _initialValues is null.
	 */
	protected String getInitialLabels(WebRequestContext inRequestContext, Lov inListOfValues) {
		if (_initialValues != null) {
			StringBuilder sb = new StringBuilder();
			for (String v : _initialValues) {
				String label = inListOfValues != null ? inListOfValues.findLabel(inRequestContext, v) : v;
				sb.append(label).append(" ");
			}
			return sb.toString().trim();
		}
		return "";
	}

	/**
	 * Replaces _initialValues with a new list, so the field is non-null afterwards. Arrays whose
	 * element type is Serializable, such as String[], keep their order and null slots. Collections
	 * turn MetafieldId into its qualified id and other objects into their toString. Anything else,
	 * including a plain String, is split on commas.
	 */
	public void setInitialValues(Object inInitialValues) {
		Collection<String> collection;
		if (inInitialValues == null) {
			collection = new ArrayList<String>(0);
		} else if (inInitialValues instanceof Serializable[]) {
			Serializable[] array = (Serializable[]) inInitialValues;
			collection = new ArrayList<String>(array.length);
			for (Serializable ser : array) {
				if (ser != null) {
					collection.add(ser.toString());
				} else {
					collection.add(null);
				}
			}
		} else if (inInitialValues instanceof Collection) {
			Collection initialValuesCollection = (Collection) inInitialValues;
			collection = new ArrayList<String>(initialValuesCollection.size());
			for (Object value : initialValuesCollection) {
				String strValue;
				if (value instanceof String) {
					strValue = (String) value;

					//support MetafieldId for convenience
				} else if (value instanceof MetafieldId) {
					strValue = ((MetafieldId) value).getQualifiedId();

				} else {
					strValue = value.toString();

					LOGGER.debug("Value being cast from String to " + value.getClass().getName());
				}
				collection.add(strValue);
			}
		} else {
			collection = new ArrayList<String>(0);
			// Only commas separate tokens and nothing is trimmed, so a,,b gives a and b, while a,
			// b keeps the leading space in " b".
			StringTokenizer tokenizer = new StringTokenizer(inInitialValues.toString(), ",", false);
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				if (StringUtils.isNotEmpty(token)) {
					collection.add(token);
				}
			}
		}
		_initialValues = collection;
	}

	/**
	 * Joins the stored values with commas and no trailing separator, so A and B give A,B. An empty
	 * list gives an empty string, and the result is null only when _initialValues is null.
	 */
	@Nullable
	String getInitialValuesString() {
		if (_initialValues != null) {
			StringBuilder sb = new StringBuilder();
			for (Iterator<String> iterator = _initialValues.iterator(); iterator.hasNext(); ) {
				String item = iterator.next();
				sb.append(item);
				if (iterator.hasNext()) {
					sb.append(',');
				}
			}
			return sb.toString();
		}
		return null;
	}

	public boolean isSorted() {
		return _sorted;
	}

	/**
	 * Read several times during one render, for both the header cells and the body, so set it
	 * before render is called.
	 */
	public void setSorted(boolean inSorted) {
		_sorted = inSorted;
	}

	//------------------------------------------------------------
	//
	// Static Variables
	//
	//------------------------------------------------------------

	private static final Logger LOGGER = Logger.getLogger(AbstractAssignmentWidget.class);
}
