/* Stand-in for Canoo ULC (not served by any registry): a plain class with only the members the project calls; nothing is drawn. */
package com.ulcjava.base.application.table;

import com.ulcjava.base.application.IRendererComponent;
import com.ulcjava.base.application.ULCLabel;
import com.ulcjava.base.application.ULCTable;

/**
 * Renders a cell as a label showing the value's text; the renderer itself is the component returned.
 */
public class DefaultTableCellRenderer extends ULCLabel implements ITableCellRenderer, IRendererComponent {

	public IRendererComponent getTableCellRendererComponent(ULCTable inTable, Object inValue, boolean inSelected, boolean inHasFocus,
															int inRow) {
		setText(inValue == null ? "" : inValue.toString());
		return this;
	}
}
