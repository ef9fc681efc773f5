/*
 * Lays out a form's field items in a two-column table, placing each item on the left or the right
 * according to its column placement; an item with no placement counts as left. A left item is held
 * back until the next item shows whether it gets a right partner. A right item closes a row shared
 * with the held-back left item, and a lone left item gets a row to itself. The whole output is
 * wrapped in a single table element.
 */
package com.talbero.framework.web.variforms;

import com.talbero.framework.presentation.variforms.api.FormContentTree;
import com.talbero.framework.presentation.variforms.api.FormFieldItem;
import com.talbero.framework.presentation.variforms.api.HorizontallyAlignable;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.view.FieldUsageRenderer;

import java.util.Collection;

import org.apache.log4j.Logger;

public class TwoColumnRowsRenderer extends RowsRenderer {

	public TwoColumnRowsRenderer() {
		super();
	}

	public String render(WebRequestContext inRequestContext, WidgetModel inModel) {

		if(_form.isActionAllowed(_action)) {
			FormContentTree fc = _form.getFormContent(_action);
			Collection items = fc.getItems();

			@SuppressWarnings({"deprecation"})
			FieldUsageRenderer fur = new FieldUsageRenderer(inRequestContext);

			StringBuilder sb = new StringBuilder(100);

			sb.append("<table border=\"0\" cellspacing=\"1\" cellpadding=\"3\" class=\"formTable\">");

			WebVariformFieldItem pendingLeftVariformFieldItem = null;

			for(Object o : items) {
				// Only items that implement HorizontallyAlignable take part, and each is cast to
				// FormFieldItem.
				if(o instanceof HorizontallyAlignable) {
					FormFieldItem ffi = (FormFieldItem) o;

					WebVariformFieldItem wvfi = new WebVariformFieldItem(ffi, inRequestContext);
					if (_formPopulator != null) {
						wvfi.setValue(_formPopulator.getMasterValue(ffi.getFieldId()));
					}
					HorizontallyAlignable.ColumnPlacementEnum cpe = ffi.getColumnPlacement();
                    if(cpe == null)
                        cpe = HorizontallyAlignable.ColumnPlacementEnum.LEFT_SIDE;

                    // When a left item arrives while another left item is pending, the pending one
                    // is flushed as its own row with 4 passed to renderLabelAndFieldCells, against
                    // 2 for each half of a shared row. For placements left, right, left, left: row
                    // one pairs the first two items, row two holds the third alone, and the fourth
                    // is flushed after the loop.
                    if(cpe.equals(HorizontallyAlignable.ColumnPlacementEnum.LEFT_SIDE)) {
                        if(pendingLeftVariformFieldItem != null) {
                            sb.append(fur.renderTrTag());
                            sb.append(fur.renderLabelAndFieldCells(pendingLeftVariformFieldItem, 4));
                            sb.append(fur.renderTrCloseTag());
                        }
                        pendingLeftVariformFieldItem = wvfi;
                    } else {
                        sb.append(fur.renderTrTag());
                        if(pendingLeftVariformFieldItem != null) {
                            sb.append(fur.renderLabelAndFieldCells(pendingLeftVariformFieldItem, 2));
                            pendingLeftVariformFieldItem = null;
                            sb.append(fur.renderLabelAndFieldCells(wvfi, 2));
                        } else {
                            // A right item with no pending left item gets an empty two-column cell
                            // first, so it still lands in the right half.
                            sb.append("<td colspan=\"2\">&nbsp;</td>");
                            sb.append(fur.renderLabelAndFieldCells(wvfi, 2));
                        }
                        sb.append(fur.renderTrCloseTag());
                    }
				}
			}
            // A left item still pending after the last item is written as its own full-width row.
            if(pendingLeftVariformFieldItem != null) {
                sb.append(fur.renderTrTag());
                sb.append(fur.renderLabelAndFieldCells(pendingLeftVariformFieldItem, 4));
                sb.append(fur.renderTrCloseTag());
            }
			sb.append("</table>");
			return sb.toString();
		} else {
			LOGGER.error("Action " + _action + " not allowed on form " + _form.toString()); //NOCHECK
			return null;
		}
	}

	private static final Logger LOGGER = Logger.getLogger(TwoColumnRowsRenderer.class);

}
