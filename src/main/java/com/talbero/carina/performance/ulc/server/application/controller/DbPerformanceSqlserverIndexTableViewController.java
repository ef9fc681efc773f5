/*
 * Adds two things to the index table controller: a drop-down action that gathers index
 * fragmentation info, and colour-coded percentage cells. configureTableView adds the action after
 * the parent's own setup and binds it to a fragmentation command that receives this controller.
 * createTableViewConfiguration wraps the parent's renderer provider so every column gets
 * ApplicationSqlserverIndexesRenderer. That renderer sets a background by percentage band and then
 * delegates to the inherited index renderer.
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

@SuppressWarnings("serial")
public class DbPerformanceSqlserverIndexTableViewController extends DbPerformanceIndexTableViewController {

    public DbPerformanceSqlserverIndexTableViewController(String inTableVariformId, String inFormVariformId) {
        super(inTableVariformId, inFormVariformId);
    }

    @Override
    protected void configureTableView(IMetafieldTableView inTableView) {
        super.configureTableView(inTableView);
        // Runs after super.configureTableView so the parent's setup is done first; the action sits
        // in the drop-down button pane.
        addActionElement(
                FrameworkUserActions.SELECT_ACTION,
                FrameworkUserActions.GATHER_FRAGMENTATION_INFO,
                FRAGMENT_INFO_ACTION_DESCRIPTION,
                TableLocation.DROP_DOWN_BUTTON_PANE,
                new DbPerformanceGatherIndexFragmentationCommand(this)
        );
    }

    /**
     * Takes its key, label and second label argument from the fragmentation label, uses the 16x16
     * inspect icon, and passes the trailing view option.
     */
    public static final ITableActionDescription FRAGMENT_INFO_ACTION_DESCRIPTION = new TableActionDescription(FrameworkLabelPropertyKeys.LABEL__DB_FRAGMENTATION_INFO.getKey(), FrameworkLabelPropertyKeys.LABEL__DB_FRAGMENTATION_INFO, FrameworkIcons.INSPECT_16x16_NORMAL, FrameworkLabelPropertyKeys.LABEL__DB_FRAGMENTATION_INFO, null, null, TableViewOption.TRAILING);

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
                    // Ignores the metafield id, so every column receives a fresh renderer of this
                    // type and percentage colouring applies to all columns.
                    return new ApplicationSqlserverIndexesRenderer();
                }
            };
            defaultConfiguration.setCellRendererProvider(cellRendererProvider);
        }
        return configuration;
    }

    protected static class ApplicationSqlserverIndexesRenderer extends ApplicationIndexesRenderer {
        public IRendererComponent getTableCellRendererComponent(ULCTable inTable, Object inValue, boolean inSelected, boolean inHasFocus, int inRow) {
            // Only values whose text ends in % get a background set here; other values go straight
            // to the parent renderer.
            if (inValue != null && inValue.toString().endsWith("%")) {
                try {
                    StringBuilder stringBuilder = new StringBuilder(inValue.toString());
                    // Strips the trailing %, so "42%" becomes "42".
                    stringBuilder.deleteCharAt(inValue.toString().length() - 1);
                    // Only whole numbers parse; "12.5%" throws and falls to the catch, leaving the
                    // background unchanged.
                    int ratioValue = Integer.parseInt(stringBuilder.toString());
                    // Bands: 5 to 30 is yellow, 31 to 74 orange, 75 and above red, and anything
                    // below 5, including negatives, clears the background. For example, "30%" is
                    // yellow, "31%" orange and "75%" red.
                    if (ratioValue >= 5 && ratioValue <= 30) {
                        setBackground(ColorHelper.convertColorFromName("yellow"));
                    } else if (ratioValue > 30 && ratioValue < 75) {
                        setBackground(ColorHelper.convertColorFromName("orange"));
                    } else if (ratioValue >= 75) {
                        setBackground(ColorHelper.convertColorFromName("red"));
                    } else {
                        setBackground(null);
                    }
                } catch (Exception e) {
                    // non-numeric percentage values keep their current background
                }
            }
            // The inherited index renderer builds and returns the component in every case.
            return super.getTableCellRendererComponent(inTable, inValue, inSelected, inHasFocus, inRow);
        }
    }
}
