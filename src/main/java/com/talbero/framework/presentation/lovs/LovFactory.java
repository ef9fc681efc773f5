package com.talbero.framework.presentation.lovs;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Supplies the lists of values by key. The lists are defined in a data file on the class path
 * (lovs.xml):
 * <pre>
 * &lt;lovs&gt;
 *   &lt;lov key="yesNo"&gt;
 *     &lt;value value="Y" labelKey="LABEL__YES"/&gt;   (a message key, translated per request)
 *     &lt;value value="N" label="No"/&gt;               (a fixed text)
 *   &lt;/lov&gt;
 *   &lt;lov key="countries" entity="RefCountry" valueField="cntryCode" labelField="cntryName"/&gt;
 * &lt;/lovs&gt;
 * </pre>
 * The values of an entity list are its rows, queried each time the list is fetched and ordered by
 * label.
 */
public class LovFactory {

	public static final String LOVS_RESOURCE = "lovs.xml";

	/**
	 * Reads the lists of lovs.xml, if the class path holds it.
	 */
	public LovFactory() {
		this(LOVS_RESOURCE);
	}

	/**
	 * @param inResource the class path resource defining the lists; none are read for null
	 */
	public LovFactory(String inResource) {
		if (inResource != null) {
			load(inResource);
		}
	}

	/**
	 * @param inLovKey         the key of a list
	 * @param inRequestContext the request the list is shown for; its user queries entity lists
	 * @return the list, or null if there is none of that key
	 */
	public Lov fetchLov(LovKey inLovKey, RequestContext inRequestContext) {
		if (inLovKey == null) {
			return null;
		}
		List<LovValue> values = _lovs.get(inLovKey.getKey());
		if (values != null) {
			return new Lov(inLovKey, values);
		}
		Element entityLov = _entityLovs.get(inLovKey.getKey());
		if (entityLov != null) {
			return new Lov(inLovKey, queryValues(entityLov, inRequestContext));
		}
		LOGGER.error("No list of values for key " + inLovKey);
		return null;
	}

	private static List<LovValue> queryValues(Element inLov, RequestContext inRequestContext) {
		MetafieldId valueField = MetafieldIdFactory.valueOf(inLov.getAttributeValue("valueField"));
		MetafieldId labelField = MetafieldIdFactory.valueOf(inLov.getAttributeValue("labelField"));
		DomainQuery query = new DomainQuery(inLov.getAttributeValue("entity"))
				.addDqField(valueField).addDqField(labelField).addDqOrdering(Ordering.asc(labelField));
		UserContext userContext = inRequestContext == null ? null : inRequestContext.getUserContext();
		BizResponse response = CrudDelegate.doDomainQuery(
				userContext == null ? UserContextUtils.getSystemUserContext() : userContext, query);
		List<LovValue> values = new ArrayList<LovValue>();
		if (response.hasRequestFailed() || response.getQueryResult() == null) {
			LOGGER.error("Cannot query the list of values " + inLov.getAttributeValue("key") + ": " + response);
			return values;
		}
		for (Object row : response.getQueryResult().getRetrievedResults()) {
			ValueHolder holder = (ValueHolder) row;
			Object value = holder.getFieldValue(valueField);
			Object label = holder.getFieldValue(labelField);
			values.add(new LovValue(value == null ? "" : value.toString(), label == null ? "" : label.toString()));
		}
		return values;
	}

	private void load(String inResource) {
		InputStream in = LovFactory.class.getClassLoader().getResourceAsStream(inResource);
		if (in == null) {
			LOGGER.info("No list of values file " + inResource + " on the class path");
			return;
		}
		try {
			try {
				Document doc = new SAXBuilder().build(in);
				for (Object lovObject : doc.getRootElement().getChildren("lov")) {
					Element lov = (Element) lovObject;
					if (lov.getAttributeValue("entity") != null) {
						_entityLovs.put(lov.getAttributeValue("key"), lov);
						continue;
					}
					List<LovValue> values = new ArrayList<LovValue>();
					for (Object valueObject : lov.getChildren("value")) {
						Element value = (Element) valueObject;
						String labelKey = value.getAttributeValue("labelKey");
						if (labelKey != null) {
							values.add(new LovValue(value.getAttributeValue("value"), PropertyKeyFactory.valueOf(labelKey)));
						} else {
							values.add(new LovValue(value.getAttributeValue("value"), value.getAttributeValue("label")));
						}
					}
					_lovs.put(lov.getAttributeValue("key"), values);
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LOGGER.error("Cannot read the lists of values of " + inResource, e);
		}
	}

	private final Map<String, List<LovValue>> _lovs = new HashMap<String, List<LovValue>>();
	private final Map<String, Element> _entityLovs = new HashMap<String, Element>();

	private static final Logger LOGGER = Logger.getLogger(LovFactory.class);
}
