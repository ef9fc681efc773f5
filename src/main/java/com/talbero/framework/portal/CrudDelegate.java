package com.talbero.framework.portal;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.util.ValueObject;

import java.io.Serializable;

import org.jdom.Element;

/**
 * Static access to the business tier's CRUD operations of the "crudBizDelegate" bean.
 */
public class CrudDelegate {

	private CrudDelegate() {
	}

	public static CrudBizDelegate getBizDelegate() {
		return (CrudBizDelegate) PortalApplicationContext.getBean("crudBizDelegate");
	}

	public static BizResponse doDomainQuery(UserContext inUserContext, DataQuery inQuery) {
		return getBizDelegate().processQuery(inUserContext, inQuery);
	}

	/**
	 * @param inFieldIds the fields to read, null for all
	 * @return the entity's values, or an empty value object of class "on-the-fly" when no entity has the key
	 */
	public static ValueObject retrieveValueObjectForEntity(UserContext inUserContext, String inEntityName, String inPrimaryKey,
	                                                       String[] inFieldIds) {
		return getBizDelegate().retrieveValueObjectForEntity(inUserContext, inEntityName, inPrimaryKey,
				inFieldIds == null ? null : new MetafieldIdList(inFieldIds));
	}

	public static BizResponse requestCreate(UserContext inUserContext, String inEntityName, Serializable inPrimaryKey,
	                                        FieldChanges inChanges) {
		return getBizDelegate().requestCreate(inUserContext, inEntityName, inPrimaryKey, inChanges);
	}

	public static BizResponse requestUpdate(UserContext inUserContext, String inEntityName, Serializable inPrimaryKey,
	                                        FieldChanges inChanges) {
		return getBizDelegate().requestUpdate(inUserContext, inEntityName, inPrimaryKey, inChanges);
	}

	public static BizResponse requestBulkDelete(String inEntityName, String[] inPrimaryKeys) {
		return getBizDelegate().requestBulkDelete(UserContextUtils.getSystemUserContext(), inEntityName, inPrimaryKeys);
	}

	/**
	 * @return all entities of the name with the given fields, as the XML table of {@link BizResponse#getClassElement}
	 */
	public static Element retrieveXmlDataTable(String inEntityName, String[] inFieldIds) {
		DataQuery query = QueryUtils.createDomainQuery(inEntityName);
		query.addFields(inFieldIds);
		return doDomainQuery(UserContextUtils.getSystemUserContext(), query).getClassElement(inEntityName);
	}
}
