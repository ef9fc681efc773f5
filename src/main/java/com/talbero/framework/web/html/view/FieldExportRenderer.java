package com.talbero.framework.web.html.view;

import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.web.context.WebRequestContext;

/**
 * Renders a cell as a CSV value instead of HTML markup.
 */
public class FieldExportRenderer extends FieldUsageRenderer {


	public FieldExportRenderer(WebRequestContext inRequestContext) {
		super(inRequestContext);
	}

	@Override
	public String renderCellField(FieldUsage inFieldUsage) {

        String cellContent = inFieldUsage.getDisplayValue();

        // double quote any quotes in the string
        if (cellContent.indexOf('"') > -1) {
            // Quotes are doubled before the value is wrapped, so the wrapping quotes are not
            // doubled too. For example, a"b,c becomes "a""b,c".
            cellContent = cellContent.replaceAll("\"", "\"\"");
        }

        // surround a string with a comma in it by quotes
        if (cellContent.indexOf(',') > -1 || cellContent.indexOf('"') > -1) {
            cellContent = "\"" + cellContent + "\"";
        }

        return cellContent;
	}
}
