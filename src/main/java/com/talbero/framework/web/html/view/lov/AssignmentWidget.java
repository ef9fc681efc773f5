/*
 * Renders a field as a two-list assignment control, using the state and helpers inherited from
 * AbstractAssignmentWidget. render loads the field value into _initialValues, fetches the LOV
 * entries, then branches on display mode. Editable output is a table with an excluded list, a
 * middle cell holding the hidden input and move links, the included list, and an optional sort
 * column. View-only mode emits a hidden field plus escaped labels, and hidden mode emits the
 * hidden field alone.
 */
package com.talbero.framework.web.html.view.lov;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.LovUtils;
import com.talbero.framework.presentation.lovs.LovValue;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.view.RenderUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.util.ResponseUtils;

public class AssignmentWidget extends AbstractAssignmentWidget {
	public AssignmentWidget() {
		super(true);
	}

	/**
	 * Only FieldUsage models are handled; any other model yields null.
	 */
	@Override
	public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
		if (inModel instanceof FieldUsage) {
			FieldUsage fieldUsage = (FieldUsage) inModel;

			// Must come before every read of _initialValues below; it also makes the field
			// non-null, which the contains calls rely on.
			setInitialValues(fieldUsage.getValue());

			Lov listOfValues = getLov(inRequestContext);
			// The fetched collection is walked three times: for the left list, for the hidden
			// value and for the included list.
			Collection<LovValue> lovValues = LovUtils.fetchLovAsCollection(listOfValues, _extraEntry, inRequestContext);

			// Inverted from isSorted, so a sorted widget passes false to every move call, and an
			// unsorted one passes true.
			String shouldJsAutoSort = isSorted() ? "false" : "true";

			if (fieldUsage.getDisplayMode() == DisplayMode.EDITABLE) {

				// With a gui id of roles the lists get ids rolesLeftSide and rolesRightSide. The
				// hidden input uses the gui name as its name and the gui id as its id.
				String listLeftId = fieldUsage.getGuiId() + "LeftSide";
				String listRightId = fieldUsage.getGuiId() + "RightSide";
				String hiddenName = fieldUsage.getGuiName();
				String hiddenId = fieldUsage.getGuiId();

				StringBuilder out = new StringBuilder();
				out.append("<!-- begin assignment widget -->");
				out.append("<table\nborder=\"0\" cellspacing=\"1\" cellpadding=\"3\" class=\"formTable\">");
				out.append("<thead>");
				out.append("<tr\nclass=\"tableTitleRow\">");
                MessageTranslator translator = inRequestContext.getMessageTranslator();
				out.append("<th\nclass=\"tableTitle\" style=\"width:50%\">").append(translator.getMessage(FrameworkPropertyKeys.LABEL_ASSIGNMENT_WIDGET_EXCLUDED)).append("</th>");
				out.append("<th\nstyle=\"width:0%\">&nbsp;</th>");
				out.append("<th\nclass=\"tableTitle\" style=\"width:50%\" >").append(translator.getMessage(FrameworkPropertyKeys.LABEL_ASSIGNMENT_WIDGET_INCLUDED)).append("</th>");
				// The extra header cell matches the sort cell appended after the included list, so
				// header and body have the same number of columns.
				if (isSorted()) {
					out.append("<th\nstyle=\"width:0%\">&nbsp;</th>");
				}
				out.append("</tr>");
				out.append("</thead>");
				out.append("<tbody>");
				out.append("<tr>");
				out.append("<td\nclass=\"inputTd\">");
				out.append("<select\nmultiple");
				out.append("\nname=\"").append(listLeftId).append("\"\nid=\"").append(listLeftId).append("\"");
				out.append("\nsize=\"8\"");
				out.append("\nstyle=\"width:100%;overflow:auto;\"");
				out.append("\nondblclick=\"moveSelectedOptions(getFormInput('").append(listLeftId).append("'),");
				out.append("getFormInput('").append(listRightId).append("'),getFormInput('").append(listRightId).append("'),");
				out.append("getFormInput('").append(hiddenId).append("'),").append(shouldJsAutoSort).append(")\">");
				// The excluded list holds LOV entries that are not among the initial values, in
				// LOV order; in unsorted mode each LOV entry lands in one of the two lists.
				for (LovValue lvb : lovValues) {
					String v = lvb.getValue();
					String label = lvb.getLabel(inRequestContext);
					if (!_initialValues.contains(v)) {
						out.append("<option\nvalue=\"").append(ResponseUtils.filter(v))
								.append("\">").append(ResponseUtils.filter(label)).append("</option>");
					}
				}
				out.append("</select>");
				out.append("</td>");

				out.append("<td\nclass=\"inputTd\" style=\"width:0%;\">");
				//hidden
				StringBuilder initialValuesStrList = new StringBuilder();
				//not hidden
				List<String> lovValuesStr = new ArrayList<String>();

				// Collects the raw LOV values so that the hidden field only carries initial values
				// the LOV contains.
				for (LovValue lvb : lovValues) {
					String currentLovValue = lvb.getValue();
					lovValuesStr.add(currentLovValue);
				}

				// Each kept value is escaped and followed by a comma. Initial values A and X with
				// LOV values A and B give the hidden value A with a trailing comma, and X is left
				// out.
				for (String initialLovValue : _initialValues) {
					if (lovValuesStr.contains(initialLovValue)) {
						initialValuesStrList.append(ResponseUtils.filter(initialLovValue));
						initialValuesStrList.append(",");
					}

				}

				out.append("<input\nname=\"").append(hiddenName).append("\"\nid=\"").append(hiddenId)
						.append("\"\ntype=\"hidden\" value=\"").append(initialValuesStrList).append("\" />");
				// Same four links and arguments as renderArrowsArea builds, written inline with
				// the shared translator.
				out.append("<a href=\"#\"");
				out.append("\nonclick=\"moveSelectedOptions(getFormInput('").append(listLeftId).append("'),");
				out.append("getFormInput('").append(listRightId).append("'),getFormInput('").append(listRightId).append("'),");
				out.append("getFormInput('").append(hiddenId).append("'),").append(shouldJsAutoSort).append(");return false;\"><img");
				out.append("\nsrc=\"../../common/images/buttons/moveRight.gif\" width=\"20\" height=\"20\"");
				out.append("\nid=\"moveRight_1\" alt=\"").append(translator.getMessage(FrameworkPropertyKeys.LABEL_ASSIGNMENT_WIDGET_MOVE_RIGHT)).append("\" border=\"0\" title=\"Include Item\" /></a><br />");
				out.append("<a href=\"#\"\nonclick=\"moveAllOptions(getFormInput('").append(listLeftId).append("'),");
				out.append("getFormInput('").append(listRightId).append("'),getFormInput('").append(listRightId).append("'),");
				out.append("getFormInput('").append(hiddenId).append("'),").append(shouldJsAutoSort).append(");return false;\"><img");
				out.append("\nsrc=\"../../common/images/buttons/moveAllRight.gif\" width=\"20\" height=\"20\"");
				out.append("\nid=\"moveAllRight_1\" border=\"0\" alt=\"").append(translator.getMessage(FrameworkPropertyKeys.LABEL_ASSIGNMENT_WIDGET_INCLUDE_ALL)).append("\" /></a><br />");
				out.append("<img src=\"../../common/images/horizDiv.gif\" width=\"20\" height=\"20\" alt=\"\"><br />");
				out.append("<a href=\"#\"\nonclick=\"moveSelectedOptions(getFormInput('").append(listRightId).append("'),");
				out.append("getFormInput('").append(listLeftId).append("'),getFormInput('").append(listRightId).append("'),");
				out.append("getFormInput('").append(hiddenId).append("'),").append(shouldJsAutoSort).append(");return false;\"><img");
				out.append("\nsrc=\"../../common/images/buttons/moveLeft.gif\" width=\"20\" height=\"20\"\nid=\"moveLeft_1\" border=\"0\"");
				out.append("\nalt=\"").append(translator.getMessage(FrameworkPropertyKeys.LABEL_ASSIGNMENT_WIDGET_MOVE_LEFT)).append("\" /></a><br />");
				out.append("<a href=\"#\"\nonclick=\"moveAllOptions(getFormInput('").append(listRightId).append("'),");
				out.append("getFormInput('").append(listLeftId).append("'),getFormInput('").append(listRightId).append("'),");
				out.append("getFormInput('").append(hiddenId).append("'),").append(shouldJsAutoSort).append(");return false;\"><img");
				out.append("\nsrc=\"../../common/images/buttons/moveAllLeft.gif\" width=\"20\" height=\"20\"\nid=\"moveAllLeft_1\" border=\"0\"");
				out.append("\nalt=\"").append(translator.getMessage(FrameworkPropertyKeys.LABEL_ASSIGNMENT_WIDGET_EXCLUDE_ALL)).append("\" /></a>");
				out.append("</td>");
				out.append("<td class=\"inputTd\">");
				out.append("<select\nmultiple name=\"").append(listRightId).append("\"\nid=\"").append(listRightId).append("\"");
				out.append("\nsize=\"8\" style=\"width:100%;overflow:auto;\"");
				out.append("\nondblclick=\"moveSelectedOptions(getFormInput('").append(listRightId).append("'),");
				out.append("getFormInput('").append(listLeftId).append("'),getFormInput('").append(listRightId).append("'),");
				out.append("getFormInput('").append(hiddenId).append("'),").append(shouldJsAutoSort).append(")\">");
				// Fills the included list from the helper, so sorted mode lists every non-null
				// initial value in stored order, including values outside the LOV.
				out.append(renderInitialValues(inRequestContext, listOfValues, lovValues));
				out.append("</select>");
				out.append("</td>");
				if (isSorted()) {
					out.append(renderSortArea(inRequestContext, listRightId, hiddenName));
				}
				out.append("</tr>");
				out.append("</tbody>");
				out.append("</table>");
				out.append("<!--\nend assignment widget -->");

				return out.toString();
			} else if (fieldUsage.getDisplayMode() == DisplayMode.VIEW_ONLY) {
				// The hidden field carries the comma-joined values with no trailing comma, unlike
				// the editable hidden input. The escaped, space-joined labels follow it; with no
				// labels, only the hidden field is returned.
				String label = getInitialLabels(inRequestContext, listOfValues);
				String hidden = RenderUtils.renderFieldHidden(fieldUsage, getInitialValuesString());
				if (StringUtils.isNotEmpty(label)) {
					return hidden + ResponseUtils.filter(label);
				} else {
					return hidden;
				}
			} else if (fieldUsage.getDisplayMode() == DisplayMode.HIDDEN) {
				return RenderUtils.renderFieldHidden(fieldUsage, getInitialValuesString());
			} else {
				// Any other display mode is logged and falls through to the null return.
				LOGGER.error("Unknown display mode for field " + fieldUsage.getFieldId() +
						" in mode " + fieldUsage.getDisplayMode());
			}
		}

		return null;
	}

	private static final Logger LOGGER = Logger.getLogger(AssignmentWidget.class);

}
