/*
 * Shows the database constraints returned by the performance facade in a table sorted by table
 * name, and paints cells red where the value reads INVALID. createTableModel picks the viewable
 * fields, loads the rows and keeps those fields for the refresh command. The refresh command
 * reloads the rows with the same fields and swaps them into the existing model. A failing query
 * leaves an empty row list and raises the system datasource alert instead of breaking the view.
 */
package com.talbero.carina.performance.ulc.server.application.controller;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.query.common.api.SortSequence;
import com.talbero.framework.ulc.server.application.model.table.IMetafieldTableModel;
import com.talbero.framework.ulc.server.application.model.table.ValueHolderTableModel;
import com.talbero.framework.ulc.server.application.view.ColorHelper;
import com.talbero.framework.ulc.server.application.view.table.DefaultMetafieldTableViewConfiguration;
import com.talbero.framework.ulc.server.application.view.table.DelegatingTableCellRendererProvider;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableViewConfiguration;
import com.talbero.framework.ulc.server.application.view.table.ITableCellRendererProvider;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.web.DbPerformanceGuiMetafield;
import com.ulcjava.base.application.IRendererComponent;
import com.ulcjava.base.application.ULCTable;
import com.ulcjava.base.application.table.DefaultTableCellRenderer;
import com.ulcjava.base.application.table.ITableCellRenderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DbPerformanceConstraintTableViewController extends DbPerformanceBaseTableViewController {

	public DbPerformanceConstraintTableViewController(String inTableVariformId) {
		super(inTableVariformId);
	}

	@Override
	protected IMetafieldTableModel createTableModel() {
		// Without a facade, the table gets an empty model with no fields, entity or definition,
		// and _viewableFields stays unset.
		if (_dbPerformanceBizFacade == null) {
			return new ValueHolderTableModel(Collections.emptyList(), null, null, null);
		}

		// getViewableFields runs first because it also sets the table definition that is passed to
		// the model below.
		_viewableFields = getViewableFields();
		List<ValueObject> valueObjects = new ArrayList<ValueObject>();

		try {
			valueObjects = _dbPerformanceBizFacade.getDatabaseConstraints(_viewableFields);
		} catch (Exception e) {
			alertsSystemDatasourceError();
		}

		IMetafieldTableModel model = new ValueHolderTableModel(valueObjects, _viewableFields, getEntityName(), getTableDefinition());

		model.setOrderings(new SortSequence(Ordering.asc(DbPerformanceGuiMetafield.DB_PERF_TABLE_NAME)));

		return model;
	}

	@Override
	protected IEntityCommand createRefreshCommand() {
		return new ResetPerformanceViewCommand();
	}

	private class ResetPerformanceViewCommand extends DbPerformanceBaseTableViewController.ResetFormCommand {
		@Override
		public void execute(final String inEntityName, final Serializable[] inPrimaryKeys) {
			// Reuses the fields saved by createTableModel rather than recomputing them, so the
			// refreshed rows keep the same columns.
			List<ValueObject> valueObjects = new ArrayList<ValueObject>();

			try {
				valueObjects = _dbPerformanceBizFacade.getDatabaseConstraints(_viewableFields);
			} catch (Exception e) {
				alertsSystemDatasourceError();
			}

			replaceValues(valueObjects);
		}
	}

	@Override
	protected IMetafieldTableViewConfiguration createTableViewConfiguration() {
		IMetafieldTableViewConfiguration configuration = super.createTableViewConfiguration();

		if (configuration instanceof DefaultMetafieldTableViewConfiguration) {
			DefaultMetafieldTableViewConfiguration defaultConfiguration = (DefaultMetafieldTableViewConfiguration) configuration;
			// The original provider is wrapped, but every column, whatever its metafield id, gets
			// its own new DatabaseConstraintRenderer; a configuration of any other type is
			// returned unchanged.
			ITableCellRendererProvider cellRendererProvider = new DelegatingTableCellRendererProvider(defaultConfiguration.getCellRendererProvider()) {
				@Override
				public ITableCellRenderer getTableCellRenderer(final MetafieldId inMetafieldId) {
					return new DatabaseConstraintRenderer();
				}
			};

			defaultConfiguration.setCellRendererProvider(cellRendererProvider);
		}

		return configuration;
	}

	protected static class DatabaseConstraintRenderer extends DefaultTableCellRenderer {
		@Override
		public IRendererComponent getTableCellRendererComponent(ULCTable inTable, Object inValue, boolean inSelected, boolean inHasFocus,
						int inRow) {

			// The background is reset for every other value because the renderer draws many cells
			// of a column, and the red set for one "INVALID" cell would otherwise stay on the
			// next. For example, "invalid" or "Invalid" also turn red, while null never does.
			if (inValue != null && "INVALID".equalsIgnoreCase(inValue.toString())) {
					setBackground(ColorHelper.convertColorFromName("red"));
			} else {
				setBackground(null);
			}

			return super.getTableCellRendererComponent(inTable, inValue, inSelected, inHasFocus, inRow);

		}

	}

	private MetafieldIdList _viewableFields;
}
