/*
 * Renders a table title row whose single th spans the configured column count and holds a nested
 * full-width table. That nested row has the translated heading first. An actions cell with the
 * heading's buttons follows when any exist. Last comes a cell with the translated required-field
 * description when the heading asks for it.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.model.ClickElement;
import com.talbero.framework.web.html.model.Heading;

import java.util.List;

public class HeadingTableRowRenderer extends RenderBase {



	private final Heading _heading;
	private final int _columnCount;

	public HeadingTableRowRenderer(Heading inHeadingRow) {
		_heading = inHeadingRow;
		// Defaults to two columns, the same count that FieldUsageRenderer.renderRowField uses by
		// default.
		_columnCount = 2;
	}

	public HeadingTableRowRenderer(Heading inHeadingRow, int inColumnCount) {
		_heading = inHeadingRow;
		_columnCount = inColumnCount;
	}

	@Override
    public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
		MessageTranslator mt = inRequestContext.getMessageTranslator();
        StringBuilder sout = new StringBuilder();

		String heading = mt.getMessage(_heading.getResourceKey());
        // A null button list and an empty one both skip the actions cell.
        boolean hasButton = _heading.getButtons() != null && !_heading.getButtons().isEmpty();

		sout.append("<tr class=\"tableTitleRow\">");
		sout.append("<th colspan=\"").append(_columnCount).append("\" >");

		sout.append("<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
		sout.append("<tr>");

		// title cell
		sout.append("<td class=\"tableTitle\">").append(heading).append("</td>");

		// button cell
		if (hasButton) {
			sout.append("<td class=\"tableActions\">");
			sout.append(prButtons(inRequestContext));
			sout.append("</td>");
		}

		// The required-field cell reuses the tableActions class and comes after the buttons cell.
		if (_heading.isShowRequiredMessage()) {
			PropertyKey rk = FrameworkPropertyKeys.LABEL_REQUIRED_FIELD_DESCRIPTION;
			String requiredFieldLabel = mt.getMessage(rk);
			sout.append("<td class=\"tableActions\">").append(requiredFieldLabel).append("</td>");
		}

		sout.append("</tr>");
		sout.append("</table>");

		sout.append("</th>");
		sout.append("</tr>");


		return sout.toString();
	}

	private String prButtons(WebRequestContext inRequestContext) {
		StringBuffer sout = new StringBuffer();

		List<ClickElement> buttons = _heading.getButtons();
		if (buttons != null && !buttons.isEmpty()) {
			// A non-breaking-space span comes first, then each click element is rendered into the
			// same buffer in list order.
			sout.append("<span class=\"button\">&nbsp;</span>");

			for (ClickElement button : buttons) {
                RenderController.renderClickElement(sout, inRequestContext, button);
			}
		}

		return sout.toString();
	}
}
