package com.talbero.framework.ulc.server.application.view.table;

/**
 * How a metafield table view shows its columns.
 */
public interface IMetafieldTableViewConfiguration {

	ITableCellRendererProvider getCellRendererProvider();
}
