/*
 * Builds a table of database parameter rows fetched from the performance facade and sorted
 * ascending by parameter name, and refreshes those rows in place. createTableModel caches the
 * viewable field list in _viewableFields, and the refresh command reuses that cached list, so
 * createTableModel must run before any refresh.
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

@SuppressWarnings("serial")
public class DbPerformanceParameterTableViewController extends DbPerformanceBaseTableViewController {

    /**
     * Set only by createTableModel, and only when a facade exists; otherwise it stays null.
     */
    private MetafieldIdList _viewableFields;

    public DbPerformanceParameterTableViewController(String inTableVariformId) {
        super(inTableVariformId);
    }

    @Override
    protected IMetafieldTableModel createTableModel() {
        if (_dbPerformanceBizFacade == null) {
            // Without a facade the model has no rows, fields, entity or table definition, so
            // nothing is fetched or sorted.
            return new ValueHolderTableModel(Collections.emptyList(), null, null, null);
        }
        _viewableFields = getViewableFields();
        List<ValueObject> valueObjects = new ArrayList<ValueObject>();
        try{
            valueObjects = _dbPerformanceBizFacade.getDatabaseParameters(_viewableFields);

        }catch (Exception e){
        	// Any fetch failure raises the datasource alert and falls through with the empty list,
        	// so the table is built with no rows.
        	alertsSystemDatasourceError();               
        }
        IMetafieldTableModel model =new ValueHolderTableModel(valueObjects, _viewableFields, getEntityName(), getTableDefinition());
        model.setOrderings(new SortSequence(Ordering.asc(DbPerformanceGuiMetafield.DB_PERF_PARAMETER_NAME)));

        return model;
    }

    @Override
    protected IEntityCommand createRefreshCommand() {
        return new ResetPerformanceViewCommand();
    }

    private class ResetPerformanceViewCommand extends ResetFormCommand {
        @Override
        public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
            List<ValueObject> valueObjects = new ArrayList<ValueObject>();
            try{
                // Uses the field list cached at model creation, so the refreshed rows match the
                // columns already shown.
                valueObjects = _dbPerformanceBizFacade.getDatabaseParameters(_viewableFields);
            }catch (Exception e){
            	alertsSystemDatasourceError();            
            }
            // After a failed fetch this still runs with the empty list, clearing the table's rows.
            replaceValues(valueObjects);
        }
    }

}
