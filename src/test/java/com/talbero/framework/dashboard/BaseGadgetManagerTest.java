/*
 * Tests BaseGadgetManager through an empty anonymous subclass against a live database, as the
 * system user. The first test creates gadget defaults under a unique name and saves them again
 * with another color. It then reads them back to show that the second call updated the one record,
 * creates a gadget on dashboard 7, and deletes both records. The second test shows that defaults
 * without a gadget name are refused with ERROR__NO_GADGET_NAME.
 */
package com.talbero.framework.dashboard;

import com.talbero.framework.AllOtherFrameworkPropertyKeys;
import com.talbero.framework.DashboardField;
import com.talbero.framework.FrameworkBizMetafield;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueObject;

import java.io.Serializable;

import junit.framework.TestCase;

/**
 * Runs against the MariaDB of scripts/mariadb.sh.
 */
public class BaseGadgetManagerTest extends TestCase {

	/**
	 * No method is overridden, so every call runs the code of BaseGadgetManager.
	 */
	private final IGadgetManager _manager = new BaseGadgetManager() {
	};
	private final UserContext _user = UserContextUtils.getSystemUserContext();

	public void testDefaultsAreCreatedThenUpdatedAndGadgetIsCreated() {
		// The nanoTime suffix keeps the name from matching rows left by earlier runs.
		String name = "gadget" + System.nanoTime();
		BizResponse created = _manager.createOrUpdateGadgetDefaultValues(defaults(name, "red"), _user);
		assertFalse(created.toString(), created.hasRequestFailed());
		BizResponse updated = _manager.createOrUpdateGadgetDefaultValues(defaults(name, "blue"), _user);
		assertFalse(updated.toString(), updated.hasRequestFailed());

		QueryResult result = _manager.retrieveGadgetDefaultValues(name, _user).getQueryResult();
		// Exactly one result, holding blue, shows the second save replaced the red values instead
		// of adding a second record.
		assertEquals(1, result.getTotalResultCount());
		assertEquals(properties("blue"), result.getValueHolder(0).getFieldValue(FrameworkBizMetafield.GADGET_PROPERTY_VALUE_MAP));
		// The key read back equals the key returned by the first call, so the update went to the
		// same record.
		assertEquals(created.getCreatedPrimaryKey().toString(), ((ValueObject) result.getValueHolder(0)).getFieldAsString(DashboardField.GADGET_DEFAULTS_GKEY));

		ValueObject gadget = new ValueObject("Gadget");
		gadget.setFieldValue(DashboardField.GADGET_ID, "clock");
		gadget.setFieldValue(FrameworkBizMetafield.GADGET_PROPERTY_VALUE_MAP, properties("green"));
		// Dashboard key 7 is stored as GADGET_DASHBOARD and read back as "7".
		Serializable gadgetKey = _manager.createGadget(Long.valueOf(7), gadget, _user);
		ValueObject stored = CrudDelegate.retrieveValueObjectForEntity(_user, "Gadget", gadgetKey.toString(), null);
		assertEquals("clock", stored.getFieldAsString(DashboardField.GADGET_ID));
		assertEquals("7", stored.getFieldAsString(DashboardField.GADGET_DASHBOARD));
		assertEquals(properties("green"), stored.getFieldValue(FrameworkBizMetafield.GADGET_PROPERTY_VALUE_MAP));

		// Deletes the gadget and the defaults created above so the run leaves no rows.
		CrudDelegate.requestBulkDelete("Gadget", new String[]{gadgetKey.toString()});
		CrudDelegate.requestBulkDelete("GadgetDefaults", new String[]{created.getCreatedPrimaryKey().toString()});
	}

	public void testMissingGadgetNameIsRefused() {
		BizResponse response = _manager.createOrUpdateGadgetDefaultValues(defaults(null, "red"), _user);
		assertTrue(response.hasRequestFailed());
		assertTrue(response.containsMessage(AllOtherFrameworkPropertyKeys.ERROR__NO_GADGET_NAME));
	}

	private static String properties(String inColor) {
		// For example, "red" becomes "color=red".
		return "color=" + inColor;
	}

	private static FieldChanges defaults(String inName, String inColor) {
		FieldChanges changes = new FieldChanges();
		// When the name is null, GADGET_NAME is left out completely, and
		// testMissingGadgetNameIsRefused relies on this.
		if (inName != null) {
			changes.setFieldChange(DashboardField.GADGET_NAME, inName);
		}
		changes.setFieldChange(FrameworkBizMetafield.GADGET_PROPERTY_VALUE_MAP, properties(inColor));
		return changes;
	}
}
