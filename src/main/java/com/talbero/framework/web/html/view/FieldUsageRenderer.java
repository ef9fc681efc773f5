/*
 * Turns field usages into table markup at three levels: a whole row, the label and value cells, or
 * a single value cell. The display mode chooses the markup at each level. Editable fields get a
 * label with error and help icons, view-only fields get a plain label, and hidden fields get only
 * a hidden value cell. Any other mode is logged and yields null. The value itself is drawn by the
 * widget that RenderController picks for the field's widget type and subtype. A per-instance row
 * counter is advanced by every opening row tag, so numbering runs across all rows written through
 * one renderer.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.metafields.GuiWidgetType;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.Renderable;
import com.talbero.framework.web.html.model.FieldUsageModel;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class FieldUsageRenderer {

	private static final Logger LOGGER = Logger.getLogger(FieldUsageRenderer.class);

    final WebRequestContext _requestContext;

    public FieldUsageRenderer(WebRequestContext inRequestContext) {
        _requestContext = inRequestContext;
    }

    /**
	 * Render a full table row, including table row tags.
	 *
	 * <pre>
	 *     <tr>
	 *       <td>Field1 Label</td>
	 *       <td>Field1 Value</td>
	 *     </tr>
	 * </pre>
	 * @param inFieldUsage field usage to render
	 * @return rendered output
	 */
	@Nullable
	public String renderRowField(FieldUsage inFieldUsage) {
        // Two columns means one label cell plus a value cell with no colspan.
        return renderRowField(inFieldUsage, 2);
    }

    /**
     * Render a full table row, including table row tags.
     * <p/>
     * <pre>
     *     <tr>
     *       <td>Field1 Label</td>
     *       <td>Field1 Value</td>
     *     </tr>
     * </pre>
     *
     * @param inFieldUsage field usage to render
     * @return rendered output
     */
    @Nullable
    public String renderRowField(FieldUsage inFieldUsage, int inColumnCount) {
        // Editable and view-only rows differ only in their cells, so they share the numbered tr
        // tag. The hidden branch writes its own hidden tr and does not advance the row counter.
        if (inFieldUsage.getDisplayMode() == DisplayMode.EDITABLE || inFieldUsage.getDisplayMode() == DisplayMode.VIEW_ONLY) {
            StringBuilder s = new StringBuilder();
            s.append(renderTrTag());
            s.append(renderLabelAndFieldCells(inFieldUsage, inColumnCount));
            s.append("</tr>");
            return s.toString();

        } else if (inFieldUsage.getDisplayMode() == DisplayMode.HIDDEN) {
            return "<tr style=\"display:none\">" + renderLabelAndFieldCells(inFieldUsage, inColumnCount) + "</tr>";

        } else {
            LOGGER.error("Unknown display mode for field " + inFieldUsage.getFieldId() + " in mode " + inFieldUsage.getDisplayMode());
            return null;
        }
    }


    /**
	 * Render just the label and field cells.
	 *
	 * <pre>
	 *       <td>Field1 Label</td>
	 *       <td>Field1 Value</td>
	 * </pre>
	 * @param inFieldUsage field usage to render
	 * @return rendered output
	 */
	@Nullable
	public String renderLabelAndFieldCells(FieldUsage inFieldUsage, int inColumnCount) {
        // The value cell gets inColumnCount - 1 columns because the label takes one; with 3
        // columns the value cell spans 2.
        if (inFieldUsage.getDisplayMode() == DisplayMode.EDITABLE) {
			StringBuffer s = new StringBuffer();

            FieldLabelRenderer flr = new FieldLabelRenderer(inFieldUsage);
			String errMsg = inFieldUsage.getLocalizedError();
			// The error icon is always attached, but it renders nothing when the localized error
			// is empty.
			flr.setErrorIconRenderer(new FieldErrorIconRenderer(inFieldUsage.getFieldId(), errMsg));
			flr.setHelpIconRenderer(new FieldHelpIconRenderer(inFieldUsage.getFieldId()));
			flr.setIncludeTdTag(true);

            RenderController.render(s, _requestContext, flr, inFieldUsage);
            s.append(renderCellField(inFieldUsage, inColumnCount - 1));
			return s.toString();

        } else if (inFieldUsage.getDisplayMode() == DisplayMode.VIEW_ONLY) {
			StringBuffer s = new StringBuffer();

            FieldLabelRenderer flr = new FieldLabelRenderer(inFieldUsage);
			flr.setIncludeTdTag(true);

            RenderController.render(s, _requestContext, flr, inFieldUsage);
            s.append(renderCellField(inFieldUsage, inColumnCount - 1));
			return s.toString();


        } else if (inFieldUsage.getDisplayMode() == DisplayMode.HIDDEN) {
            // Hidden fields get no label cell, only the hidden value cell.
            return renderCellField(inFieldUsage, inColumnCount - 1);

		} else {
			LOGGER.error("Unknown display mode for field " + inFieldUsage.getFieldId() + " in mode " + inFieldUsage.getDisplayMode());
			return null;
		}
	}


	@Nullable
	public String renderCellField(FieldUsage inFieldUsage) {
        return renderCellField(inFieldUsage, 1);
    }


    /**
     * Always returns "", so renderCellField adds no attribute text; a subclass can return
     * attribute text to be placed in each td.
     */
    public String getCellId(FieldUsage inFieldUsage) {
        return "";
    }

    /**
	 * Render a field usage in a table cell, including table cell tags.
	 *
	 * <pre>
	 *     <td>Field1 Value</td>
	 * </pre>
	 * @param inFieldUsage field usage to render
	 * @return rendered output
	 */
	@Nullable
	public String renderCellField(FieldUsage inFieldUsage, int inColumnCount) {

        String cellId = getCellId(inFieldUsage);

        // if there is a cell id, format it properly
        String paddedCellId = StringUtils.isBlank(cellId) ? cellId : " " + cellId + " ";

        if (inFieldUsage.getDisplayMode() == DisplayMode.EDITABLE) {
			StringBuilder sb = new StringBuilder();

            sb.append("<td").append(paddedCellId).append(" class=\"inputTd\"");

			// A count of 1 or less writes no colspan, which HTML treats as a span of one.
			if (inColumnCount > 1) {
				sb.append(" colspan=\"").append(inColumnCount).append("\"");
			}

			// make the date column sortable
			Object value = inFieldUsage.getValue();
			// A Date value is also written as its milliseconds since the epoch in a sortValue
			// attribute, a number that orders the same way as the dates.
			if(value != null && value instanceof Date){
				sb.append(" sortValue=\"").append(((Date) value).getTime()).append("\"");
			}

			sb.append(">");
			sb.append(writeField(inFieldUsage));
			sb.append("</td>\n");

			return sb.toString();

        } else if (inFieldUsage.getDisplayMode() == DisplayMode.VIEW_ONLY) {

            GuiWidgetType widgetType = inFieldUsage.getWidgetType();
            // only prices are right aligned
            boolean alignRight = widgetType == GuiWidgetType.PRICE;
            StringBuilder s = new StringBuilder();
            if (alignRight) {
                s.append("<td").append(paddedCellId).append(" style=\"text-align:right\"");
            } else {
                s.append("<td").append(paddedCellId);
            }
			if (inColumnCount > 1) {
				s.append(" colspan=\"").append(inColumnCount).append("\"");
			}

			// The HTML_NO_WRAP attribute must be a String or null; only the exact value "true"
			// adds nowrap.
			String noWrap = (String) inFieldUsage.getAttribute("HTML_NO_WRAP");
			if ("true".equals(noWrap)) {
				s.append(" nowrap ");
			}

			s.append(">");
			s.append(writeField(inFieldUsage));
			s.append("</td>\n");

			return s.toString();

        } else if (inFieldUsage.getDisplayMode() == DisplayMode.HIDDEN) {
            // Hidden cells take no colspan and no cell id.
            return "<td style=\"display:none\">" + writeField(inFieldUsage) + "</td>";

		} else {
			LOGGER.error("Unknown display mode for field " + inFieldUsage.getFieldId() + " in mode " + inFieldUsage.getDisplayMode());
			return null;
		}
	}

	@Nullable
	public String renderFieldUsage(FieldUsage inFieldUsage) {
		Renderable r = RenderController.getWidget(inFieldUsage.getWidgetType(), inFieldUsage.getWidgetSubType());

		// Only the three known modes pass. The widget draws the value and is handed the field
		// usage as its model.
		if (inFieldUsage.getDisplayMode() != DisplayMode.EDITABLE && inFieldUsage.getDisplayMode() != DisplayMode.VIEW_ONLY && inFieldUsage.getDisplayMode() != DisplayMode.HIDDEN) {
			LOGGER.error("Unknown display mode for field " + inFieldUsage.getFieldId() + " in mode " + inFieldUsage.getDisplayMode());
			return null;
		}

		return RenderController.render(_requestContext, r, inFieldUsage);
	}

	/**
	 * Render the field usage markup.
	 *
	 * @param inFieldUsage field usage to write
	 * @return printed markup
	 */
	@Nullable
	@Deprecated
	public String writeField(FieldUsage inFieldUsage) {
        return renderFieldUsage(inFieldUsage);
    }

	/**
	 * Render the field usage in a table cell.
	 *
	 * @param inFieldUsage field usage to write
	 * @return printed markup
	 */
	@Nullable
	@Deprecated
	public String writeCellField(FieldUsage inFieldUsage) {
        return renderCellField(inFieldUsage);
    }

	@Deprecated
	public StringBuffer writeRowCombinedFieldInput(FieldUsage inFieldModelLeft, FieldUsage inFieldModelRight, String inErrMsg) {
		StringBuffer s = new StringBuffer();
		s.append(renderTrTag());

        FieldLabelRenderer flr = new FieldLabelRenderer(inFieldModelLeft);
		// The label carries the left field's help and error icons, with inErrMsg shown as the left
		// field's error; the right field gets no label of its own.
		flr.setHelpIconRenderer( new FieldHelpIconRenderer(inFieldModelLeft.getFieldId()) );
		flr.setErrorIconRenderer(new FieldErrorIconRenderer(inFieldModelLeft.getFieldId(), inErrMsg));
		flr.setIncludeTdTag(true);

        RenderController.render(s, _requestContext, flr, inFieldModelLeft);

		s.append("<td align=\"left\" >");

		// Both value cells sit in one row of a nested table inside a single outer cell. That
		// nested row also calls renderTrTag, so one combined row uses two counter values.
		s.append("<table cellspacing=\"0\" cellpadding=\"0\">\n");
		s.append(renderTrTag());

        s.append(renderCellField(inFieldModelLeft));
        s.append(renderCellField(inFieldModelRight));

		s.append("</tr>\n");
		s.append("</table>\n");
		s.append("</td>\n");

		s.append("</tr>\n");

		return s;
	}

	public StringBuffer writeRowCombinedFieldOutput(FieldUsage inFieldModelLeft, FieldUsage inFieldModelRight) {
		StringBuffer s = new StringBuffer();

		s.append(renderTrTag());

        FieldLabelRenderer flr = new FieldLabelRenderer(inFieldModelLeft);
		flr.setIncludeTdTag(true);
        RenderController.render(s, _requestContext, flr, inFieldModelLeft);

		s.append("<td align=\"left\" >");
		s.append("<table cellspacing=\"0\" cellpadding=\"0\">\n");
		s.append(renderTrTag());

		// create two temp fields
		String safeValue = "";
		Object v;
		// Each value is copied as its toString text into a new VIEW_ONLY model, so both fields
		// render read-only whatever their own mode; a null value becomes "".
		v = inFieldModelLeft.getValue();
		if (v != null) {
			safeValue = v.toString();
		}
		FieldUsageModel tempFmLeft = new FieldUsageModel(inFieldModelLeft.getFieldId(), _requestContext.getIMetafieldDictionary());
		tempFmLeft.setValue(safeValue);
		tempFmLeft.setDisplayMode(DisplayMode.VIEW_ONLY);

        s.append(renderCellField(tempFmLeft));

			String safeValueRight = "";
			v = inFieldModelRight.getValue();
			if (v != null) {
				safeValueRight = v.toString();
			}
			FieldUsageModel tempFmRight = new FieldUsageModel(inFieldModelRight.getFieldId(), _requestContext.getIMetafieldDictionary());
			tempFmRight.setValue(safeValueRight);
		tempFmRight.setDisplayMode(DisplayMode.VIEW_ONLY);

        s.append(renderCellField(tempFmRight));

			s.append("</tr>\n");
			s.append("</table>\n");
			s.append("</td>\n");
			s.append("</tr>");

			return s;
		}

    /**
     * Render the tr tag for the next row.
     *
     * @return the rendered tr tag
     */
    public String renderTrTag() {
        // Incrementing first means the first row gets 1, the second gets 2, and so on.
        _rowCount++;
        return RenderUtils.renderTrTag(_rowCount);
    }

    public String renderTrCloseTag() {
        return "</tr>";
    }

    /**
     * Wraps the given cells in a numbered row, advancing the counter just as renderTrTag does.
     */
    public String renderTr(String inString) {
        return renderTrTag() + inString + "</tr>";
    }

    @Deprecated
	public StringBuffer writeCellFieldOutput(FieldUsageModel inFieldModel) {
		// The caller's model is switched to VIEW_ONLY and stays that way after the call.
		inFieldModel.setDisplayMode(DisplayMode.VIEW_ONLY);
        return new StringBuffer(renderCellField(inFieldModel));
	}

    /**
     * Starts at 0 and is changed only by renderTrTag.
     */
    private int _rowCount;
}
