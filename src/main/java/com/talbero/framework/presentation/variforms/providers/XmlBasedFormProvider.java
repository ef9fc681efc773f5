/*
 * Loads a dynamicForms document once, in the constructor, into maps of forms and tables keyed by
 * id. Lookups are then served from those maps, and ids this document lacks are passed to the
 * parent provider. A form's content is not built at load time. Each getFormContent call walks the
 * stored form element again for the requested action and resolves item modes, groups, and inserted
 * forms and tables at that moment. Read failures are logged, not thrown.
 */
package com.talbero.framework.presentation.variforms.providers;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.LovExtraEntry;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.metafields.entity.EntityIdFactory;
import com.talbero.framework.metafields.entity.MetafieldEntity;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.metafields.FieldUsageImp;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.variforms.api.FormContentTree;
import com.talbero.framework.presentation.variforms.api.FormFieldItem;
import com.talbero.framework.presentation.variforms.api.TableVariform;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Reads variforms from a &lt;dynamicForms&gt; document:
 * <pre>
 * &lt;dynamicForms&gt;
 *   &lt;actions/&gt;
 *   &lt;form id="F" entity="Entity" primaryKey="field"&gt;   (primaryKey defaults to the entity's)
 *     &lt;title lang="en"&gt;...&lt;/title&gt;
 *     &lt;actionsAllowed&gt;
 *       &lt;actionMode action="create" mode="editable" pageId="PAGE_ID"/&gt;   (mode: editable, viewOnly, hidden)
 *     &lt;/actionsAllowed&gt;
 *     &lt;item fieldId="a" place="right" required="true"&gt;   (place: left (default) or right)
 *       &lt;actionMode action="create" mode="viewOnly"/&gt;   (this item's mode for that action)
 *     &lt;/item&gt;
 *     &lt;group&gt; items... &lt;/group&gt;                (a group item holding its items)
 *     &lt;insertForm id="OTHER"/&gt;              (the items of another form, in place)
 *     &lt;insertTable id="T" technique="inline"/&gt;
 *   &lt;/form&gt;
 *   &lt;table id="T" entity="Entity"&gt;
 *     &lt;tableActions&gt;&lt;clickAction action="create"/&gt;&lt;/tableActions&gt;
 *     &lt;column fieldId="a"/&gt;
 *   &lt;/table&gt;
 * &lt;/dynamicForms&gt;
 * </pre>
 * A form's content for an action lists its items with the item's own mode for that action, else the
 * form's; the items of inserted forms come with the modes of those forms.
 */
public class XmlBasedFormProvider implements FormProvider {

	/**
	 * Reads the forms of a class path resource, such as "variforms.xml".
	 */
	public XmlBasedFormProvider(String inResourceName, IMetafieldDictionary inMetafieldDictionary) {
		// A missing resource gives a null reader; the other constructor then skips reading,
		// leaving a provider that holds no forms or tables of its own and has no parent.
		this(openResource(inResourceName), inMetafieldDictionary, null);
	}

	/**
	 * @param inReader             the document
	 * @param inMetafieldDictionary the dictionary of the forms' fields
	 * @param inParentProvider     looked up for forms and tables this document does not hold; may be
	 *                             null
	 */
	public XmlBasedFormProvider(Reader inReader, IMetafieldDictionary inMetafieldDictionary, FormProvider inParentProvider) {
		_metafieldDictionary = inMetafieldDictionary;
		_parentProvider = inParentProvider;
		if (inReader != null) {
			read(inReader);
		}
	}

	public Form findForm(RequestContext inRequestContext, String inFormId, FormProvider inTopProvider) {
		// A null id is not looked up. A form element without an id is still stored under the null
		// key, so it can never be found by id.
		Form form = inFormId == null ? null : _forms.get(inFormId);
		if (form == null && _parentProvider != null) {
			// The parent gets the caller's top provider unchanged, so the whole chain sees the
			// same top.
			form = _parentProvider.findForm(inRequestContext, inFormId, inTopProvider);
		}
		return form;
	}

	public TableVariform findTable(RequestContext inRequestContext, String inTableId, FormProvider inTopProvider) {
		TableVariform table = inTableId == null ? null : _tables.get(inTableId);
		if (table == null && _parentProvider != null) {
			table = _parentProvider.findTable(inRequestContext, inTableId, inTopProvider);
		}
		return table;
	}

	/**
	 * Actions are not read from the document. Any name yields the shared FormAction of that name,
	 * even one that no form allows.
	 */
	public FormAction findAction(String inActionId) {
		return FormAction.getFormAction(inActionId);
	}

	public FormAction findAction(RequestContext inRequestContext, String inActionId, FormProvider inTopProvider) {
		return findAction(inActionId);
	}

	private static Reader openResource(String inResourceName) {
		// The resource is looked up through this class's class loader and decoded as UTF-8; read
		// closes the reader when it is done.
		InputStream in = XmlBasedFormProvider.class.getClassLoader().getResourceAsStream(inResourceName);
		if (in == null) {
			LOGGER.error("No variform file " + inResourceName + " on the class path");
			return null;
		}
		try {
			return new InputStreamReader(in, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	private void read(Reader inReader) {
		try {
			try {
				Document doc = new SAXBuilder().build(inReader);
				for (Object o : doc.getRootElement().getChildren()) {
					Element e = (Element) o;
					String id = e.getAttributeValue("id");
					if ("form".equals(e.getName())) {
						if (_forms.containsKey(id)) {
							// For forms, the first definition of an id wins.
							LOGGER.error("Variform " + id + " is defined twice, the first definition is kept");
						} else {
							_forms.put(id, new XmlForm(e));
						}
					} else if ("table".equals(e.getName())) {
						// Tables are not checked for duplicates: a later table with the same id
						// replaces the earlier one.
						_tables.put(id, new XmlTable(e));
					}
				}
			} finally {
				// The reader is closed even when parsing fails; a failure in close is caught and
				// logged by the outer catch.
				inReader.close();
			}
		} catch (Exception e) {
			// Construction still succeeds. If a later element fails, the forms and tables built
			// before it stay registered.
			LOGGER.error("Cannot read the variforms", e);
		}
	}

	/**
	 * @return the display modes per action of the actionMode children of an element
	 */
	private static Map<FormAction, DisplayMode> readModes(Element inElement, Map<FormAction, String> inOutPageIds) {
		// For one action the last valid actionMode wins, since put replaces the earlier entry. An
		// unknown action or mode is logged and skipped; "none" is a valid mode.
		Map<FormAction, DisplayMode> modes = new HashMap<FormAction, DisplayMode>();
		for (Object o : inElement.getChildren("actionMode")) {
			Element am = (Element) o;
			FormAction action = FormAction.getFormAction(am.getAttributeValue("action"));
			DisplayMode mode = DisplayMode.getDisplayMode(am.getAttributeValue("mode"));
			if (action == null || mode == null) {
				LOGGER.error("Bad actionMode action=" + am.getAttributeValue("action") + " mode=" + am.getAttributeValue("mode"));
				continue;
			}
			modes.put(action, mode);
			// Page ids are only collected when a map is passed. Items pass null, so only a form's
			// actionsAllowed supplies page ids. A pageId on a skipped entry is dropped with it.
			if (inOutPageIds != null && am.getAttributeValue("pageId") != null) {
				inOutPageIds.put(action, am.getAttributeValue("pageId"));
			}
		}
		return modes;
	}

	/**
	 * A form read from a form element.
	 */
	private class XmlForm implements Form {

		private XmlForm(Element inForm) {
			_id = inForm.getAttributeValue("id");
			String entity = inForm.getAttributeValue("entity");
			_entityId = entity == null ? null : EntityIdFactory.valueOf(entity);
			_primaryKeyFieldId = inForm.getAttributeValue("primaryKey");
			Element allowed = inForm.getChild("actionsAllowed");
			// The _pageIds initializer has already run before this body, so readModes can fill it.
			// A form without actionsAllowed has no modes: no action is allowed, and getFormContent
			// always returns null.
			_modes = allowed == null ? new HashMap<FormAction, DisplayMode>() : readModes(allowed, _pageIds);
			// Only the element is kept; content is built per action on demand.
			_content = inForm;
		}

		public String getVariformId() {
			return _id;
		}

		public EntityId getEntityId() {
			return _entityId;
		}

		public String getPrimaryKeyFieldId() {
			// Without a primaryKey attribute, the key comes from the dictionary's entry for the
			// entity on each call. Without an entity, dictionary or primary id, the result is
			// null.
			if (_primaryKeyFieldId == null && _entityId != null && _metafieldDictionary != null) {
				MetafieldEntity entity = _metafieldDictionary.getEntityEntry(_entityId);
				if (entity != null && entity.getPrimaryId() != null) {
					return entity.getPrimaryId().getQualifiedId();
				}
			}
			return _primaryKeyFieldId;
		}

		public boolean isActionAllowed(FormAction inAction) {
			// An action is allowed when a valid actionMode for it appears under actionsAllowed,
			// whatever its mode, even hidden or none.
			return inAction != null && _modes.containsKey(inAction);
		}

		public FormContentTree getFormContent(FormAction inAction) {
			if (!isActionAllowed(inAction)) {
				return null;
			}
			List<Object> items = new ArrayList<Object>();
			// The tree is rebuilt on every call, so each call returns new item objects.
			addItems(_content, inAction, items);
			return new ContentTree(items);
		}

		public String getPageId(FormAction inAction) {
			return _pageIds.get(inAction);
		}

		private void addItems(Element inParent, FormAction inAction, List<Object> inOutItems) {
			for (Object o : inParent.getChildren()) {
				Element e = (Element) o;
				String name = e.getName();
				if ("item".equals(name)) {
					// An item uses its own mode for the action, else the form's. Example: form
					// create=editable and item create=viewOnly gives viewOnly. For update, with no
					// item entry, the item takes the form's update mode.
					DisplayMode mode = readModes(e, null).get(inAction);
					XmlFormFieldItem item = new XmlFormFieldItem(e, mode == null ? _modes.get(inAction) : mode);
					if (QUERY.equals(inAction)) {
						// a list of values of a query form offers "any", so the query need not restrict the field
						item.setLovExtraEntry(LovExtraEntry.EXTRA_ENTRY_WILDCARD);
					}
					inOutItems.add(item);
				} else if ("group".equals(name)) {
					List<Object> groupItems = new ArrayList<Object>();
					addItems(e, inAction, groupItems);
					// A group becomes a nested ContentTree, so its items stay one level down
					// instead of being flattened.
					inOutItems.add(new ContentTree(groupItems));
				} else if ("insertForm".equals(name)) {
					// The lookup starts at this provider with no request context, so the id may
					// also resolve in the parent chain. The inserted form builds its content with
					// its own modes.
					Form inserted = findForm(null, e.getAttributeValue("id"), XmlBasedFormProvider.this);
					// A missing form and a form that does not allow the action are treated alike:
					// the error is logged and nothing is inserted.
					FormContentTree content = inserted == null ? null : inserted.getFormContent(inAction);
					if (content == null) {
						LOGGER.error("Form " + _id + " inserts form " + e.getAttributeValue("id") + ", which is missing or does not allow " + inAction);
					} else {
						// Only the top level of the inserted content is added, in place; its
						// groups stay nested.
						inOutItems.addAll(content.getItems());
					}
				} else if ("insertTable".equals(name)) {
					// The table is added as a single item; like forms, it may come from this
					// document or from the parent chain.
					TableVariform table = findTable(null, e.getAttributeValue("id"), XmlBasedFormProvider.this);
					if (table == null) {
						LOGGER.error("Form " + _id + " inserts the missing table " + e.getAttributeValue("id"));
					} else {
						inOutItems.add(table);
					}
				}
			}
		}

		public String toString() {
			return "Variform " + _id;
		}

		private final String _id;
		private final EntityId _entityId;
		private final String _primaryKeyFieldId;
		private final Map<FormAction, DisplayMode> _modes;
		private final Map<FormAction, String> _pageIds = new HashMap<FormAction, String>();
		private final Element _content;
	}

	/**
	 * The items of a form or of a group of a form.
	 */
	private static class ContentTree implements FormContentTree {

		private ContentTree(List<Object> inItems) {
			// getItems returns this read-only view, so callers cannot change a built tree.
			_items = Collections.unmodifiableList(inItems);
		}

		public Collection getItems() {
			return _items;
		}

		public Collection getItems(Class inClass, boolean inRecursive) {
			// Unlike getItems(), this returns a new mutable list on each call.
			List<Object> items = new ArrayList<Object>();
			addItems(inClass, inRecursive, items);
			return items;
		}

		private void addItems(Class inClass, boolean inRecursive, List<Object> inOutItems) {
			for (Object item : _items) {
				// Matching and descending are independent, in document order. Example: for [a,
				// group[b, c], d], getItems(FormFieldItem.class, true) gives [a, b, c, d] and
				// false gives [a, d]. A group that is itself an instance of the class is added and
				// also searched.
				if (inClass.isInstance(item)) {
					inOutItems.add(item);
				}
				if (inRecursive && item instanceof ContentTree) {
					((ContentTree) item).addItems(inClass, true, inOutItems);
				}
			}
		}

		private final List<Object> _items;
	}

	/**
	 * A field item of a form's content for one action.
	 */
	private class XmlFormFieldItem extends FieldUsageImp implements FormFieldItem {

		private XmlFormFieldItem(Element inItem, DisplayMode inDisplayMode) {
			super(inItem.getAttributeValue("fieldId"), _metafieldDictionary);
			setDisplayMode(inDisplayMode);
			// Only the exact text "true" makes the field required; any other value, or none,
			// leaves it optional.
			setRequired("true".equals(inItem.getAttributeValue("required")));
			String place = inItem.getAttributeValue("place");
			// A place other than exactly "right" or "left", such as "Right" or none, leaves the
			// placement null, which means the default column.
			if ("right".equals(place)) {
				_columnPlacement = ColumnPlacementEnum.RIGHT_SIDE;
			} else if ("left".equals(place)) {
				_columnPlacement = ColumnPlacementEnum.LEFT_SIDE;
			} else {
				_columnPlacement = null;
			}
		}

		public ColumnPlacementEnum getColumnPlacement() {
			return _columnPlacement;
		}

		private final ColumnPlacementEnum _columnPlacement;
	}

	/**
	 * A table read from a table element.
	 */
	private static class XmlTable implements TableVariform {

		private XmlTable(Element inTable) {
			_id = inTable.getAttributeValue("id");
			String entity = inTable.getAttributeValue("entity");
			_entityId = entity == null ? null : EntityIdFactory.valueOf(entity);
			List<MetafieldId> columns = new ArrayList<MetafieldId>();
			for (Object o : inTable.getChildren("column")) {
				columns.add(MetafieldIdFactory.valueOf(((Element) o).getAttributeValue("fieldId")));
			}
			// The columns keep element order and cannot be changed by callers.
			_columns = Collections.unmodifiableList(columns);
		}

		public EntityId getEntityId() {
			return _entityId;
		}

		public List<MetafieldId> getColumns() {
			return _columns;
		}

		public String toString() {
			return "Table variform " + _id;
		}

		private final String _id;
		private final EntityId _entityId;
		private final List<MetafieldId> _columns;
	}

	private final IMetafieldDictionary _metafieldDictionary;
	private final FormProvider _parentProvider;
	/**
	 * Both maps are filled only by read during construction; after that the lookups only read
	 * them.
	 */
	private final Map<String, Form> _forms = new LinkedHashMap<String, Form>();
	private final Map<String, TableVariform> _tables = new LinkedHashMap<String, TableVariform>();

	/**
	 * FormAction keeps one instance per name, so this matches the action passed for "query" in
	 * addItems.
	 */
	private static final FormAction QUERY = FormAction.getFormAction("query");

	private static final Logger LOGGER = Logger.getLogger(XmlBasedFormProvider.class);
}
