/*
 * Builds and refreshes a table of database storage information (datafile rows), sorted by datafile
 * name. createTableModel stores the viewable field list it uses, and the refresh command reads
 * that stored list, so a refresh repeats the query with the same fields as the last model built
 * with a facade.
 */
package com.talbero.carina.performance.ulc.server.application.controller;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.query.common.api.SortSequence;
import com.talbero.framework.ulc.server.application.model.table.IMetafieldTableModel;
import com.talbero.framework.ulc.server.application.model.table.ValueHolderTableModel;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.web.DbPerformanceGuiMetafield;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//View controller class for performance related datafile info
//User may refresh the table
public class DbPerformanceDatafileTableViewController extends DbPerformanceBaseTableViewController {

    private MetafieldIdList _viewableFields;

    public DbPerformanceDatafileTableViewController(String inTableVariformId) {
        super(inTableVariformId);
    }

    @Override
    protected IMetafieldTableModel createTableModel() {
        // Without a facade the table gets an empty model with no fields, entity or definition, and
        // the viewable fields are not recorded.
        if (_dbPerformanceBizFacade == null) {
            return new ValueHolderTableModel(Collections.emptyList(), null, null, null);
        }
        _viewableFields = getViewableFields();
        List<ValueObject> valueObjects = new ArrayList<>();

        // A failure to read storage info alerts the user and leaves the list empty, so the table
        // is still built, just with no rows.
        try {
            valueObjects = _dbPerformanceBizFacade.getDatabaseStorageInfo(_viewableFields);
        } catch (final Exception e) {
            alertsSystemDatasourceError();
        }
        IMetafieldTableModel model = new ValueHolderTableModel(valueObjects, _viewableFields, getEntityName(), getTableDefinition());
        // The initial ordering is ascending by datafile name; the model keeps it as its sort
        // sequence.
        model.setOrderings(new SortSequence(Ordering.asc(DbPerformanceGuiMetafield.DB_PERF_DATAFILE_NAME)));
        return model;
    }

    @Override
    protected IEntityCommand createRefreshCommand() {
        return new ResetPerformanceViewCommand();
    }

    private class ResetPerformanceViewCommand extends ResetFormCommand {

        @Override
        public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
            // Same fallback as createTableModel: on error the alert is raised and the table is
            // replaced with an empty list rather than kept as it was.
            List<ValueObject> valueObjects = new ArrayList<>();
            try {
                valueObjects = _dbPerformanceBizFacade.getDatabaseStorageInfo(_viewableFields);
            } catch (final Exception e) {
                alertsSystemDatasourceError();
            }
            replaceValues(valueObjects);
        }
    }
}
