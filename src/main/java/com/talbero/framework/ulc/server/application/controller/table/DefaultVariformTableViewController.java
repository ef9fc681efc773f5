package com.talbero.framework.ulc.server.application.controller.table;

import com.talbero.framework.FrameworkLabelPropertyKeys;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.table.DefaultTableDefinition;
import com.talbero.framework.presentation.table.ITableDefinition;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.variforms.api.TableVariform;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.IController;
import com.talbero.framework.ulc.server.application.controller.IParentWindowAware;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.ulc.server.application.model.table.IMetafieldTableModel;
import com.talbero.framework.ulc.server.application.model.table.ValueHolderTableModel;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.table.DefaultMetafieldTableViewConfiguration;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableViewConfiguration;
import com.talbero.framework.ulc.server.application.view.table.MetafieldTableView;
import com.talbero.framework.ulc.server.application.view.table.TableViewOption;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.MessageCollectorWrapperException;
import com.talbero.framework.util.ValueHolder;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCWindow;
import com.ulcjava.base.application.event.ActionEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Controls a table whose columns come from a table variform. The view is built when first asked for: the variform
 * is looked up, the model and the configuration are created and the view is configured, which adds the refresh
 * action and binds opening a row to the update command. Actions run their command with the primary keys of the
 * selected rows, when the command supports that many.
 */
public class DefaultVariformTableViewController implements ITableViewController, IParentWindowAware {

	public DefaultVariformTableViewController(String inTableVariformId) {
		this(inTableVariformId, null);
	}

	/**
	 * @param inFormVariformId the form opened for a row; null when rows are not opened
	 */
	public DefaultVariformTableViewController(String inTableVariformId, String inFormVariformId) {
		_tableVariformId = inTableVariformId;
		_formVariformId = inFormVariformId;
	}

	@Override
	public IMetafieldTableView getTableView() {
		if (_tableView == null) {
			createTableView();
		}
		return _tableView;
	}

	@Override
	public ULCComponent getComponent() {
		return getTableView().getComponent();
	}

	private void createTableView() {
		_table = ViewHelper.findTable(_tableVariformId);
		if (_tableDefinition == null) {
			_tableDefinition = new DefaultTableDefinition(_table);
		}
		IMetafieldTableModel model = createTableModel();
		IMetafieldTableViewConfiguration configuration = createTableViewConfiguration();
		_tableView = new MetafieldTableView(model, configuration);
		configureTableView(_tableView);
	}

	/**
	 * By default the rows are all the entities of the variform's entity, read through the business tier with the
	 * viewable fields.
	 */
	protected IMetafieldTableModel createTableModel() {
		MetafieldIdList fields = getTableDefinition().getViewableFields(getRequestContext());
		String entityName = _table.getEntityId() == null ? null : _table.getEntityId().getEntityName();
		List<ValueHolder> rows = new ArrayList<ValueHolder>();
		if (entityName != null) {
			BizResponse response = CrudDelegate.doDomainQuery(getUlcRequestContext().getUserContext(),
					new DomainQuery(entityName).setDqFields(fields));
			if (response.hasRequestFailed()) {
				throw new MessageCollectorWrapperException(response.getMessageCollector());
			}
			QueryResult result = response.getQueryResult();
			for (int i = 0; i < result.getCurrentResultCount(); i++) {
				rows.add(result.getValueHolder(i));
			}
		}
		return new ValueHolderTableModel(rows, fields, entityName, getTableDefinition());
	}

	protected IMetafieldTableViewConfiguration createTableViewConfiguration() {
		return new DefaultMetafieldTableViewConfiguration();
	}

	/**
	 * Adds the refresh action and binds opening a row to the update command, when there are such commands.
	 */
	protected void configureTableView(IMetafieldTableView inTableView) {
		IEntityCommand refreshCommand = createRefreshCommand();
		if (refreshCommand != null) {
			addActionButton(REFRESH_ACTION_DESCRIPTION, TableLocation.BUTTON_PANE, refreshCommand);
		}
		final IEntityCommand updateCommand = createUpdateCommand(_formVariformId, inTableView);
		if (updateCommand != null) {
			ViewHelper.setParentWindow(updateCommand, getParentWindow());
			inTableView.getTable().addActionListener(new AbstractCarinaActionListener() {
				@Override
				public void safeActionPerformed(ActionEvent inEvent) {
					runCommand(updateCommand);
				}
			});
		}
	}

	/**
	 * @return the command reloading the rows; none by default
	 */
	protected IEntityCommand createRefreshCommand() {
		return null;
	}

