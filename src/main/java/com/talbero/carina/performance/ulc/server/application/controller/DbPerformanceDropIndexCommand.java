/*
 * Handles the drop-index action of the database index table: it checks the selected index row,
 * asks for confirmation and, on YES, has the index manager bean drop the index and then reloads
 * the table. Only indexes whose diff is "Extra", ignoring case, and that are not database specific
 * get as far as the question. Unlike the create command, failure is detected by an exception from
 * the index manager rather than by a returned flag.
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

import org.apache.log4j.Logger;

public class DbPerformanceDropIndexCommand extends AbstractUiEntityCommand {
    /**
     * Registers under the drop-index label; the controller is kept for reloading the table after a
     * successful drop.
     */
    public DbPerformanceDropIndexCommand(DbPerformanceIndexTableViewController inDbPerformanceIndexTableViewController) {
        super(FrameworkPropertyKeys.LABEL__DB_DROP_INDEX, null, null, false, false);
        _dbPerformanceIndexTableViewController = inDbPerformanceIndexTableViewController;
    }

    @Override
    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        // Only the first primary key is used, and it must be an ICarinaIndex; a null entry leads
        // to the diff error below.
        final ICarinaIndex index = (ICarinaIndex) inPrimaryKeys[0];
        if (index != null && "Extra".equalsIgnoreCase(index.getIndexDiff())) { //can only drop extra indexes
            // An extra index that is database specific gets its own error and no confirmation.
            if (index.isDatabaseSpecific()) {
                OptionDialog.showError(getParentWindow(),
                        FrameworkUiPropertyKeys.DROP_SPECIFIC_INDEX_ERROR,
                        FrameworkUiPropertyKeys.DROP_INDEX_ERROR_TITLE);

            } else {
                String[] params = {index.getTableName()};
                final PropertyKey questionKey = PropertyKeyFactory.valueOf(FrameworkUiPropertyKeys.PROMPT_DROP_INDEX, params);
                OptionDialog.showQuestion(questionKey, FrameworkUiPropertyKeys.DROP_INDEX_DONE_TITLE, ButtonTypes.YES_NO, new AbstractCarinaOptionCommand() {
                    @Override
                    protected void safeExecute(ButtonType inOption) {
                        // Any answer other than YES, null included, drops nothing and only sets
                        // the status bar message.
                        if (!ButtonType.YES.equals(inOption)) {
                            //Aborted by the user
                            final PropertyKey message = FrameworkUiPropertyKeys.LABEL__INDEX_NOT_DROPPED;
                            ControllerHelper.setStatusBarMessage(message);
                        } else {
                            //Drop the index
                            dropIndex(index);
                        }
                    }
                });
            }
        } else {
            // Shown for a null index or for any diff other than "Extra".
            OptionDialog.showError(getParentWindow(),
                    FrameworkUiPropertyKeys.DROP_INDEX_DIFF_ERROR,
                    FrameworkUiPropertyKeys.DROP_INDEX_ERROR_TITLE);
        }
    }

    /**
     * Runs inside the confirmation callback, after the user answered YES.
     */
    private void dropIndex(ICarinaIndex inCarinaIndex) {
        // Both the bean lookup and the drop sit inside the try, so a failure in either is handled
        // the same way.
        try {
            IIndexManager indexManager = (IIndexManager) Roastery.getBean("indexManager");
            indexManager.dropIndex(inCarinaIndex);
        } catch (Exception ex) {
            // The log line names the index, its table and its columns together with the exception,
            // at info level.
            LOGGER.info("index " + inCarinaIndex.getIndexName() + " on table " + inCarinaIndex.getTableName() + " for columns " + inCarinaIndex.getColumnNames() + " was not dropped\n" + ex);
            OptionDialog.showError(getParentWindow(),
                    FrameworkUiPropertyKeys.DROP_INDEX_CONSTR_ERROR,
                    FrameworkUiPropertyKeys.DROP_INDEX_ERROR_TITLE);
            // Returning here skips the success dialog and the reload, so the table keeps the rows
            // it had.
            return;
        }

        ULCWindow parentWindow = getParentWindow();
        OptionDialog.showInformation(parentWindow,
                FrameworkUiPropertyKeys.DROP_INDEX_DONE,
                FrameworkUiPropertyKeys.DROP_INDEX_DONE_TITLE);

        //refresh
        MetafieldIdList viewableFields = _dbPerformanceIndexTableViewController.getViewableFields();
        // Re-reads all indexes for the viewable fields and replaces the table model's values; the
        // model must be a ValueHolderTableModel for the cast to hold. Exceptions raised here are
        // outside the try and are not turned into the drop error.
        List<ValueObject> valueObjects = _dbPerformanceIndexTableViewController.
                getDbPerformanceBizFacade().getDatabaseIndexes(viewableFields);
        ((ValueHolderTableModel) _dbPerformanceIndexTableViewController.getTableView().getTable().getModel())
                .replaceValues(valueObjects);
    }

    private DbPerformanceIndexTableViewController _dbPerformanceIndexTableViewController;
    private static final Logger LOGGER = Logger.getLogger(DbPerformanceDropIndexCommand.class);
}
