/*
 * Displays index definitions compared with the database as a coloured table, with create, drop,
 * DDL-view and refresh actions. createTableModel fetches the index objects from the facade and
 * turns them into value objects for the viewable fields. It keeps the index list and the field
 * list in fields that the refresh command reads and overwrites later. The model maps a selected
 * row back to its index object by matching the table and index names shown in that row. Without a
 * facade the table stays empty, and the DDL and refresh commands do nothing.
 */
package com.talbero.carina.performance.ulc.server.application.controller;

import com.talbero.carina.performance.utils.ICarinaIndex;
import com.talbero.framework.FrameworkBizMetafield;
import com.talbero.framework.FrameworkLabelPropertyKeys;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.metafields.FieldUsageImp;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.query.common.api.SortSequence;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.table.ITableActionDescription;
import com.talbero.framework.ulc.server.application.controller.table.TableActionDescription;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.model.table.IMetafieldTableModel;
import com.talbero.framework.ulc.server.application.model.table.ValueHolderTableModel;
import com.talbero.framework.ulc.server.application.view.ColorHelper;
import com.talbero.framework.ulc.server.application.view.FrameworkIcons;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.widget.TextAreaFormWidget;
import com.talbero.framework.ulc.server.application.view.panel.ComponentWrapperLayoutPanel;
import com.talbero.framework.ulc.server.application.view.table.DefaultMetafieldTableViewConfiguration;
import com.talbero.framework.ulc.server.application.view.table.DelegatingTableCellRendererProvider;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableViewConfiguration;
import com.talbero.framework.ulc.server.application.view.table.ITableCellRendererProvider;
import com.talbero.framework.ulc.server.application.view.table.TableViewOption;
import com.talbero.framework.ulc.server.application.view.table.ULCMetafieldTable;
import com.talbero.framework.ulc.server.extension.ULCCarinaTableColumnModel;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.web.DbPerformanceGuiMetafield;
import com.ulcjava.base.application.IRendererComponent;
import com.ulcjava.base.application.ULCDialog;
import com.ulcjava.base.application.ULCTable;
import com.ulcjava.base.application.table.DefaultTableCellRenderer;
import com.ulcjava.base.application.table.ITableCellRenderer;
import com.ulcjava.base.application.table.ULCTableColumn;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DbPerformanceIndexTableViewController extends DbPerformanceBaseTableViewController {
	/**
	 * DbPerformanceIndexTableViewController constructor.
	 *
	 * @param inTableVariformId a variforms metafield entity variform ID to use when creating the table.
	 * @param inFormVariformId  a variforms metafield entity variform ID to use when creating the a form for this table.
	 */
	public DbPerformanceIndexTableViewController(final String inTableVariformId,
	                                            final String inFormVariformId) {
		super(inTableVariformId, inFormVariformId);
	}

	@Override
	protected IMetafieldTableModel createTableModel() {
		// With no facade, an empty model with no fields, entity or definition is returned, and
		// _viewableFields and _carinaIndexes stay unset.
		if (_dbPerformanceBizFacade == null) {
			return new ValueHolderTableModel(Collections.emptyList(), null, null, null);
		}

		// The field list is stored because ResetPerformanceViewCommand converts reloaded indexes
		// with the same fields, so a refresh yields the same columns.
		_viewableFields = getViewableFields();
		// The facade turns the index objects into column maps and then into value objects;
		// _carinaIndexes keeps the originals so getPrimaryKey can return them.
		_carinaIndexes = _dbPerformanceBizFacade.getCarinaIndexes();
		List<Map<Object, Object>> databaseIndexes = _dbPerformanceBizFacade.convertToDatabaseIndexes(_carinaIndexes);
		List<ValueObject> valueObjects = _dbPerformanceBizFacade.convertDbObjectsToValueObjects(databaseIndexes,
		                                                                                        _viewableFields);

		IMetafieldTableModel model = new ValueHolderTableModel(valueObjects, _viewableFields, getEntityName(),
		                                                       getTableDefinition()) {
			// Returns the index object itself as the row key, not a value from the model, found by
			// matching table and index name; the difference text from the row is written into it
			// first.
			@Override
			public Serializable getPrimaryKey(final int inSelectedRow) {
				// Empty defaults stay in place for any of the three columns the view does not
				// currently show.
				String diffValue = "";
				String tableName = "";
				String indexName = "";

				// Columns are found by their metafield identifier on the view's column model, so
				// their visual order does not matter.
				ULCCarinaTableColumnModel columnModel = getTableView().getTable().getCarinaColumnModel();
				int columnCount = columnModel.getColumnCount();
				for (int col = 0; col < columnCount; col++) {
					ULCTableColumn column = columnModel.getColumn(col);
					MetafieldId id = (MetafieldId) column.getIdentifier();
					ULCMetafieldTable table = getTableView().getTable();
					if (id.equals(DbPerformanceGuiMetafield.DB_PERF_INDEX_DIFFERENCE)) {
						diffValue = (String) table.getValueAt(inSelectedRow, col);
					} else if (id.equals(DbPerformanceGuiMetafield.DB_PERF_INDEX_NAME)) {
						indexName = (String) table.getValueAt(inSelectedRow, col);
					} else if (id.equals(DbPerformanceGuiMetafield.DB_PERF_TABLE_NAME)) {
						tableName = (String) table.getValueAt(inSelectedRow, col);
					}
				}

				// Matching ignores case, so a row showing "ORDERS" / "IX_ORDERS_DATE" matches an
				// index whose names are "orders" / "ix_orders_date"; the first match in list order
				// wins.
				for (ICarinaIndex carinaIndex : _carinaIndexes) {

					if (tableName.equalsIgnoreCase(carinaIndex.getTableName()) &&
					    indexName.equalsIgnoreCase(carinaIndex.getIndexName())) {
						// This changes the shared index object held in _carinaIndexes, so the flag
						// stays set on it until the next selection or refresh replaces it.
						carinaIndex.setDiffFlag(diffValue);
						return carinaIndex;
					}
				}
				// Null when no loaded index has the row's table and index name, for example when
				// the name columns are hidden and both names stay empty.
				return null;
			}
		};
		// Rows start sorted ascending by table name.
		model.setOrderings(new SortSequence(Ordering.asc(DbPerformanceGuiMetafield.DB_PERF_TABLE_NAME)));

		return model;
	}

	@Override
	protected IMetafieldTableViewConfiguration createTableViewConfiguration() {
		IMetafieldTableViewConfiguration configuration = super.createTableViewConfiguration();
		// The renderer is replaced only when the parent returns the default configuration type;
		// any other configuration is returned unchanged.
		if (configuration instanceof DefaultMetafieldTableViewConfiguration) {
			DefaultMetafieldTableViewConfiguration defaultConfiguration = (DefaultMetafieldTableViewConfiguration) configuration;
			ITableCellRendererProvider cellRendererProvider = new DelegatingTableCellRendererProvider(
					defaultConfiguration.getCellRendererProvider()) {
				// Every column gets the status-colouring renderer whatever its metafield, so the
				// wrapped provider's renderers are no longer returned from here.
				@Override
				public ITableCellRenderer getTableCellRenderer(final MetafieldId inMetafieldId) {
					return new ApplicationIndexesRenderer();
				}
			};
			defaultConfiguration.setCellRendererProvider(cellRendererProvider);
		}
		return configuration;
	}

	/**
	 * Renderer that colours cells according to the index status value
	 */
	protected static class ApplicationIndexesRenderer extends DefaultTableCellRenderer {
		/**
		 * Text matching ignores case, and several statuses share a colour: "Missed" and "NEVER"
		 * red, "Duplicated" and "UNKNOWN" grey. Setting a null background returns the cell to its
		 * default colour.
		 */
		@Override
		public IRendererComponent getTableCellRendererComponent(final ULCTable inTable, final Object inValue,
		                                                        final boolean inSelected, final boolean inHasFocus,
		                                                        final int inRow) {

			if (inValue != null && "Missed".equalsIgnoreCase(inValue.toString())) {
				setBackground(ColorHelper.convertColorFromName("red"));
			} else if (inValue != null && "Extra".equalsIgnoreCase(inValue.toString())) {
				setBackground(ColorHelper.convertColorFromName("yellow"));
			} else if (inValue != null && "Duplicated".equalsIgnoreCase(inValue.toString())) {
				setBackground(ColorHelper.convertColorFromName("grey"));
			} else if (inValue != null && "Missed FK".equalsIgnoreCase(inValue.toString())) {
				setBackground(ColorHelper.convertColorFromName("orange"));
			} else if (inValue != null && "UNKNOWN".equalsIgnoreCase(inValue.toString())) {
				setBackground(ColorHelper.convertColorFromName("grey"));
			} else if (inValue != null && "NEVER".equalsIgnoreCase(inValue.toString())) {
				setBackground(ColorHelper.convertColorFromName("red"));
			} else if (inValue != null && "USED".equalsIgnoreCase(inValue.toString())) {
				setBackground(ColorHelper.convertColorFromName("green"));
			} else if (inValue == null || !inValue.toString().endsWith("%")) {
				// percentage values keep the current background
				setBackground(null);
			}

			// The background is set before delegating so the component returned by the parent
			// renderer carries it.
			return super.getTableCellRendererComponent(inTable, inValue, inSelected, inHasFocus, inRow);
		}
	}

	@Override
	protected void configureTableView(final IMetafieldTableView inTableView) {
		// The parent's table setup runs first; the two index actions are then added after it.
		super.configureTableView(inTableView);
		// One location list is shared by both actions, so each shows up in the drop-down button
		// pane and in the context menu.
		TableLocation.TableLocationList bothMenuLocations = new TableLocation.TableLocationList();
		bothMenuLocations.add(TableLocation.DROP_DOWN_BUTTON_PANE);
		bothMenuLocations.add(TableLocation.CONTEXT_MENU);
		// Each command receives this controller, giving it access to the controller's state.
		addActionElement(FrameworkUserActions.SELECT_ACTION, FrameworkUserActions.CREATE_INDEX,
		                 CREATE_INDEX_ACTION_DESCRIPTION, bothMenuLocations, new DbPerformanceCreateIndexCommand(this));

		addActionElement(FrameworkUserActions.SELECT_ACTION, FrameworkUserActions.DROP_INDEX,
		                 DROP_INDEX_ACTION_DESCRIPTION, bothMenuLocations, new DbPerformanceDropIndexCommand(this));
	}

	@Override
	protected IEntityCommand createUpdateCommand(final String inFormId, final IMetafieldTableView inTableView) {
		// A null form ID means no update command, so opening a row shows nothing; otherwise the
		// command shows the index DDL instead of an update form.
		return inFormId == null ? null : new ShowUpdateFormCommand(inFormId) {
			/**
			 * Shows the DDL of the selected index in a read-only dialog.
			 *
			 * @param inEntityName  the entity type
			 * @param inPrimaryKeys an array of primary keys
			 */
			@Override
			public void execute(final String inEntityName, final Serializable[] inPrimaryKeys) {
				// The passed primary keys are not used; the row comes from the table's current
				// selection.
				if (_dbPerformanceBizFacade != null) {
					int selectedRow = inTableView.getTable().getSelectedRow();
					String sqlText = "";
					ULCCarinaTableColumnModel columnModel = getTableView().getTable().getCarinaColumnModel();
					int columnCount = columnModel.getColumnCount();
					// Only the index-name column is needed; the loop stops at the first match. If
					// that column is not shown, sqlText stays empty.
					for (int col = 0; col < columnCount; col++) {
						ULCTableColumn column = columnModel.getColumn(col);
						MetafieldId id = (MetafieldId) column.getIdentifier();
						ULCMetafieldTable table = getTableView().getTable();
						if (id.equals(DbPerformanceGuiMetafield.DB_PERF_INDEX_NAME)) {
							Object indexName = table.getValueAt(selectedRow, col);
							sqlText = _dbPerformanceBizFacade.getIndexDdl((String)indexName);
							break;
						}
					}
					// An empty DDL, or a missing index-name column, gives an information message
					// instead of an empty dialog.
					if (StringUtils.isEmpty(sqlText)) {
						infoIsNotAvailable(FrameworkUiPropertyKeys.CREATE_INDEX_SQL_TEXT);
						return;
					}

					// The text area is built from the system debug-info field usage only to host
					// the text; disabling it below keeps the DDL read-only.
					final FieldUsage fieldUsage = new FieldUsageImp(FrameworkBizMetafield.SYSTEM_DEBUG_INFO, getUlcRequestContext());
					final TextAreaFormWidget areaWidget = new TextAreaFormWidget(fieldUsage);

					areaWidget.setValue(sqlText);
					areaWidget.setEnabled(false);
					final ComponentWrapperLayoutPanel panel = new ComponentWrapperLayoutPanel(areaWidget.getComponent());
					final ULCDialog dialog = ViewHelper.createDialog(ControllerHelper.getMainFrame(), panel.getComponent(),
					                                                 FrameworkUiPropertyKeys.CREATE_INDEX_SQL_TEXT, false);

					// The dialog gets a fixed size of 700 by 500 before it is made visible.
					dialog.setSize(700, 500);
					dialog.setVisible(true);
				}
			}
		};
	}


	@Override
	protected IEntityCommand createRefreshCommand() {
		// Use ResetPerformanceViewCommand instead of DbPerformanceBaseTableViewController.ResetFormCommand
		return new ResetPerformanceViewCommand();
	}

	/**
	 * Reloads the indexes and replaces the table rows in place. It reuses the field list captured
	 * in createTableModel; without a facade the table stays empty, as createTableModel left it.
	 */
	private class ResetPerformanceViewCommand extends DbPerformanceBaseTableViewController.ResetFormCommand {

		/**
		 * Reloading replaces _carinaIndexes, so later getPrimaryKey lookups search the fresh list,
		 * and replaceValues swaps the rows without building a new model.
		 */
		@Override
		public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
			if (_dbPerformanceBizFacade == null) {
				return;
			}
			_carinaIndexes = _dbPerformanceBizFacade.getCarinaIndexes();
			List<Map<Object, Object>> databaseIndexes = _dbPerformanceBizFacade.convertToDatabaseIndexes(_carinaIndexes);
			List<ValueObject> valueObjects = _dbPerformanceBizFacade.convertDbObjectsToValueObjects(databaseIndexes,
			                                                                                        _viewableFields);
			replaceValues(valueObjects);
		}
	}


	/**
	 * The same label key supplies the action's identifier, its label and its third text argument;
	 * TRAILING places the action in the view's trailing position.
	 */
	public static final ITableActionDescription CREATE_INDEX_ACTION_DESCRIPTION = new TableActionDescription(
			FrameworkLabelPropertyKeys.LABEL__DB_CREATE_INDEX.getKey(),
			FrameworkLabelPropertyKeys.LABEL__DB_CREATE_INDEX,
			FrameworkIcons.ADD_TO_LIST_NEW_LNF_16x16_NORMAL,
			FrameworkLabelPropertyKeys.LABEL__DB_CREATE_INDEX, null, null, TableViewOption.TRAILING);

	public static final ITableActionDescription DROP_INDEX_ACTION_DESCRIPTION = new TableActionDescription(
			FrameworkLabelPropertyKeys.LABEL__DB_DROP_INDEX.getKey(),
			FrameworkLabelPropertyKeys.LABEL__DB_DROP_INDEX, FrameworkIcons.DELETE_16x16_NORMAL,
			FrameworkLabelPropertyKeys.LABEL__DB_DROP_INDEX, null, null, TableViewOption.TRAILING);


	/**
	 * Set only in createTableModel and reused unchanged by every refresh, so it stays null when no
	 * facade was present at creation.
	 */
	private MetafieldIdList _viewableFields;
	/**
	 * Shared by the model's getPrimaryKey and the refresh command; refresh replaces the list, and
	 * row selection changes the diff flag on its elements.
	 */
	private List<ICarinaIndex> _carinaIndexes;
}
