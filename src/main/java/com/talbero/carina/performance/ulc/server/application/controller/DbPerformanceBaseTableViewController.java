/*
 * Base table controller for database performance views: it finds the performance facade, picks
 * which table form to show for the connected database, and gives subclasses alert dialogs and a
 * refresh command base. The facade is looked up while the instance is constructed, through the
 * initializer of _dbPerformanceBizFacade. That lookup also stores the facade factory that
 * getViewableFields later reads for the database type and version. setPerfVariformDefinition has
 * to be called before getViewableFields, which uses the stored map to choose the form.
 */
package com.talbero.carina.performance.ulc.server.application.controller;

import com.talbero.carina.performance.persistence.DbPerformanceBizFacadeFactory;
import com.talbero.carina.performance.persistence.IDbPerformanceBizFacade;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.persistence.DatabaseType;
import com.talbero.framework.persistence.DatabaseVersion;
import com.talbero.framework.presentation.table.DefaultTableDefinition;
import com.talbero.framework.presentation.table.ITableDefinition;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.presentation.ui.message.MessageUtils;
import com.talbero.framework.presentation.variforms.api.TableVariform;
import com.talbero.framework.presentation.variforms.providers.FormProvider;
import com.talbero.framework.presentation.variforms.providers.IFormProviderMutator;
import com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand;
import com.talbero.framework.ulc.server.application.controller.table.DefaultVariformTableViewController;
import com.talbero.framework.ulc.server.application.model.table.ValueHolderTableModel;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.message.MessageType;
import com.talbero.framework.ulc.server.application.view.message.OptionDialog;
import com.talbero.framework.ulc.server.extension.ULCCarinaAlert;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.ulcjava.base.application.ULCWindow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class DbPerformanceBaseTableViewController extends DefaultVariformTableViewController {

	public DbPerformanceBaseTableViewController(String inTableVariformId) {
		super(inTableVariformId);
	}

	public DbPerformanceBaseTableViewController(String inTableVariformId, String inFormVariformId) {
		super(inTableVariformId, inFormVariformId);
	}

	/**
	 * Save off a copy of the variform names, keyed by database type or Oracle version
	 *
	 * @param inPerfVariformDefinition
	 */
	public void setPerfVariformDefinition(Map<String, String> inPerfVariformDefinition) {
		// Copies the map, so later changes to the caller's map do not change which form is chosen.
		_perfVariformDefinition = new HashMap<String, String>(inPerfVariformDefinition);
	}

	/**
	 * Returns the cached facade if one is set. Otherwise it fetches the factory bean, reporting
	 * any lookup failure through MessageUtils, and asks it for the facade. A null facade is
	 * reported as an unsupported database, and null is still returned.
	 */
	protected final IDbPerformanceBizFacade getDbPerformanceBizFacade() {
		if (_dbPerformanceBizFacade != null) {
			return _dbPerformanceBizFacade;
		}

		try {
			_dbPerformanceBizFacadeFactory = (DbPerformanceBizFacadeFactory)Roastery.getBean("dbPerformanceBizFacade");
		} catch (Exception e) {
			MessageUtils.handleException(e);
		}

		IDbPerformanceBizFacade dbPerformanceBizFacade = _dbPerformanceBizFacadeFactory.getPerformanceBizFacade();
		if (dbPerformanceBizFacade == null) {
			MessageUtils.handleException(new Throwable(FrameworkUiPropertyKeys.DATABASE__NOT_SUPPORTED.getKey()));
		}

		return dbPerformanceBizFacade;
	}

	protected MetafieldIdList getViewableFields() {
		DatabaseType databaseType = _dbPerformanceBizFacadeFactory.getDatabaseType();
		DatabaseVersion databaseVersion = _dbPerformanceBizFacadeFactory.getDatabaseVersion();

		// Oracle forms are keyed by the database version string and every other database by its
		// type name, so each Oracle version can map to its own form.
		String key = DatabaseType.ORACLE.equals(databaseType) ? databaseVersion.getVersion() : databaseType.getName();
		String formName = _perfVariformDefinition.get(key);

		// When no form is mapped for this database, the user is alerted and an empty field list is
		// returned.
		if (formName == null) {
			alertUnsupportedDatabase();
			return new MetafieldIdList();
		}

		TableVariform table = ViewHelper.findTable(formName);

		// Each call replaces the table definition with one built from the chosen form, and the
		// viewable fields are then read back from it.
		setTableDefinition(new DefaultTableDefinition(table));

		ITableDefinition tableDefinition = getTableDefinition();

		return tableDefinition.getViewableFields(getRequestContext());
	}

	@Nullable
	protected String getEntityName() {
		EntityId entityId = getTable().getEntityId();
		return entityId != null ? entityId.getEntityName() : null;
	}

	// Refresh command base; subclasses load the values and replace the table contents.
	protected class ResetFormCommand extends AbstractEntityCommand {

		@Override
		public void execute(final String inEntityName, final Serializable[] inPrimaryKeys) {
			// this is just a placeholder, subclass will bind this with their custom logic
		}

		/**
		 * Returns the primary key support, none unless the form provider is mutable.
		 * @return Primary key support constant.
		 */
		@Override
		public int getPrimaryKeySupport() {
			// Key flags are offered only when the request's form provider implements
			// IFormProviderMutator; otherwise 0 means no selection is supported.
			final FormProvider variformProvider = getRequestContext().getFormProvider();
			return (variformProvider instanceof IFormProviderMutator) ? NO_PRIMARY_KEY | SINGLE_PRIMARY_KEY | MULTIPLE_PRIMARY_KEYS : 0;
		}

		public void replaceValues(List<ValueObject> inValueObjects) {
			// The table's model has to be a ValueHolderTableModel, and its rows are swapped for
			// the given values.
			ValueHolderTableModel tableModel = (ValueHolderTableModel) getTableView().getTable().getModel();

			tableModel.replaceValues(inValueObjects);
		}

	}

	private static void alertUnsupportedDatabase() {
		ULCCarinaAlert alert = new ULCCarinaAlert(ViewHelper.getTranslation(FrameworkUiPropertyKeys.DATABASE__NOT_SUPPORTED_TITLE),
						ViewHelper.getTranslation(FrameworkUiPropertyKeys.DATABASE__NOT_SUPPORTED),
						ViewHelper.getTranslation(FrameworkUiPropertyKeys.LABEL__OK));

		alert.show();
	}

	/**
	 * Shows a translated OK alert about the system datasource; subclasses call it when a facade
	 * query throws.
	 */
	protected void alertsSystemDatasourceError() {
		ULCCarinaAlert alert = new ULCCarinaAlert(ViewHelper.getTranslation(FrameworkUiPropertyKeys.SYSTEM_DATASOURCE_ERROR_TITLE),
						ViewHelper.getTranslation(FrameworkUiPropertyKeys.SYSTEM_DATASOURCE_ERROR),
						ViewHelper.getTranslation(FrameworkUiPropertyKeys.LABEL__OK));

		alert.show();
	}

	/**
	 * Shows an information dialog with a single OK button over the parent window, using the given
	 * title key and a fixed not-available message.
	 */
	protected void infoIsNotAvailable(final PropertyKey inTitle) {
		ULCWindow parentWindow = getParentWindow();
		OptionDialog.showMessage(parentWindow, ViewHelper.getTranslation(FrameworkUiPropertyKeys.INFO__IS_NOT_AVAILABLE),
				ViewHelper.getTranslation(inTitle), ButtonTypes.OK, MessageType.INFORMATION_MESSAGE, null);
	}


	private DbPerformanceBizFacadeFactory _dbPerformanceBizFacadeFactory;

	private Map<String, String> _perfVariformDefinition;

	/**
	 * Initialized during construction, after the superclass constructor. This call also sets
	 * _dbPerformanceBizFacadeFactory, which is declared above without an initializer and so is not
	 * reset afterwards.
	 */
	protected IDbPerformanceBizFacade _dbPerformanceBizFacade = getDbPerformanceBizFacade();
}
