/*
 * Handles the create-index action of the database index table: it checks the selected index row,
 * asks the user to confirm, and then has the index manager bean create the index and reloads the
 * table. The confirmation answer arrives in an option callback, so the creation and the reload run
 * inside that callback rather than in execute itself. The index table controller given to the
 * constructor supplies the viewable fields, the facade that re-reads the indexes and the table
 * model to update.
 */
package com.talbero.carina.performance.ulc.server.application.controller;

import com.talbero.carina.performance.utils.ICarinaIndex;
import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.IIndexManager;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.presentation.ui.message.OptionDialog;
import com.talbero.framework.ulc.server.application.controller.AbstractUiEntityCommand;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.model.table.ValueHolderTableModel;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.ulcjava.base.application.ULCWindow;

import java.io.Serializable;
import java.util.List;

/**
 * Creates the database index in corresponding database table
 * Creation is possible only for "Missed" or "Missed FK" (in diffs field) and not-database specific
 */
public class DbPerformanceCreateIndexCommand extends AbstractUiEntityCommand {

    /**
     * Registers the command under the create-index label with the base class; the controller is
     * kept only for the reload after a successful create.
     */
    public DbPerformanceCreateIndexCommand(DbPerformanceIndexTableViewController inDbPerformanceIndexTableViewController) {
        super(FrameworkPropertyKeys.LABEL__DB_CREATE_INDEX, null, null, false, false);
        _dbPerformanceIndexTableViewController = inDbPerformanceIndexTableViewController;
    }

    @Override
    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        // Only the first key is read, and it must be an ICarinaIndex or the cast fails; a null
        // entry goes to the generic error branch below.
        final ICarinaIndex index = (ICarinaIndex) inPrimaryKeys[0];
        if (index != null && ("Missed".equalsIgnoreCase(index.getIndexDiff()) || "Missed FK".equalsIgnoreCase(index.getIndexDiff()))) { //can only create missed indexes
            // A database specific index is refused with its own error even when its diff allows
            // creation, and no question is asked.
            if (index.isDatabaseSpecific()) {
                OptionDialog.showError(getParentWindow(),
                        FrameworkUiPropertyKeys.CREATE_SPECIFIC_INDEX_ERROR,
                        FrameworkUiPropertyKeys.CREATE_INDEX_ERROR_TITLE);

            } else {
                // The table name is the only parameter substituted into the confirmation prompt.
                String[] params = {index.getTableName()};
                final PropertyKey questionKey = PropertyKeyFactory.valueOf(FrameworkUiPropertyKeys.PROMPT_CREATE_INDEX, params);
                OptionDialog.showQuestion(questionKey, FrameworkUiPropertyKeys.CREATE_INDEX_DONE_TITLE, ButtonTypes.YES_NO, new AbstractCarinaOptionCommand() {
                    @Override
                    protected void safeExecute(ButtonType inOption) {
                        // Any answer other than YES, including a null option, leaves the database
                        // untouched and only reports this in the status bar.
                        if (!ButtonType.YES.equals(inOption)) {
                            //Aborted by the user
                            final PropertyKey message = FrameworkUiPropertyKeys.LABEL__INDEX_NOT_CREATED;
                            ControllerHelper.setStatusBarMessage(message);
                        } else {
                            //Create the index
                            addIndex(index);
                        }
                    }
                });
            }
        } else {
            // Reached for a null index or for any diff other than the two accepted values, which
            // are compared ignoring case.
            OptionDialog.showError(getParentWindow(),
                    FrameworkUiPropertyKeys.CREATE_INDEX_MISSED_ERROR,
                    FrameworkUiPropertyKeys.CREATE_INDEX_ERROR_TITLE);
        }
    }

    /**
     * Success is read from the boolean the index manager returns; on false the user sees an error
     * and the table is not reloaded, so its rows keep showing the old state.
     */
    private void addIndex(ICarinaIndex inCarinaIndex) {
        IIndexManager indexManager = (IIndexManager) Roastery.getBean("indexManager");
        if (indexManager.addIndex(inCarinaIndex)) {
            ULCWindow parentWindow = getParentWindow();
            OptionDialog.showInformation(parentWindow,
                    FrameworkUiPropertyKeys.CREATE_INDEX_DONE,
                    FrameworkUiPropertyKeys.CREATE_INDEX_DONE_TITLE);

            //refresh
            MetafieldIdList viewableFields = _dbPerformanceIndexTableViewController.getViewableFields();
            // Reloads every index for the controller's viewable fields and swaps them into the
            // table model, which must be a ValueHolderTableModel for the cast to hold, so the
            // table shows the database after the create.
            List<ValueObject> valueObjects = _dbPerformanceIndexTableViewController.
                    getDbPerformanceBizFacade().getDatabaseIndexes(viewableFields);
            ((ValueHolderTableModel) _dbPerformanceIndexTableViewController.getTableView().getTable().getModel())
                    .replaceValues(valueObjects);
        } else {
            OptionDialog.showError(getParentWindow(),
                    FrameworkUiPropertyKeys.CREATE_INDEX_ERROR,
                    FrameworkUiPropertyKeys.CREATE_INDEX_ERROR_TITLE);
        }
    }

    private DbPerformanceIndexTableViewController _dbPerformanceIndexTableViewController;
}
