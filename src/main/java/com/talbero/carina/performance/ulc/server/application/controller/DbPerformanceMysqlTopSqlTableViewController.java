/*
 * Controls the MySQL Top SQL table. It sorts by query time, adds four slow-log commands to the
 * drop-down button pane, and watches navigation so the user can stop logging when leaving the
 * view. The constructor sets the sort column and registers a navigation listener with the shared
 * listener manager. internalDispose removes that listener again. configureTableView wires the
 * set-time, start, stop and flush commands, each bound to this controller so they can reach its
 * facade. On deactivation the listener checks the inherited facade and asks before stopping a
 * running slow-query log.
 */
package com.talbero.carina.performance.ulc.server.application.controller;

import com.talbero.framework.FrameworkLabelPropertyKeys;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.navigation.INavigationListenerManager;
import com.talbero.framework.ulc.server.application.controller.navigation.NodeNavigationListener;
import com.talbero.framework.ulc.server.application.controller.table.ITableActionDescription;
import com.talbero.framework.ulc.server.application.controller.table.TableActionDescription;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.navigation.INavigation;
import com.talbero.framework.ulc.server.application.view.message.OptionDialog;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.ulc.server.application.view.table.TableViewOption;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.web.DbPerformanceGuiMetafield;

import org.apache.log4j.Logger;

/**
 * Table view controller for "Top SQL" table.
 *
 */
public class DbPerformanceMysqlTopSqlTableViewController extends DbPerformanceTopSqlTableViewController {

  /** @see DbPerformanceTopSqlTableViewController#DbPerformanceTopSqlTableViewController(String, String) */
  public DbPerformanceMysqlTopSqlTableViewController(String inTableVariformId, String inFormVariformId) {
    super(inTableVariformId, inFormVariformId);
    // Sets the sort key inherited from the parent controller so the table is ordered by query
    // time.
    _sortedMetafieldId = DbPerformanceGuiMetafield.DB_PERF_TOP_QUERY_TIME;
    // The listener is registered during construction, so it is live before the view is shown and
    // stays live until internalDispose.
    attachNodeListener();
  }

  @Override
  protected void configureTableView(IMetafieldTableView inTableView) {
    super.configureTableView(inTableView);
    // One location list is shared by all four commands, so they all appear together in the
    // drop-down button pane.
    final TableLocation.TableLocationList menuLocations = new TableLocation.TableLocationList();
    menuLocations.add(TableLocation.DROP_DOWN_BUTTON_PANE);

    // add the "set slow log time" command
    addActionElement(FrameworkUserActions.SELECT_ACTION, FrameworkUserActions.SET_SLOW_LOG_TIME, SET_SLOW_LOG_TIME_ACTION_DESCRIPTION,
                     menuLocations, new DbPerformanceMysqlSetSlowLogTimeCommand(this));
    // add the "start slow log" command
    addActionElement(FrameworkUserActions.SELECT_ACTION, FrameworkUserActions.START_SLOW_LOG, START_SLOW_LOG_ACTION_DESCRIPTION,
                     menuLocations, new DbPerformanceMysqlStartSlowQueryLogCommand(this));
    // add the "stop slow log" command
    addActionElement(FrameworkUserActions.SELECT_ACTION, FrameworkUserActions.STOP_SLOW_LOG, STOP_SLOW_LOG_ACTION_DESCRIPTION,
                     menuLocations, new DbPerformanceMysqlStopSlowQueryLogCommand(this));
    // add the "flush slow log" command
    addActionElement(FrameworkUserActions.SELECT_ACTION, FrameworkUserActions.FLUSH_SLOW_LOG, FLUSH_SLOW_LOG_ACTION_DESCRIPTION,
                     menuLocations, new DbPerformanceMysqlFlushSlowQueryLogCommand(this));
  }

