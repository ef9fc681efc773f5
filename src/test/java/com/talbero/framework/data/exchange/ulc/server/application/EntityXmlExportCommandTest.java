/*
 * Tests EntityXmlExportCommand end to end against a live database. Two organizations are created
 * under a unique name and exported together with the key 999999999, which the test expects to
 * match none. A client user records each alert message and window title, so the test can check
 * that the missing key is reported first and the export window follows. The XML file is parsed
 * with JDOM to check its class attribute, that exactly the two existing rows were written in the
 * given order with their primary keys, and that each orgName field holds its created name. The
 * finally block removes the file and organizations and releases the client and context.
 */
package com.talbero.framework.data.exchange.ulc.server.application;

import com.talbero.framework.SecurityField;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.ulcjava.base.application.StandInClient;
import com.ulcjava.base.application.ULCAlert;
import com.ulcjava.base.application.ULCWindow;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import junit.framework.TestCase;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Exports stored organizations of this machine's MariaDB to an XML file and reads it back.
 */
public class EntityXmlExportCommandTest extends TestCase {

	public void testExportTwoOrganizationsAndAnUnknownKey() throws Exception {
		UlcRequestContextFactory.createUlcRequestContext(UserContextUtils.getSystemUserContext(), Locale.US);
		final List<String> shown = new ArrayList<String>();
		StandInClient.setUser(new StandInClient.IUser() {
			public String answer(ULCAlert inAlert) {
				shown.add(inAlert.getMessage());
				// Every alert is answered with its first button, so the export carries on past the
				// missing key.
				return inAlert.getButtonLabels()[0];
			}

			public void windowShown(ULCWindow inWindow) {
				shown.add(inWindow.getTitle());
			}
		});
		String name = "export" + System.nanoTime();
		String[] keys = {create(name + "-a"), create(name + "-b")};
		File file = File.createTempFile("export", ".xml");
		try {
			EntityXmlExportCommand command = new EntityXmlExportCommand();
			command.setFileName(file.getPath());
			command.execute("Organization", new Serializable[]{keys[0], keys[1], "999999999"});

			assertEquals("The Organization with key 999999999 no longer exists.", shown.get(0));
			assertEquals("Export Organization", shown.get(1));
			Element table = new SAXBuilder().build(file).getRootElement();
			assertEquals("Organization", table.getAttributeValue("class"));
			List rows = table.getChildren("row");
			assertEquals(2, rows.size());
			for (int i = 0; i < 2; i++) {
				Element row = (Element) rows.get(i);
				assertEquals(keys[i], row.getAttributeValue("primary-key"));
				for (Object field : row.getChildren("field")) {
					if ("orgName".equals(((Element) field).getAttributeValue("id"))) {
						// The suffix is rebuilt from the index: i = 0 gives "-a" and i = 1 gives
						// "-b".
						assertEquals(name + "-" + (char) ('a' + i), ((Element) field).getText());
					}
				}
			}
		} finally {
			file.delete();
			CrudDelegate.requestBulkDelete("Organization", keys);
			StandInClient.setUser(null);
			UlcRequestContextFactory.releaseUlcRequestContext();
		}
	}

	private static String create(String inName) {
		FieldChanges changes = new FieldChanges();
		changes.setFieldChange(SecurityField.ORG_NAME, inName);
		changes.setFieldChange(SecurityField.ORG_TYPE, "CUSTOMER");
		// Returns the new primary key as a string so it can be passed to the export and to the
		// bulk delete.
		return CrudDelegate.requestCreate(UserContextUtils.getSystemUserContext(), "Organization", null, changes)
				.getCreatedPrimaryKey().toString();
	}
}
