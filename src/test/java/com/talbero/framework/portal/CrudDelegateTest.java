/*
 * Runs create, query, update and delete requests through CrudDelegate as the system user against a
 * live database. Test rows carry a prefix built from System.nanoTime, so runs do not clash and
 * queries pick out only this run's rows. Failures come back inside the BizResponse, not as
 * exceptions, so each step checks hasRequestFailed or the messages it holds, by field id and
 * resource key.
 */
package com.talbero.framework.portal;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.SecurityField;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageLevel;

import junit.framework.TestCase;

/**
 * CRUD and queries of the business tier against the MariaDB of scripts/mariadb.sh.
 */
public class CrudDelegateTest extends TestCase {

	public void testCreateQueryUpdateDelete() {
		String prefix = "T" + System.nanoTime();
		String[] keys = new String[3];
		for (int i = 0; i < 3; i++) {
			// Names end in c, b, a as i goes 0 to 2, so creation order is the reverse of name
			// order and the sorted query must reorder them.
			BizResponse created = CrudDelegate.requestCreate(_user, "OrgGroup", null,
					changes(SecurityField.GRP_NAME, prefix + "-" + (char) ('c' - i), SecurityField.GRP_TYPE, "TEST"));
			assertFalse(created.toString(), created.hasRequestFailed());
			keys[i] = created.getCreatedPrimaryKey().toString();
		}
		// ilike on the lower-cased prefix matches all three names; ascending by name gives a, b,
		// c, and first result 1 with at most 1 result keeps only the second, "-b".
		DomainQuery query = QueryUtils.createDomainQuery("OrgGroup").addDqField(SecurityField.GRP_NAME)
				.addDqPredicate(PredicateFactory.ilike(SecurityField.GRP_NAME, prefix.toLowerCase()))
				.addDqOrdering(Ordering.asc(SecurityField.GRP_NAME)).setDqFirstResult(1).setDqMaxResults(1);
		QueryResult result = CrudDelegate.doDomainQuery(_user, query).getQueryResult();
		// The total count reports all 3 matches, while the current count is the single row
		// returned.
		assertEquals(3, result.getTotalResultCount());
		assertEquals(1, result.getCurrentResultCount());
		// The row is read at index 1, the same index as the first result, even though only one row
		// was returned.
		assertEquals(prefix + "-b", ((ValueObject) result.getValueHolder(1)).getFieldAsString(SecurityField.GRP_NAME));

		BizResponse updated = CrudDelegate.requestUpdate(_user, "OrgGroup", keys[0], changes(SecurityField.GRP_DESCRIPTION, "changed"));
		assertFalse(updated.toString(), updated.hasRequestFailed());
		ValueObject vao = CrudDelegate.retrieveValueObjectForEntity(_user, "OrgGroup", keys[0], null);
		assertEquals("changed", vao.getFieldAsString(SecurityField.GRP_DESCRIPTION));
		// This change gives two values, neither of them the stored "changed", and the delegate
		// answers with the stale-update message.
		BizResponse stale = CrudDelegate.requestUpdate(_user, "OrgGroup", keys[0],
				new FieldChanges(new FieldChange[]{new FieldChange(SecurityField.GRP_DESCRIPTION, "other", "again")}));
		assertTrue(stale.containsMessage(FrameworkPropertyKeys.FAILURE__UPDATE_STALE));

		assertFalse(CrudDelegate.requestBulkDelete("OrgGroup", keys).hasRequestFailed());
		// Retrieving the deleted key still returns a value object, one whose entity class name is
		// "on-the-fly".
		assertEquals("on-the-fly", CrudDelegate.retrieveValueObjectForEntity(_user, "OrgGroup", keys[0], null).getEntityClassName());
	}

	public void testRequiredField() {
		// The empty name and the missing ORG_TYPE both fail, and the messages come in that order,
		// each naming its own field.
		BizResponse response = CrudDelegate.requestCreate(_user, "Organization", null, changes(SecurityField.ORG_NAME, "", SecurityField.ORG_CODE, "X"));
		assertTrue(response.hasRequestFailed());
		assertEquals(SecurityField.ORG_NAME, response.getMessages().get(0).getMetafieldId());
		assertEquals(FrameworkPropertyKeys.VALIDATION__REQUIRED_FIELD.getKey(), response.getMessages().get(0).getResourceKey());
		assertEquals(SecurityField.ORG_TYPE, response.getMessages().get(1).getMetafieldId());
	}

