package com.talbero.framework.ulc.server.application.controller.table;

import com.talbero.framework.FrameworkLabelPropertyKeys;
import com.talbero.framework.ulc.server.application.controller.IController;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCLabel;

/**
 * A line under a table telling how many rows the table's current model has.
 */
public class TableMetaInfoPanelController implements IController {

	public TableMetaInfoPanelController(ITableViewController inTableViewController) {
		_tableViewController = inTableViewController;
	}

	@Override
	public ULCComponent getComponent() {
		return _label;
	}

	@Override
	public void dispose() {
	}

	private final ITableViewController _tableViewController;

	/**
	 * Its text is read from the table each time, so it follows model changes.
	 */
	private final ULCLabel _label = new ULCLabel() {
		@Override
		public String getText() {
			int rowCount = _tableViewController.getTableView().getTable().getRowCount();
			return ViewHelper.getTranslation(PropertyKeyFactory.valueOf(FrameworkLabelPropertyKeys.LABEL__TABLE_ROW_COUNT,
					new Object[]{rowCount}));
		}
	};
}
