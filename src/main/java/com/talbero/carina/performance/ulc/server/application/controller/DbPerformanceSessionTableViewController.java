/*
 * Shows database sessions in a table sorted ascending by session status, refreshes them in place,
 * and replaces the update action with a dialog showing the full SQL text of the selected session.
 * createTableModel fetches sessions for the viewable fields and caches that field list for the
 * refresh command. The update command scans the displayed columns for the first one that
 * identifies SQL (session SQL id, top SQL handle or process id). It passes that cell of the
 * selected row to the facade, then shows the returned text in a disabled text area inside a 700 by
 * 500 dialog.
 */
package com.talbero.carina.performance.ulc.server.application.controller;

import com.talbero.framework.DbPerformanceBizMetafield;
import com.talbero.framework.FrameworkBizMetafield;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.metafields.FieldUsageImp;
import com.talbero.framework.query.common.api.SortSequence;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.model.table.IMetafieldTableModel;
import com.talbero.framework.ulc.server.application.model.table.ValueHolderTableModel;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.widget.TextAreaFormWidget;
import com.talbero.framework.ulc.server.application.view.panel.ComponentWrapperLayoutPanel;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.ulc.server.application.view.table.ULCMetafieldTable;
import com.talbero.framework.ulc.server.extension.ULCCarinaTableColumnModel;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.web.DbPerformanceGuiMetafield;
import com.ulcjava.base.application.ULCDialog;
import com.ulcjava.base.application.table.ULCTableColumn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("serial")
public class DbPerformanceSessionTableViewController extends DbPerformanceBaseTableViewController {

    /**
     * Set only by createTableModel when a facade exists; the refresh command reads it.
     */
    private MetafieldIdList _viewableFields;

    public DbPerformanceSessionTableViewController(String inTableVariformId,String inFormVariformId) {
        super(inTableVariformId,inFormVariformId);
    }

    public DbPerformanceSessionTableViewController(String inTableVariformId) {
        super(inTableVariformId);
    }

    @Override
    protected IMetafieldTableModel createTableModel() {
        if (_dbPerformanceBizFacade == null) {
            // Without a facade the model has no rows, fields, entity or table definition.
            return new ValueHolderTableModel(Collections.emptyList(), null, null, null);
        }
        _viewableFields = getViewableFields();
        List<ValueObject> valueObjects = new ArrayList<ValueObject>();
        try{
            valueObjects = _dbPerformanceBizFacade.getSessions(_viewableFields);

        }catch (Exception e){
        	// A failed fetch raises the datasource alert and leaves the empty list, so the table
        	// is built with no rows.
        	alertsSystemDatasourceError();               
        }
        IMetafieldTableModel model =new ValueHolderTableModel(valueObjects, _viewableFields, getEntityName(), getTableDefinition());
        model.setOrderings(new SortSequence(Ordering.asc(DbPerformanceGuiMetafield.DB_PERF_SESS_STATUS)));

        return model;
    }

    @Override
    protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView){
        // A null form id yields no update command at all; otherwise this anonymous command's
        // execute opens the SQL text dialog.
        return inFormId == null ? null :  new ShowUpdateFormCommand(inFormId){
            public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
                // Without a facade the command does nothing.
                if(_dbPerformanceBizFacade != null) {
                    int selectedRow = inTableView.getTable().getSelectedRow();
                    // Stays empty if no identifying column is displayed, which leads to the
                    // not-available message below.
                    String sqlText = "";
                    ULCCarinaTableColumnModel columnModel = getTableView().getTable().getCarinaColumnModel();
                    final int columnCount = columnModel.getColumnCount();
                    MetafieldId id;
                    ULCTableColumn column;
                    // Columns are visited in column-model order, so the first identifying column
                    // found wins. For example, if the process id column comes before the SQL id
                    // column, the process id is sent to the facade.
                    for (int col = 0; col < columnCount; col++) {
                        column = columnModel.getColumn(col);
                        // Each column identifier is cast to MetafieldId before being compared with
                        // the three identifying fields.
                        id = (MetafieldId) column.getIdentifier();
                        ULCMetafieldTable table = getTableView().getTable();
                        if (id.equals(DbPerformanceGuiMetafield.DB_PERF_SESS_SQL_ID) || id.equals(DbPerformanceGuiMetafield.DB_PERF_TOP_SQL_HANDLE)||id.equals(DbPerformanceBizMetafield.DB_PERF_PROCESS_ID) ){
                            // The raw cell value at the selected row is passed to the facade
                            // unchanged, whatever its type.
                            Object sqlId = table.getValueAt (selectedRow,col);
                            sqlText = _dbPerformanceBizFacade.getFullSqlTextById(sqlId);
                            break;
                        }
                    }

                    // Null or empty text, whether from no matching column or an empty facade
                    // result, shows an info message and skips the dialog.
                    if(StringUtils.isEmpty(sqlText)){
                        infoIsNotAvailable(FrameworkUiPropertyKeys.TOP_SQL_TEXT);                        
                        return;
                    }
                    // The text area is built from the debug-info field's usage, then filled and
                    // disabled so the SQL is shown but cannot be edited.
                    FieldUsage fieldUsage = new FieldUsageImp(FrameworkBizMetafield.SYSTEM_DEBUG_INFO, getUlcRequestContext());
                    TextAreaFormWidget areaWidget = new TextAreaFormWidget(fieldUsage);
                    areaWidget.setValue(sqlText);
                    areaWidget.setEnabled(false);
                    ComponentWrapperLayoutPanel panel = new ComponentWrapperLayoutPanel(areaWidget.getComponent());
                    ULCDialog dialog = ViewHelper.createDialog(ControllerHelper.getMainFrame(), panel.getComponent(), FrameworkUiPropertyKeys.TOP_SQL_TEXT, false);
                    dialog.setSize(700, 500);
                    dialog.setVisible(true);
                }
            }
        };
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
                // Reuses the field list cached at model creation so refreshed rows fit the
                // existing columns.
                valueObjects=_dbPerformanceBizFacade.getSessions(_viewableFields);
            }catch (Exception e){
            	alertsSystemDatasourceError();
            }
            // After a failed fetch this still runs with the empty list, clearing the table's rows.
            replaceValues(valueObjects);
        }
    }
}
