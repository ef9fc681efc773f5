package com.talbero.framework.ulc.server.application.controller.table;

import com.talbero.framework.ulc.server.application.controller.IController;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;

/**
 * Controls a table view; the view is built when first asked for.
 */
public interface ITableViewController extends IController {

	IMetafieldTableView getTableView();
}
