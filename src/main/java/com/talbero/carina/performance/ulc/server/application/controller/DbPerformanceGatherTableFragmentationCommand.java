/*
 * Adds fragmentation ratios to the database table listing. It loads the table rows for the
 * viewable fields, matches each row to the database's table fragmentation entries by table name
 * ignoring case, and writes the ratio as a percent string into the row. The user is then told the
 * info was gathered, and the table model's values are replaced with the updated rows.
 */
package com.talbero.carina.performance.ulc.server.application.controller;

import com.talbero.carina.performance.persistence.IDbPerformanceBizFacade;
import com.talbero.carina.performance.utils.ICarinaIndex;
import com.talbero.framework.DbPerformanceBizMetafield;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.persistence.util.DatabaseUtils;
import com.talbero.framework.presentation.ui.message.OptionDialog;
import com.talbero.framework.ulc.server.application.model.table.ValueHolderTableModel;
import com.talbero.framework.util.ValueObject;

import java.util.List;
import java.util.Map;

public class DbPerformanceGatherTableFragmentationCommand extends AbstractDbPerformanceGatherInfoCommand {

    public DbPerformanceGatherTableFragmentationCommand(DbPerformanceBaseTableViewController inDbPerformanceTableViewController) {
        super(inDbPerformanceTableViewController);
    }

    @Override
    protected void gatherInfo() {
        IDbPerformanceBizFacade perfBizFacade = _dbPerformanceTableViewController.getDbPerformanceBizFacade();
        List<ValueObject> tables = perfBizFacade.getDatabaseTables(_dbPerformanceTableViewController.getViewableFields());
        List<Map<String, Object>> fragmentationInfo = perfBizFacade.getTableFragmentationInfo();
        // Each fragmentation entry is checked against each table, so when several entries match
        // one table, the last one processed sets the ratio.
        for (ValueObject table : tables) {
            String tableName = table.getFieldAsString(DbPerformanceBizMetafield.DB_PERF_TABLE_NAME);
            for (Map<String, Object> tableFragmentation : fragmentationInfo) {
                String tableNameFromMap = (String) tableFragmentation.get(ICarinaIndex.TABLE_NAME_MFID);
                if(tableName.equalsIgnoreCase(tableNameFromMap)){ //if the table name matches, copy the fragm ratio to the table
                    try {
                        // The ratio comes from the entry's INDEX_FRAGM_MFID key; a value that
                        // cannot be converted logs a warning and leaves the row's ratio field
                        // unchanged.
                        double fragmentationRatio = DatabaseUtils.objectToDouble(tableFragmentation.get(ICarinaIndex.INDEX_FRAGM_MFID));
                        // For example, 4.6 becomes "05%" and 25.3 becomes "25%". Only ratios above
                        // 0 that round below 10 get the leading zero.
                        StringBuilder ratioString = new StringBuilder(Math.round(fragmentationRatio) + "%");
                        // Exactly 0 yields "0%", and 9.5 rounds up to 10, giving "10%" without
                        // padding.
                        if(Math.round(fragmentationRatio) < 10 && fragmentationRatio > 0) //two digit ratio
                            ratioString = new StringBuilder("0" + ratioString);
                        table.setFieldValue(DbPerformanceBizMetafield.DB_PERF_FRAGM_RATIO, ratioString.toString()); //fragmentation ratio as a String to display % sign
                    } catch (Exception ex) {
                        LOGGER.warn("Inconsistent fragmentation info. Cannot be converted to a ratio");
                    }
                }
            }
        }
        // The same row objects that were edited in place are passed to the model, so no conversion
        // step is needed here.
        OptionDialog.showInformation(FrameworkUiPropertyKeys.FRAGMENTATION_INFO_GATHERED, FrameworkUiPropertyKeys.GATHER_FRAGMENTATION_INFO_TITLE);
        ((ValueHolderTableModel) _dbPerformanceTableViewController.getTableView().getTable().getModel()).replaceValues(tables);
    }
}
