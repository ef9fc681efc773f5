package com.talbero.framework.ulc.server.application.view.table;

import com.talbero.framework.metafields.MetafieldId;
import com.ulcjava.base.application.table.ITableCellRenderer;

/**
 * Gives the renderer of a field's column.
 */
public interface ITableCellRendererProvider {

	ITableCellRenderer getTableCellRenderer(MetafieldId inMetafieldId);
}
