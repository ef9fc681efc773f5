/*
 * Specialises the database table view for MySQL in two ways. It adds a fragmentation-info action
 * to the drop-down button pane. It also replaces the cell renderers with one that colours
 * percentage cells by size. configureTableView adds the action once the inherited setup has run.
 * createTableViewConfiguration wraps the inherited renderer provider only when the configuration
 * is the default implementation; for any other configuration type it returns the configuration
 * without colouring.
 */
package com.talbero.carina.performance.ulc.server.application.controller;

import com.talbero.framework.FrameworkLabelPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.ulc.server.application.controller.table.ITableActionDescription;
import com.talbero.framework.ulc.server.application.controller.table.TableActionDescription;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.ColorHelper;
import com.talbero.framework.ulc.server.application.view.FrameworkIcons;
import com.talbero.framework.ulc.server.application.view.table.DefaultMetafieldTableViewConfiguration;
import com.talbero.framework.ulc.server.application.view.table.DelegatingTableCellRendererProvider;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableViewConfiguration;
import com.talbero.framework.ulc.server.application.view.table.ITableCellRendererProvider;
import com.talbero.framework.ulc.server.application.view.table.TableViewOption;
import com.ulcjava.base.application.IRendererComponent;
import com.ulcjava.base.application.ULCTable;
import com.ulcjava.base.application.table.ITableCellRenderer;

/**
 *   MySql table view controller
 */
public class DbPerformanceMysqlTableTableViewController extends DbPerformanceTableTableViewController {

  /**
   * Constructor
   *
   * @param inTableVariformId Table variform reference
   */
  public DbPerformanceMysqlTableTableViewController(String inTableVariformId) {
    super(inTableVariformId);
  }

  /**
   * Adds the fragmentation info action to the table view.
   *
   * @param inTableView
   *         The tableView which is to be configured.
   */
  @Override
  protected void configureTableView(IMetafieldTableView inTableView) {
    // The inherited setup runs first so that the fragmentation action is added to a view already
    // configured by the parent.
    super.configureTableView(inTableView);
    // add the gather fragmentation info action
    addActionElement(FrameworkUserActions.SELECT_ACTION, FrameworkUserActions.GATHER_FRAGMENTATION_INFO,
                    FRAGMENT_INFO_ACTION_DESCRIPTION,
                     TableLocation.DROP_DOWN_BUTTON_PANE,
                     new DbPerformanceGatherTableFragmentationCommand(this));
  }

  /**
   * Shared description for the fragmentation action: it uses the fragmentation-info label and an
   * inspect icon and is placed with the trailing option.
   */
  public static final ITableActionDescription FRAGMENT_INFO_ACTION_DESCRIPTION =
      new TableActionDescription(FrameworkLabelPropertyKeys.LABEL__DB_FRAGMENTATION_INFO.getKey(),
                                 FrameworkLabelPropertyKeys.LABEL__DB_FRAGMENTATION_INFO,
                                 FrameworkIcons.INSPECT_16x16_NORMAL,
                                 FrameworkLabelPropertyKeys.LABEL__DB_FRAGMENTATION_INFO,
                                 null, null, TableViewOption.TRAILING);

  @Override
  protected IMetafieldTableViewConfiguration createTableViewConfiguration(){
    IMetafieldTableViewConfiguration configuration = super.createTableViewConfiguration();

    // Only the default configuration exposes a renderer provider to replace; other configuration
    // types pass through untouched and get no colouring.
    if(configuration instanceof DefaultMetafieldTableViewConfiguration){
      final DefaultMetafieldTableViewConfiguration defaultConfiguration = (DefaultMetafieldTableViewConfiguration)configuration;

      // The wrapper keeps the original provider as its delegate, but the override below answers
      // every request itself.
      final ITableCellRendererProvider cellRendererProvider = new DelegatingTableCellRendererProvider(defaultConfiguration.getCellRendererProvider()){
        @Override
        public ITableCellRenderer getTableCellRenderer(MetafieldId inMetafieldId) {
            // Every column, whatever its metafield id, gets a new MySQL renderer on each call, so
            // the colouring logic sees all cells.
            return new ApplicationMysqlTablesRenderer();
        }
      };

      defaultConfiguration.setCellRendererProvider(cellRendererProvider);
    }

    return configuration;
  }

  /**
   * Custom cell renderer highlighting percentage values of MySql tables
   *
   */
  private static class ApplicationMysqlTablesRenderer extends ApplicationTablesRenderer {
    /**
     * Colors the background of cells whose value ends with % according to the percentage.
     * @see ITableCellRenderer#getTableCellRendererComponent(com.ulcjava.base.application.ULCTable, Object, boolean, boolean, int)
    */
    @Override
    public IRendererComponent getTableCellRendererComponent(ULCTable inTable, Object inValue, boolean inSelected, boolean inHasFocus, int inRow) {
      // Only values whose text ends with % are coloured; other cells keep whatever background the
      // renderer already has.
      if (inValue != null && inValue.toString().endsWith("%")){
        try {
          StringBuilder stringBuilder = new StringBuilder(inValue.toString());
          // Dropping the trailing % leaves the number, so "45%" becomes "45" and parses to 45. A
          // bare "%" leaves an empty string, and a decimal such as "12.5%" leaves "12.5"; both
          // make parseInt throw, and the catch below leaves the background as it was.
          stringBuilder.deleteCharAt(inValue.toString().length() - 1);
          int ratioValue = Integer.parseInt(stringBuilder.toString());
          // Bands: 70 and above is red, 31 to 69 is orange, 10 to 30 is yellow, and anything below
          // 10 clears the colour. For example, 45 is orange and 30 is yellow.
          if(ratioValue >= 70){
            setBackground(ColorHelper.convertColorFromName("red"));
          } else if(ratioValue > 30){
            setBackground(ColorHelper.convertColorFromName("orange"));
          } else if(ratioValue >= 10){
            setBackground(ColorHelper.convertColorFromName("yellow"));
          } else {
            // Clearing the background matters because the same renderer object may have been
            // coloured by an earlier cell.
            setBackground(null);
          }
        } catch (Exception ignore) {
          //do nothing
        }
      }
      // The background is set before the parent builds the component, so the parent renders with
      // the chosen colour.
      return super.getTableCellRendererComponent(inTable, inValue, inSelected, inHasFocus, inRow);
    }
  }
}