  /**
   * Attach node listener to node where table view controller is placed. On exit from node user is asked if he wants to
   * stop slow queries log
   */
  private void attachNodeListener() {
    // Only deactivation matters here; activation is deliberately left empty.
    _navigationListener = new NodeNavigationListener(this) {
      @Override
      protected void handleNavigationNodeActivated(INavigation inNavigation) {
        //does nothing
      }

      @Override
      protected void handleNavigationNodeDeactivated(INavigation inNavigation) {
        try {
          // This reads the inherited facade directly. Any exception from the check or the question
          // dialog, for example when the view was never fully configured, is caught below, so
          // leaving the node is never blocked.
          if (_dbPerformanceBizFacade.isSlowQueryLogStarted()) {
            PropertyKey questionKey = PropertyKeyFactory.valueOf(FrameworkUiPropertyKeys.PROMPT_STOP_SLOW_QUERIES_LOG_ON_LEAVE, null);
            OptionDialog.showQuestion(questionKey,
                    FrameworkUiPropertyKeys.STOP_SLOW_LOG_TITLE,
                    ButtonTypes.YES_NO,
                    new AbstractCarinaOptionCommand() {

                      @Override
                      protected void safeExecute(ButtonType inOption) {
                        // Declining leaves logging running and only notes it in the status bar.
                        if (!ButtonType.YES.equals(inOption)) {
                          PropertyKey message = FrameworkUiPropertyKeys.LABEL__SLOW_LOG_NOT_STOPPED;
                          ControllerHelper.setStatusBarMessage(message);
                        }
                        else {
                          // Unlike the stop command, this path has no BizFailure handling of its
                          // own. The surrounding try covers the callback only if the dialog runs
                          // it before showQuestion returns.
                          _dbPerformanceBizFacade.stopSlowQueryLog();
                          ControllerHelper.setStatusBarMessage(FrameworkUiPropertyKeys.LABEL__SLOW_LOG_STOPPING);
                        }
                      }
                    });
          }
        }
        catch (Exception e)
        {
          // Problems during the leave check are logged as a warning only, and navigation
          // continues.
          LOGGER.warn("DbPerformanceMysqlTopSqlTableViewController: leaving misconfigured view, no deactivation necessary");
        }
      }
    };
    // The global manager holds the listener, which is why internalDispose must remove it.
    INavigationListenerManager manager = ControllerHelper.getNavigationListenerManager();
    manager.addNavigationListener(_navigationListener);
  }

  @Override
  protected void internalDispose() {
    // The listener is unregistered before the parent's disposal, so a later node change cannot
    // prompt about a controller that has been disposed.
    INavigationListenerManager manager = ControllerHelper.getNavigationListenerManager();
    manager.removeNavigationListener(_navigationListener);
    // Dropping the reference lets the listener and its captured controller be collected.
    _navigationListener = null;
    super.internalDispose();
  }

  /**
   * The four slow-log action descriptions share the same shape: the label key string, the label
   * itself, no icon, the label again, and the trailing option.
   */
  public static final ITableActionDescription SET_SLOW_LOG_TIME_ACTION_DESCRIPTION =
                                                new TableActionDescription(FrameworkLabelPropertyKeys.LABEL__DB_SET_LOG_TIME.getKey(),
                                                FrameworkLabelPropertyKeys.LABEL__DB_SET_LOG_TIME, null, FrameworkLabelPropertyKeys.LABEL__DB_SET_LOG_TIME,
                                                null, null, TableViewOption.TRAILING);
  public static final ITableActionDescription START_SLOW_LOG_ACTION_DESCRIPTION =
                                                new TableActionDescription(FrameworkLabelPropertyKeys.LABEL__DB_START_LOG.getKey(),
                                                FrameworkLabelPropertyKeys.LABEL__DB_START_LOG, null, FrameworkLabelPropertyKeys.LABEL__DB_START_LOG,
                                                null, null, TableViewOption.TRAILING);
  public static final ITableActionDescription STOP_SLOW_LOG_ACTION_DESCRIPTION =
                                                new TableActionDescription(FrameworkLabelPropertyKeys.LABEL__DB_STOP_LOG.getKey(),
                                                FrameworkLabelPropertyKeys.LABEL__DB_STOP_LOG, null, FrameworkLabelPropertyKeys.LABEL__DB_STOP_LOG,
                                                null, null, TableViewOption.TRAILING);
    public static final ITableActionDescription FLUSH_SLOW_LOG_ACTION_DESCRIPTION =
                                                  new TableActionDescription(FrameworkLabelPropertyKeys.LABEL__DB_FLUSH_LOG.getKey(),
                                                  FrameworkLabelPropertyKeys.LABEL__DB_FLUSH_LOG, null, FrameworkLabelPropertyKeys.LABEL__DB_FLUSH_LOG,
                                                  null, null, TableViewOption.TRAILING);

  /**
   * Set in attachNodeListener and cleared in internalDispose; between the two it is the object
   * registered with the navigation manager.
   */
  private NodeNavigationListener _navigationListener;

  private static final Logger LOGGER = Logger.getLogger(DbPerformanceMysqlTopSqlTableViewController.class);
}
