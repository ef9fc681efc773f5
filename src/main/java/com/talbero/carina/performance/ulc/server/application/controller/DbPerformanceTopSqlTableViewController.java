/*
 * Shows a top-SQL performance table whose rows come from the facade's getTopSql, re-fetches the
 * rows sorted by a column when its header is clicked, and opens a dialog with the full SQL text of
 * the selected row. createTableModel sets the viewable fields and an empty model;
 * configureTableView then installs the header listener and loads the first rows through
 * rebuildTableModel. The loading, sorting and refresh paths share _viewableFields and
 * _sortedMetafieldId. Without a facade, every path leaves the table empty.
 */
package com.talbero.carina.performance.ulc.server.application.controller;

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
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.controller.table.TableMetaInfoPanelController;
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
import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.application.table.ULCTableColumn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DbPerformanceTopSqlTableViewController extends DbPerformanceBaseTableViewController {


  public DbPerformanceTopSqlTableViewController(final String inTableVariformId, final String inFormVariformId) {
    super(inTableVariformId, inFormVariformId);
  }

  /**
   * Method rebuild the table model.
   */
  protected IMetafieldTableModel rebuildTableModel(final MetafieldId inMetafieldId, final boolean inIsAscending) {
    // Without a facade there is nothing to query, so an empty model with no fields, entity or
    // table definition is returned.
    if (_dbPerformanceBizFacade == null) {
      return new ValueHolderTableModel(Collections.emptyList(), null, null, null);
    }
    List< ValueObject > valueObjects = new ArrayList<>();
    try {
      // A failed query only raises the datasource alert; valueObjects stays the empty list, so the
      // table shows no rows instead of the exception propagating.
      valueObjects = _dbPerformanceBizFacade.getTopSql(_viewableFields, inMetafieldId, !inIsAscending);
    }catch (final Exception e) {
      alertsSystemDatasourceError();
    }
    final IMetafieldTableModel model = new ValueHolderTableModel(valueObjects, _viewableFields, getEntityName(), getTableDefinition());
    // The recorded ordering is the opposite of inIsAscending, which toggles the direction on each
    // header click: a table marked ascending is rebuilt with true and becomes marked descending,
    // and the next click passes false and marks it ascending again. The flag given to getTopSql
    // equals the ascending flag recorded here.
    if (inIsAscending) {
      model.setOrderings(new SortSequence(Ordering.desc(inMetafieldId)));
    } else {
      model.setOrderings(new SortSequence(Ordering.asc(inMetafieldId)));
    }
    return model;
  }



  @Override
  protected IMetafieldTableModel createTableModel() {
    if (_dbPerformanceBizFacade == null) {
      return new ValueHolderTableModel(Collections.emptyList(), null, null, null);
    }
    // Kept in a field because rebuildTableModel and the refresh command query with the same
    // columns.
    _viewableFields = getViewableFields();
    // Rows start empty; configureTableView loads the first data through rebuildTableModel.
    final IMetafieldTableModel model = new ValueHolderTableModel(Collections.<ValueObject>emptyList(),
                                                                 _viewableFields, null, null);
    // Marks descending on the default sort column, the same marking that the first
    // rebuildTableModel call with true produces.
    model.setOrderings(new SortSequence(Ordering.desc(_sortedMetafieldId)));
    return model;
  }

  @Override
  protected void configureTableView(final IMetafieldTableView inTableView) {
    super.configureTableView(inTableView);

    inTableView.getTable().getTableHeader().addActionListener(new AbstractCarinaActionListener() {
      @Override
      public void safeActionPerformed(final ActionEvent inEvent) {
        // Only clicks on a column header are handled; the column identifier is used as a
        // MetafieldId and becomes the new sort column.
        if (inEvent.getSource() instanceof ULCTableColumn) {
          final ULCTableColumn column = (ULCTableColumn) inEvent.getSource();
          final Object identifier = column.getIdentifier();
          final SortSequence sortings = ((IMetafieldTableModel) inTableView.getTable().getModel()).getOrderings();
          // Reads the direction of the model now shown, which rebuildTableModel then inverts; this
          // expects the model to carry at least one ordering, as the facade-backed models built
          // here do.
          boolean isAscending = sortings.get(0).isAscending();

          _sortedMetafieldId = (MetafieldId) identifier;
          final IMetafieldTableModel model = rebuildTableModel(_sortedMetafieldId, isAscending);
          inTableView.getTable().setModel(model);
        }
      }
    });

    // Loads the first rows, sorted by the current sort column and marked descending.
    IMetafieldTableModel model = rebuildTableModel(_sortedMetafieldId, true);
    inTableView.getTable().setModel(model);
    addSubController(TableLocation.SOUTH_OF_TABLE, new TableMetaInfoPanelController(this));
  }

  /**
   * Shows the full SQL text of the selected row in a dialog.
   * The SQL id or handle column of the row is used to look up the SQL text.
   */
  @Override
  protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
    // Without a form id no update command is created.
    return inFormId == null ? null : new ShowUpdateFormCommand(inFormId) {
      @Override
      public void execute(final String inEntityName, final Serializable[] inPrimaryKeys) {
        if (_dbPerformanceBizFacade != null) {
          int selectedRow = inTableView.getTable().getSelectedRow();
          String topSqlText = "";
          final ULCCarinaTableColumnModel columnModel = getTableView().getTable().getCarinaColumnModel();
          final int columnCount = columnModel.getColumnCount();
          // The first column whose identifier is the SQL id or SQL handle supplies the lookup key
          // from the selected row; if neither column is present, the dialog shows an empty text.
          for (int col = 0; col < columnCount; col++) {
            final ULCTableColumn column = columnModel.getColumn(col);
            final MetafieldId id = (MetafieldId) column.getIdentifier();
            final ULCMetafieldTable table = getTableView().getTable();
            if(id.equals(DbPerformanceGuiMetafield.DB_PERF_TOP_SQL_ID) || id.equals(DbPerformanceGuiMetafield.DB_PERF_TOP_SQL_HANDLE)) {
              Object sqlId = table.getValueAt(selectedRow, col);
              String userId = _dbPerformanceBizFacade.getUserId();
              // The full text is fetched for the facade's current user id, so the lookup runs once
              // per command execution.
              topSqlText = _dbPerformanceBizFacade.getFullSqlTextById(sqlId, userId);
              break;
            }
          }
          FieldUsage fieldUsage = new FieldUsageImp(FrameworkBizMetafield.SYSTEM_DEBUG_INFO, getUlcRequestContext());
          TextAreaFormWidget areaWidget = new TextAreaFormWidget(fieldUsage);
          areaWidget.setValue(topSqlText);
          // Disabled so the SQL text is shown but cannot be edited.
          areaWidget.setEnabled(false);
          ComponentWrapperLayoutPanel panel = new ComponentWrapperLayoutPanel(areaWidget.getComponent());
          ULCDialog dialog = ViewHelper.createDialog(ControllerHelper.getMainFrame(), panel.getComponent(), FrameworkUiPropertyKeys.TOP_SQL_TEXT, false);
          // Fixed size of 700 by 500 so long SQL statements get room.
          dialog.setSize(700, 500);
          dialog.setVisible(true);
        }
      }
    };
  }

  /**
   * RefreshCommand - To refresh the grid.
   */
  @Override
  protected IEntityCommand createRefreshCommand() {
    return new ResetPerformanceViewCommand();
  }

  /**
   * Refresh keeps the current sort column and direction and only replaces the rows.
   */
  private class ResetPerformanceViewCommand extends ResetFormCommand {

    @Override
    public void execute(final String inEntityName, final Serializable[] inPrimaryKeys) {
      // Without a facade the table stays empty, as createTableModel left it.
      if (_dbPerformanceBizFacade == null) {
        return;
      }
      final SortSequence sortings = ((IMetafieldTableModel) getTableView().getTable().getModel()).getOrderings();
      final boolean isAscending = sortings.get(0).isAscending();
      List<ValueObject> valueObjects = new ArrayList<>();
      try {
        // Passes the ascending flag recorded on the shown model, the same value rebuildTableModel
        // gave getTopSql for that ordering; on failure the alert is raised and the rows are
        // replaced with an empty list.
        valueObjects = _dbPerformanceBizFacade.getTopSql(_viewableFields, _sortedMetafieldId, isAscending);
      } catch (Exception e) {
        alertsSystemDatasourceError();
      }
      replaceValues(valueObjects);
    }
  }

  /**
   * Columns requested from the facade; set by createTableModel and null before it runs.
   */
  protected MetafieldIdList _viewableFields;
  /**
   * Column the top SQL is sorted by; starts at elapsed time, changes on each header click and is
   * reused by refresh.
   */
  protected MetafieldId _sortedMetafieldId = DbPerformanceGuiMetafield.DB_PERF_TOP_ELAPSED_TIME;
}
