/*
 * Parses inline variform XML through XmlBasedFormProvider, with a dictionary that knows only the
 * Organization entity and its key, and inspects the resulting form and table. It checks that a
 * duplicated form id keeps its first definition, that actions, page ids and per-action item modes
 * are read, that a group is one nested item whose fields a search reaches only when recursive, and
 * that the inserted table is the one the provider finds by id.
 */
package com.talbero.framework.presentation.variforms.providers;

import com.talbero.framework.metafields.MetafieldDictionary;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.entity.EntityIdFactory;
import com.talbero.framework.metafields.entity.MetafieldEntity;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.variforms.api.FormContentTree;
import com.talbero.framework.presentation.variforms.api.FormFieldItem;
import com.talbero.framework.presentation.variforms.api.HorizontallyAlignable;
import com.talbero.framework.presentation.variforms.api.TableVariform;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

/**
 * The variform rules the form renderer suite does not reach: groups, tables, placement, pages and
 * entities.
 */
public class XmlBasedFormProviderTest extends TestCase {

	/**
	 * The second form with id 'org' allows only create; since the first definition wins, create
	 * stays disallowed. In the first form, orgCity is hidden for update only and placed on the
	 * right.
	 */
	private static final String FORMS = "<dynamicForms>"
			+ "<form id='org' entity='Organization'>"
			+ "<actionsAllowed><actionMode action='update' mode='editable' pageId='ORG_EDIT'/>"
			+ "<actionMode action='view' mode='viewOnly'/></actionsAllowed>"
			+ "<item fieldId='orgName' required='true'/>"
			+ "<group><item fieldId='orgCity' place='right'><actionMode action='update' mode='hidden'/></item></group>"
			+ "<insertTable id='users'/>"
			+ "</form>"
			+ "<form id='org'><actionsAllowed><actionMode action='create' mode='editable'/></actionsAllowed></form>"
			+ "<table id='users' entity='BaseUser'><column fieldId='buserUid'/><column fieldId='buserLastName'/></table>"
			+ "</dynamicForms>";

	public void testFormContentForAnAction() {
		MetafieldDictionary dictionary = new MetafieldDictionary();
		dictionary.addEntity(new MetafieldEntity(EntityIdFactory.valueOf("Organization"), MetafieldIdFactory.valueOf("orgGkey")));
		XmlBasedFormProvider provider = new XmlBasedFormProvider(new StringReader(FORMS), dictionary, null);
		Form form = provider.findForm(null, "org", provider);
		FormAction update = provider.findAction("update");

		// the first definition of a duplicated id is kept; the primary key is the entity's
		assertFalse(form.isActionAllowed(provider.findAction("create")));
		assertNull(form.getFormContent(provider.findAction("create")));
		assertEquals("Organization", form.getEntityId().getEntityName());
		// The form names no key field itself, so the primary key id comes from the entity added to
		// the dictionary.
		assertEquals("orgGkey", form.getPrimaryKeyFieldId());
		assertEquals("ORG_EDIT", form.getPageId(update));
		// The view action mode has no pageId, so its page id is null.
		assertNull(form.getPageId(provider.findAction("view")));

		// a group is one item of its level; its fields come with a recursive search only
		FormContentTree content = form.getFormContent(update);
		// Top-level items come in document order: the name item, the group, then the table.
		Iterator items = content.getItems().iterator();
		FormFieldItem name = (FormFieldItem) items.next();
		assertTrue(name.isRequired());
		assertEquals(DisplayMode.EDITABLE, name.getDisplayMode());
		assertNull(name.getColumnPlacement());
		FormContentTree group = (FormContentTree) items.next();
		TableVariform table = (TableVariform) items.next();
		assertFalse(items.hasNext());
		// A non-recursive search for FieldUsage finds only orgName, because orgCity sits inside
		// the group.
		assertEquals(1, content.getItems(FieldUsage.class, false).size());

		FormFieldItem city = (FormFieldItem) group.getItems().iterator().next();
		assertEquals(HorizontallyAlignable.ColumnPlacementEnum.RIGHT_SIDE, city.getColumnPlacement());
		// orgCity's own actionMode for update overrides the form's editable mode.
		assertEquals(DisplayMode.HIDDEN, city.getDisplayMode());
		List<String> ids = new ArrayList<String>();
		for (Object o : content.getItems(FieldUsage.class, true)) {
			ids.add(((FieldUsage) o).getFieldId());
		}
		assertEquals("[orgName, orgCity]", ids.toString());

		// the item mode applies to its action only
		Iterator viewItems = form.getFormContent(provider.findAction("view")).getItems(FormFieldItem.class, true).iterator();
		viewItems.next();
		assertEquals(DisplayMode.VIEW_ONLY, ((FormFieldItem) viewItems.next()).getDisplayMode());

		assertEquals("BaseUser", table.getEntityId().getEntityName());
		// Columns keep their document order.
		assertEquals("[buserUid, buserLastName]", table.getColumns().toString());
		// assertSame shows that the table in the form is the same object the provider returns by
		// id.
		assertSame(table, provider.findTable(null, "users", provider));
	}
}