	/**
	 * @return the command run when the user opens a row; none by default
	 */
	protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
		return null;
	}

	/**
	 * Shows the action at each of the locations.
	 *
	 * @param inAction     the action of the variform the element belongs to
	 * @param inUserAction the user action the element performs
	 */
	protected void addActionElement(FormAction inAction, FormAction inUserAction, ITableActionDescription inDescription,
									TableLocation.TableLocationList inLocations, IEntityCommand inCommand) {
		for (TableLocation location : inLocations) {
			addActionElement(inAction, inUserAction, inDescription, location, inCommand);
		}
	}

	/**
	 * Shows the action at the location.
	 *
	 * @param inAction     the action of the variform the element belongs to
	 * @param inUserAction the user action the element performs
	 */
	protected void addActionElement(FormAction inAction, FormAction inUserAction, ITableActionDescription inDescription,
									TableLocation inLocation, IEntityCommand inCommand) {
		addActionButton(inDescription, inLocation, inCommand);
	}

	private void addActionButton(ITableActionDescription inDescription, TableLocation inLocation, final IEntityCommand inCommand) {
		ViewHelper.setParentWindow(inCommand, getParentWindow());
		ULCButton button = new ULCButton(ViewHelper.getTranslation(inDescription.getLabelKey()));
		if (inDescription.getToolTipKey() != null) {
			button.setToolTipText(ViewHelper.getTranslation(inDescription.getToolTipKey()));
		}
		button.addActionListener(new AbstractCarinaActionListener() {
			@Override
			public void safeActionPerformed(ActionEvent inEvent) {
				runCommand(inCommand);
			}
		});
		getTableView().addComponent(inLocation, button);
	}

	/**
	 * Runs the command with the keys of the selected rows; a selection of a size the command does not support
	 * runs nothing, as its disabled button would.
	 */
	private void runCommand(IEntityCommand inCommand) {
		int[] rows = getTableView().getTable().getSelectedRows();
		int needed = rows.length == 0 ? IEntityCommand.NO_PRIMARY_KEY
				: rows.length == 1 ? IEntityCommand.SINGLE_PRIMARY_KEY : IEntityCommand.MULTIPLE_PRIMARY_KEYS;
		if ((inCommand.getPrimaryKeySupport() & needed) == 0) {
			return;
		}
		IMetafieldTableModel model = (IMetafieldTableModel) getTableView().getTable().getModel();
		Serializable[] primaryKeys = new Serializable[rows.length];
		for (int i = 0; i < rows.length; i++) {
			primaryKeys[i] = model.getPrimaryKey(rows[i]);
		}
		inCommand.execute(model.getEntityName(), primaryKeys);
	}

	/**
	 * Places the sub controller's view at the location; it is disposed with this controller.
	 */
	protected void addSubController(TableLocation inLocation, IController inController) {
		_subControllers.add(inController);
		getTableView().addComponent(inLocation, inController.getComponent());
	}

	@Override
	public final void dispose() {
		internalDispose();
	}

	protected void internalDispose() {
		for (IController controller : _subControllers) {
			controller.dispose();
		}
		_subControllers.clear();
	}

	/**
	 * The table variform, known once the view is built.
	 */
	public TableVariform getTable() {
		return _table;
	}

	public ITableDefinition getTableDefinition() {
		return _tableDefinition;
	}

	public void setTableDefinition(ITableDefinition inTableDefinition) {
		_tableDefinition = inTableDefinition;
	}

	public RequestContext getRequestContext() {
		return getUlcRequestContext();
	}

	protected UlcRequestContext getUlcRequestContext() {
		return UlcRequestContextFactory.currentUlcRequestContext();
	}

	/**
	 * The main frame unless another window is set.
	 */
	@Override
	public ULCWindow getParentWindow() {
		return _parentWindow != null ? _parentWindow : ControllerHelper.getMainFrame();
	}

	@Override
	public void setParentWindow(ULCWindow inParentWindow) {
		_parentWindow = inParentWindow;
	}

	private static final ITableActionDescription REFRESH_ACTION_DESCRIPTION = new TableActionDescription(
			FrameworkLabelPropertyKeys.LABEL__REFRESH.getKey(), FrameworkLabelPropertyKeys.LABEL__REFRESH, null,
			FrameworkLabelPropertyKeys.LABEL__REFRESH, null, null, TableViewOption.LEADING);

	private final String _tableVariformId;
	private final String _formVariformId;
	private final List<IController> _subControllers = new ArrayList<IController>();
	private TableVariform _table;
	private ITableDefinition _tableDefinition;
	private IMetafieldTableView _tableView;
	private ULCWindow _parentWindow;
}
