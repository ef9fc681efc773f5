package com.talbero.framework.ulc.server.extension;

import com.ulcjava.base.application.table.ULCTableColumnModel;

/**
 * Column model of the metafield tables; each column's identifier is the metafield it shows.
 */
public class ULCCarinaTableColumnModel extends ULCTableColumnModel {
}