	public void testDuplicateKey() {
		// The uid "admin" already exists, so the create fails with the not-unique key on
		// BUSER_UID.
		BizResponse response = CrudDelegate.requestCreate(_user, "BaseUser", null, changes(SecurityField.BUSER_UID, "admin"));
		assertTrue(response.hasRequestFailed());
		assertEquals(SecurityField.BUSER_UID, response.getMessages().get(0).getMetafieldId());
		assertEquals(FrameworkPropertyKeys.VALIDATION__NOT_UNIQUE.getKey(), response.getMessages().get(0).getResourceKey());
	}

	public void testCompoundIdQueryAndReferencedDelete() {
		String uid = "t" + System.nanoTime();
		BizResponse org = CrudDelegate.requestCreate(_user, "Organization", null,
				changes(SecurityField.ORG_NAME, uid + "-org", SecurityField.ORG_TYPE, "CUSTOMER"));
		BizResponse user = CrudDelegate.requestCreate(_user, "BaseUser", null,
				changes(SecurityField.BUSER_UID, uid, SecurityField.BUSER_PRIMARY_ORG, org.getCreatedPrimaryKey()));
		// This user has no primary organization, so a join through BUSER_PRIMARY_ORG drops the row
		// unless the join is outer.
		BizResponse orphan = CrudDelegate.requestCreate(_user, "BaseUser", null, changes(SecurityField.BUSER_UID, uid + "x"));
		try {
			// Selecting the compound ORG_NAME joins BaseUser to Organization; ilike on uid matches
			// both uid and uid + "x".
			DomainQuery query = QueryUtils.createDomainQuery("BaseUser").addDqField(ORG_NAME)
					.addDqPredicate(PredicateFactory.ilike(SecurityField.BUSER_UID, uid)).setDqMaxResults(10);
			QueryResult inner = CrudDelegate.doDomainQuery(_user, query).getQueryResult();
			assertEquals(1, inner.getTotalResultCount());
			assertEquals(uid + "-org", ((ValueObject) inner.getValueHolder(0)).getFieldValue(ORG_NAME));
			// With the full left outer join both users count, so the total becomes 2.
			assertEquals(2, CrudDelegate.doDomainQuery(_user, query.setFullLeftOuterJoin(true)).getQueryResult().getTotalResultCount());
			// A predicate on the joined name removes the orphan again, bringing the total back to
			// 1.
			query.addDqPredicate(PredicateFactory.eq(ORG_NAME, uid + "-org"));
			assertEquals(1, CrudDelegate.doDomainQuery(_user, query).getQueryResult().getTotalResultCount());

			// The organization is still the primary org of a user, so its delete reports a SEVERE
			// message.
			BizResponse delete = CrudDelegate.requestBulkDelete("Organization", new String[]{org.getCreatedPrimaryKey().toString()});
			assertTrue(delete.containsMessageLevel(MessageLevel.SEVERE));
		} finally {
			// Users are deleted before the organization they reference, so that the organization's
			// delete can succeed.
			CrudDelegate.requestBulkDelete("BaseUser", new String[]{user.getCreatedPrimaryKey().toString(), orphan.getCreatedPrimaryKey().toString()});
			CrudDelegate.requestBulkDelete("Organization", new String[]{org.getCreatedPrimaryKey().toString()});
		}
	}

	/**
	 * Reads the arguments in pairs, field id then new value; an odd count makes the last read run
	 * past the array, and a non-MetafieldId in an even slot throws ClassCastException.
	 */
	static FieldChanges changes(Object... inFieldsAndValues) {
		FieldChanges changes = new FieldChanges();
		for (int i = 0; i < inFieldsAndValues.length; i += 2) {
			changes.setFieldChange((com.talbero.framework.metafields.MetafieldId) inFieldsAndValues[i], inFieldsAndValues[i + 1]);
		}
		return changes;
	}

	/**
	 * The organization name reached from a user's primary organization, built once for all tests.
	 */
	private static final com.talbero.framework.metafields.MetafieldId ORG_NAME =
			MetafieldIdFactory.getCompoundMetafieldId(SecurityField.BUSER_PRIMARY_ORG, SecurityField.ORG_NAME);
	private final UserContext _user = UserContextUtils.getSystemUserContext();
}
