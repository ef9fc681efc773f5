/*
 * Adds fragmentation ratios to the index table. It gets the indexes known to the application,
 * converts them to database index maps, and matches each one against the database's fragmentation
 * rows by table and index name, ignoring case. A match replaces the map's fragmentation entry with
 * a percent string, and the updated maps are then turned into value objects for the viewable
 * fields and put into the table model. The user is told the info was gathered before the table is
 * refreshed.
 */
package com.talbero.carina.performance.ulc.server.application.controller;

import com.talbero.carina.performance.persistence.IDbPerformanceBizFacade;
import com.talbero.carina.performance.utils.ICarinaIndex;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.util.DatabaseUtils;
import com.talbero.framework.presentation.ui.message.OptionDialog;
import com.talbero.framework.ulc.server.application.model.table.ValueHolderTableModel;
import com.talbero.framework.util.ValueObject;

import java.util.List;
import java.util.Map;

public class DbPerformanceGatherIndexFragmentationCommand extends AbstractDbPerformanceGatherInfoCommand {

    public DbPerformanceGatherIndexFragmentationCommand(DbPerformanceBaseTableViewController inDbPerformanceTableViewController) {
        super(inDbPerformanceTableViewController);
    }

    @Override
    protected void gatherInfo() {
        IDbPerformanceBizFacade perfBizFacade = _dbPerformanceTableViewController.getDbPerformanceBizFacade();
        List<ICarinaIndex> carinaIndexes = perfBizFacade.getCarinaIndexes();
        List<Map<Object, Object>> databaseIndexes = perfBizFacade.convertToDatabaseIndexes(carinaIndexes);
        List<Map<String, Object>> fragmentationInfo = perfBizFacade.getIndexFragmentationInfo();
        // Every fragmentation row is scanned for every index, so if several rows match one index,
        // the last one processed wins.
        for (Map<Object, Object> index : databaseIndexes) {
            String tableName = (String)index.get(ICarinaIndex.TABLE_NAME_MFID);
            String indexName = (String)index.get(ICarinaIndex.INDEX_NAME_MFID);
            for (Map<String, Object> indexFragmentation : fragmentationInfo) {
                String tableNameFromMap = (String)indexFragmentation.get(ICarinaIndex.TABLE_NAME_MFID);
                String indexNameFromMap = (String)indexFragmentation.get(ICarinaIndex.INDEX_NAME_MFID);
                if(tableName.equalsIgnoreCase(tableNameFromMap) && indexName.equalsIgnoreCase(indexNameFromMap) ){ //if both table & index name match, copy the fragm ratio to the index
                    try {
                        // A value that objectToDouble cannot convert is logged as a warning, and
                        // the index keeps whatever fragmentation entry it already had.
                        double fragmentationRatio = DatabaseUtils.objectToDouble(indexFragmentation.get(ICarinaIndex.INDEX_FRAGM_MFID));
                        // For example, 4.6 rounds to 5 and becomes "05%", while 25.3 becomes
                        // "25%". Only ratios above 0 that round below 10 get the leading zero.
                        StringBuilder ratioString = new StringBuilder(Math.round(fragmentationRatio) + "%");
                        // A ratio of exactly 0 gives "0%" with no padding, and 9.6 rounds to 10,
                        // giving "10%".
                        if(Math.round(fragmentationRatio) < 10 && fragmentationRatio > 0) //two digit ratio
                            ratioString = new StringBuilder("0" + ratioString);
                        index.put(ICarinaIndex.INDEX_FRAGM_MFID, ratioString.toString()); //fragmentation ratio as a String to display % sign
                    } catch (Exception ex) {
                        LOGGER.warn("Inconsistent fragmentation info. Cannot be converted to a ratio");
                    }
                }
            }
        }
        OptionDialog.showInformation(FrameworkUiPropertyKeys.FRAGMENTATION_INFO_GATHERED, FrameworkUiPropertyKeys.GATHER_FRAGMENTATION_INFO_TITLE);
        MetafieldIdList viewableFields = _dbPerformanceTableViewController.getViewableFields();
        // The conversion runs after the loop, so the value objects carry the percent strings
        // written into the maps.
        List<ValueObject> indexValueObjects = perfBizFacade.convertDbObjectsToValueObjects(databaseIndexes, viewableFields);
        ((ValueHolderTableModel) _dbPerformanceTableViewController.getTableView().getTable().getModel()).replaceValues(indexValueObjects);
    }
}
