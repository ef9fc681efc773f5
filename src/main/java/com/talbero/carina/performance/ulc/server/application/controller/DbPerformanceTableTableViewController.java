/*
 * Shows database tables sorted ascending by table name and colours cells by full-table-scan
 * frequency. createTableModel fetches rows for the viewable fields and caches that field list, and
 * the refresh command reuses the list to replace the rows in place. createTableViewConfiguration
 * wraps the parent's renderer provider so every column uses ApplicationTablesRenderer. That
 * renderer maps the text of the four frequency constants to their own colour names, UNKNOWN to
 * grey, and clears the background for other non-percentage values.
 */
package com.talbero.carina.performance.ulc.server.application.controller;

import com.talbero.carina.performance.utils.DbPerformanceConstants;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.query.common.api.SortSequence;
import com.talbero.framework.ulc.server.application.model.table.IMetafieldTableModel;
import com.talbero.framework.ulc.server.application.model.table.ValueHolderTableModel;
import com.talbero.framework.ulc.server.application.view.ColorHelper;
import com.talbero.framework.ulc.server.application.view.table.DefaultMetafieldTableViewConfiguration;
import com.talbero.framework.ulc.server.application.view.table.DelegatingTableCellRendererProvider;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableViewConfiguration;
import com.talbero.framework.ulc.server.application.view.table.ITableCellRendererProvider;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.web.DbPerformanceGuiMetafield;
import com.ulcjava.base.application.IRendererComponent;
import com.ulcjava.base.application.ULCTable;
import com.ulcjava.base.application.table.DefaultTableCellRenderer;
import com.ulcjava.base.application.table.ITableCellRenderer;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("serial")
public class DbPerformanceTableTableViewController extends DbPerformanceBaseTableViewController {

    /**
     * Set only by createTableModel when a facade exists; the refresh command reads it.
     */
    private MetafieldIdList _viewableFields;

    public DbPerformanceTableTableViewController(String inTableVariformId) {
        super(inTableVariformId);
    }

    @Override
    protected IMetafieldTableModel createTableModel() {
        if (_dbPerformanceBizFacade == null) {
            // Without a facade the model has no rows, fields, entity or table definition.
            return new ValueHolderTableModel(Collections.emptyList(), null, null, null);
        }
        _viewableFields = getViewableFields();
        // Not wrapped in try/catch, so a facade exception propagates out of createTableModel
        // rather than raising the datasource alert.
        List<ValueObject> valueObjects = _dbPerformanceBizFacade.getDatabaseTables(_viewableFields);
        IMetafieldTableModel model =new ValueHolderTableModel(valueObjects, _viewableFields, getEntityName(), getTableDefinition());
        model.setOrderings(new SortSequence(Ordering.asc(DbPerformanceGuiMetafield.DB_PERF_TABLE_NAME)));
        return model;
    }

    @Override
    protected IMetafieldTableViewConfiguration createTableViewConfiguration() {
        IMetafieldTableViewConfiguration configuration = super.createTableViewConfiguration();
        // Only a default configuration gets the replacement renderer provider; any other
        // configuration is returned unchanged.
        if (configuration instanceof DefaultMetafieldTableViewConfiguration) {
            DefaultMetafieldTableViewConfiguration defaultConfiguration = (DefaultMetafieldTableViewConfiguration) configuration;
            ITableCellRendererProvider cellRendererProvider = new DelegatingTableCellRendererProvider(defaultConfiguration.getCellRendererProvider()) {
                @Override
                public ITableCellRenderer getTableCellRenderer(MetafieldId inMetafieldId) {
                    // Ignores the metafield id, so every column gets a fresh frequency renderer.
                    return new ApplicationTablesRenderer();
                }
            };
            defaultConfiguration.setCellRendererProvider(cellRendererProvider);
        }
        return configuration;
    }

    @Override
    protected IEntityCommand createRefreshCommand() {
        return new ResetPerformanceViewCommand();
    }

    private class ResetPerformanceViewCommand extends ResetFormCommand {
        @Override
        public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
            // Without a facade the table stays empty, as createTableModel left it.
            if (_dbPerformanceBizFacade == null) {
                return;
            }
            // Reuses the field list cached at model creation so the refreshed rows fit the
            // existing columns.
            List<ValueObject> valueObjects = _dbPerformanceBizFacade.getDatabaseTables(_viewableFields);
            replaceValues(valueObjects);
        }
    }

    protected static class ApplicationTablesRenderer extends DefaultTableCellRenderer {
        public IRendererComponent getTableCellRendererComponent(ULCTable inTable, Object inValue, boolean inSelected, boolean inHasFocus, int inRow) {
            // The constant's string is compared with the cell value using equals, so the match is
            // exact and case-sensitive, and a value that is not a String never matches.
            if (inValue != null && DbPerformanceConstants.FTS_FREQUENCY.Often.toString().equals(inValue)) {
                setBackground(ColorHelper.convertColorFromName(DbPerformanceConstants.FTS_FREQUENCY.Often.getBackgroundColorName()));
            } else if (inValue != null && DbPerformanceConstants.FTS_FREQUENCY.Occasionally.toString().equals(inValue)) {
                setBackground(ColorHelper.convertColorFromName(DbPerformanceConstants.FTS_FREQUENCY.Occasionally.getBackgroundColorName()));
            } else if (inValue != null && DbPerformanceConstants.FTS_FREQUENCY.Rarely.toString().equals(inValue)) {
                setBackground(ColorHelper.convertColorFromName(DbPerformanceConstants.FTS_FREQUENCY.Rarely.getBackgroundColorName()));
            } else if (inValue != null && DbPerformanceConstants.FTS_FREQUENCY.Never.toString().equals(inValue)) {
                setBackground(ColorHelper.convertColorFromName(DbPerformanceConstants.FTS_FREQUENCY.Never.getBackgroundColorName()));
            } else if (inValue != null && "UNKNOWN".equalsIgnoreCase(inValue.toString())) {
                setBackground(ColorHelper.convertColorFromName("grey"));
            } else if (inValue != null && inValue.toString().endsWith("%")) {
                // percentage values keep their current background
            } else {
                // Anything else, including null, clears any colour this renderer instance set for
                // an earlier cell.
                setBackground(null);
            }
            return super.getTableCellRendererComponent(inTable, inValue, inSelected, inHasFocus, inRow);
        }
    }
}
