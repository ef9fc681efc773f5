/*
 * Specialises the database table view for Oracle by replacing the cell renderers with one that
 * colours percentage cells by size. When the inherited configuration is the default
 * implementation, createTableViewConfiguration wraps its renderer provider so every column uses
 * the Oracle renderer. For any other configuration type it returns the configuration without
 * colouring. The Oracle bands are lower than the MySQL ones: 50 and above is red, 11 to 49 is
 * orange, 2 to 10 is yellow, and anything lower clears the colour.
 */
package com.talbero.carina.performance.ulc.server.application.controller;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.ulc.server.application.view.ColorHelper;
import com.talbero.framework.ulc.server.application.view.table.DefaultMetafieldTableViewConfiguration;
import com.talbero.framework.ulc.server.application.view.table.DelegatingTableCellRendererProvider;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableViewConfiguration;
import com.talbero.framework.ulc.server.application.view.table.ITableCellRendererProvider;
import com.ulcjava.base.application.IRendererComponent;
import com.ulcjava.base.application.ULCTable;
import com.ulcjava.base.application.table.ITableCellRenderer;

/**
 *   Oracle table view controller
 */
public class DbPerformanceOracleTableTableViewController extends DbPerformanceTableTableViewController {

  /**
   * Constructor
   *
   * @param inTableVariformId Table variform reference
   */
  public DbPerformanceOracleTableTableViewController(String inTableVariformId) {
    super(inTableVariformId);
  }

  @Override
  protected IMetafieldTableViewConfiguration createTableViewConfiguration() {
    IMetafieldTableViewConfiguration configuration = super.createTableViewConfiguration();

    // Only the default configuration has a settable renderer provider; any other type is returned
    // as is.
    if (configuration instanceof DefaultMetafieldTableViewConfiguration) {
      final DefaultMetafieldTableViewConfiguration defaultConfiguration = (DefaultMetafieldTableViewConfiguration)configuration;

      final ITableCellRendererProvider cellRendererProvider = new DelegatingTableCellRendererProvider(defaultConfiguration.getCellRendererProvider()) {
        @Override
        public ITableCellRenderer getTableCellRenderer(MetafieldId inMetafieldId) {
          // Every column gets a new Oracle renderer for each request, regardless of metafield id.
          return new ApplicationOracleTablesRenderer();
        }
      };

      defaultConfiguration.setCellRendererProvider(cellRendererProvider);
    }

    return configuration;
  }

  private static class ApplicationOracleTablesRenderer extends ApplicationTablesRenderer {
    /**
     * Colors the background of cells whose value ends with % according to the percentage.
     * @see ITableCellRenderer#getTableCellRendererComponent(com.ulcjava.base.application.ULCTable, Object, boolean, boolean, int)
     */
    @Override
    public IRendererComponent getTableCellRendererComponent(ULCTable inTable, Object inValue, boolean inSelected, boolean inHasFocus, int inRow) {
      if (inValue != null && inValue.toString().endsWith("%")) {
        String stringValue = inValue.toString();
        // Short values get a leading zero. A bare "%" becomes "0%", which parses as 0 and clears
        // the colour instead of failing. "5%" becomes "05%", which still parses as 5.
        if (stringValue.length() < 3){
          stringValue = "0" + stringValue;
        }
        try {
            StringBuilder stringBuilder = new StringBuilder(stringValue);
            stringBuilder.deleteCharAt(stringValue.length() - 1);
            int ratioValue = Integer.parseInt(stringBuilder.toString());
            // For example, "50%" gives red, "11%" gives orange, "10%" gives yellow and "1%" clears
            // the colour. A value that doesn't parse, such as "3.5%", leaves the background
            // unchanged.
            if(ratioValue >= 50){
              setBackground(ColorHelper.convertColorFromName("red"));
            } else if(ratioValue > 10){
              setBackground(ColorHelper.convertColorFromName("orange"));
            } else if(ratioValue >= 2){
              setBackground(ColorHelper.convertColorFromName("yellow"));
            } else {
              setBackground(null);
            }
        } catch (Exception ignore) {
           //do nothing
        }
      }
      // The colour is chosen before the parent builds the component, so the parent's rendering
      // uses it.
      return super.getTableCellRendererComponent(inTable, inValue, inSelected, inHasFocus, inRow);
    }
  }
}
