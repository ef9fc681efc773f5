/*
 * Tests the row renderers against forms parsed from an inline XML definition. setUp builds an XML
 * form provider over a test metafield dictionary before each test. Each test then looks up a form
 * and an action, configures a SimpleRowsRenderer with no populator, renders it, and compares the
 * exact HTML. One request context is created on first use and shared through a static field. The
 * expected strings show rows alternating odd and even classes, labels wrapped in question marks,
 * and inputs named value(fieldId).
 */
package com.talbero.framework.web.variforms;

import com.talbero.framework.metafields.MetafieldDictionaryTestProvider;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.providers.XmlBasedFormProvider;
import com.talbero.framework.web.context.StandAloneTestWebRequestContext;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.util.MockWebRequestContext;

import java.io.Reader;
import java.io.StringReader;

import junit.framework.TestCase;

import org.apache.log4j.Logger;

@SuppressWarnings({"OverlyCoupledClass"})
public class FormRendererSaTestSuite extends TestCase {
										 
	protected void setUp() throws Exception {
		// The definition has a form bob with a right-placed cntrState and a cntrOwner that is
		// view-only on create, a master-detail form with a group and an inline table, and forms
		// FORM_A, FORM_B and FORM_C, where FORM_C inserts FORM_A and FORM_B between its own two
		// items.
		String forms = "<?xml version='1.0' encoding='utf-8'?>\n" +
		"\n" +
		"<dynamicForms>\n" +
		"\n" +
		"    <actions>\n" +
		"        <!-- These strings are not implied to be something that is presented directly to the user, although\n" +
		"        they may be keys into a resource. -->\n" +
		"    </actions>\n" +
		"\n" +
		"    <form id=\"bob\">\n" +
		"        <title lang=\"en\">Bob</title>\n" +
		"        <title lang=\"fr\">Robert</title>\n" +
		"        <title lang=\"es\">Roberto</title>\n" +
		"        <actionsAllowed>\n" +
		"            <actionMode action=\"create\" mode=\"editable\"/>\n" +
		"            <actionMode action=\"update\" mode=\"editable\"/>\n" +
		"            <actionMode action=\"view\" mode=\"viewOnly\"/>\n" +
		"        </actionsAllowed>\n" +
		"        <item fieldId=\"cntrNumber\"/>\n" +
		"        <item fieldId=\"cntrState\" place=\"right\"/>\n" +
		"        <item fieldId=\"cntrOwner\" >\n" +
		"            <actionMode action=\"create\" mode=\"viewOnly\" />\n" +
		"        </item>\n" +
		"        <item fieldId=\"cntrVessel\"/>\n" +
		"    </form>\n" +
		"\n" +
		"    <form id=\"master-detail\">\n" +
		"        <actionsAllowed>\n" +
		"            <actionMode action=\"create\" mode=\"editable\"/>\n" +
		"            <actionMode action=\"update\" mode=\"editable\"/>\n" +
		"        </actionsAllowed>\n" +
		"        <item fieldId=\"cntrNumber\"/>\n" +
		"        <item fieldId=\"cntrState\"/>\n" +
		"        <group>\n" +
		"            <item fieldId=\"cntrOwner\"/>\n" +
		"            <item fieldId=\"cntrVessel\"/>\n" +
		"        </group>\n" +
		"        <insertTable id=\"detailTable\" technique=\"inline\"/>\n" +
		"    </form>\n" +
		"\n" +
		"    <table id=\"detailTable\">\n" +
		"        <tableActions>\n" +
		"            <clickAction action=\"create\"/>\n" +
		"        </tableActions>\n" +
		"        <column fieldId=\"cntrNumber\"/>\n" +
		"        <column fieldId=\"cntrState\"/>\n" +
		"        <column fieldId=\"cntrOwner\"/>\n" +
		"        <column fieldId=\"cntrVessel\"/>\n" +
		"    </table>\n" +
		"    <form id=\"FORM_A\">\n" +
		"        <actionsAllowed>\n" +
		"            <actionMode action=\"create\" mode=\"editable\"/>\n" +
		"            <actionMode action=\"update\" mode=\"editable\"/>\n" +
		"            <actionMode action=\"view\" mode=\"viewOnly\"/>\n" +
		"        </actionsAllowed>\n" +
		"        <item fieldId=\"A1\"/>\n" +
		"        <item fieldId=\"A2\"/>\n" +
		"    </form>\n" +
		"    <form id=\"FORM_B\">\n" +
		"        <actionsAllowed>\n" +
		"            <actionMode action=\"create\" mode=\"editable\"/>\n" +
		"            <actionMode action=\"update\" mode=\"editable\"/>\n" +
		"            <actionMode action=\"view\" mode=\"viewOnly\"/>\n" +
		"        </actionsAllowed>\n" +
		"        <item fieldId=\"B1\"/>\n" +
		"        <item fieldId=\"B2\"/>\n" +
		"    </form>\n" +
		"    <form id=\"FORM_C\">\n" +
		"        <actionsAllowed>\n" +
		"            <actionMode action=\"create\" mode=\"editable\"/>\n" +
		"            <actionMode action=\"update\" mode=\"editable\"/>\n" +
		"            <actionMode action=\"view\" mode=\"viewOnly\"/>\n" +
		"        </actionsAllowed>\n" +
		"        <item fieldId=\"C1\"/>\n" +
		"        <insertForm id=\"FORM_A\" />\n" +
		"        <insertForm id=\"FORM_B\"/>\n" +
		"        <item fieldId=\"C2\"/>\n" +
		"    </form></dynamicForms>";

		// Only the four cntr fields are added to the dictionary, yet the tests still expect the A,
		// B and C fields rendered as plain text inputs.
		Reader r = new StringReader(forms);
		MetafieldDictionaryTestProvider mfdp = new MetafieldDictionaryTestProvider();
		mfdp.addField("cntrNumber");
		mfdp.addField("cntrState");
		mfdp.addField("cntrOwner");
		mfdp.addField("cntrVessel");
		XmlBasedFormProvider xbfm = new XmlBasedFormProvider(r, mfdp.getMetafieldDictionary(), null);

		// The provider is rebuilt for every test, so no test sees forms parsed for another.
		_forms = xbfm;
	}

 	protected void tearDown() throws Exception {
		super.tearDown();
	}

	private XmlBasedFormProvider _forms;
	// Static, so the context built on first use is reused across test methods and test instances.
	private static WebRequestContext _requestContext;

	protected WebRequestContext getRequestContext() {
		if (_requestContext == null) {
			_requestContext = new StandAloneTestWebRequestContext("admin");
		}
		return _requestContext;
	}

	public void testSubForms() {
		// findForm takes the provider itself as its last argument, the same calling pattern the
		// page renderer uses.
		Form fp = _forms.findForm(getRequestContext(), "FORM_A", _forms);
		RowsRenderer fr = new SimpleRowsRenderer();
		fr.setAction(_forms.findAction("create"));
		fr.setForm(fp);
		fr.setFormPopulator(null);
		MockWebRequestContext mwrc = new MockWebRequestContext();
		WebRequestContext wrc = getRequestContext();
		// The model argument is null here, and SimpleRowsRenderer.render does not read it.
		String s = fr.render(wrc, null);
		// Two fields give two rows, classed odd then even, each with a label cell and a text input
		// cell.
		assertEquals("<tr class=\"odd\"><td class=\"labelTd\"><label for=\"A1\">?A1?</label>\n" +
				"</td><td class=\"inputTd\"><input type=\"text\" class=\"txtInput\" name=\"value(A1)\" /></td>\n" +
				"</tr><tr class=\"even\"><td class=\"labelTd\"><label for=\"A2\">?A2?</label>\n" +
				"</td><td class=\"inputTd\"><input type=\"text\" class=\"txtInput\" name=\"value(A2)\" /></td>\n" +
				"</tr>", s);

        // FORM_B repeats the check with a fresh renderer, so the output does not depend on the
        // form rendered before it.
        fp = _forms.findForm(getRequestContext(), "FORM_B", _forms);
		fr = new SimpleRowsRenderer();
		fr.setAction(_forms.findAction("create"));
		fr.setForm(fp);
		fr.setFormPopulator(null);
		mwrc = new MockWebRequestContext();
		s = fr.render(wrc, null);
		assertEquals("<tr class=\"odd\"><td class=\"labelTd\"><label for=\"B1\">?B1?</label>\n" +
				"</td><td class=\"inputTd\"><input type=\"text\" class=\"txtInput\" name=\"value(B1)\" /></td>\n" +
				"</tr><tr class=\"even\"><td class=\"labelTd\"><label for=\"B2\">?B2?</label>\n" +
				"</td><td class=\"inputTd\"><input type=\"text\" class=\"txtInput\" name=\"value(B2)\" /></td>\n" +
				"</tr>", s);

        // Inserted forms are flattened in place: the rows run C1, A1, A2, B1, B2, C2, and the odd
        // and even classes keep alternating across the inserted items.
        fp = _forms.findForm(getRequestContext(), "FORM_C", _forms);
		fr = new SimpleRowsRenderer();
		fr.setAction(_forms.findAction("create"));
		fr.setForm(fp);
		fr.setFormPopulator(null);
		mwrc = new MockWebRequestContext();
		s = fr.render(wrc, null);
		assertEquals("<tr class=\"odd\"><td class=\"labelTd\"><label for=\"C1\">?C1?</label>\n" +
				"</td><td class=\"inputTd\"><input type=\"text\" class=\"txtInput\" name=\"value(C1)\" /></td>\n" +
				"</tr><tr class=\"even\"><td class=\"labelTd\"><label for=\"A1\">?A1?</label>\n" +
				"</td><td class=\"inputTd\"><input type=\"text\" class=\"txtInput\" name=\"value(A1)\" /></td>\n" +
				"</tr><tr class=\"odd\"><td class=\"labelTd\"><label for=\"A2\">?A2?</label>\n" +
				"</td><td class=\"inputTd\"><input type=\"text\" class=\"txtInput\" name=\"value(A2)\" /></td>\n" +
				"</tr><tr class=\"even\"><td class=\"labelTd\"><label for=\"B1\">?B1?</label>\n" +
				"</td><td class=\"inputTd\"><input type=\"text\" class=\"txtInput\" name=\"value(B1)\" /></td>\n" +
				"</tr><tr class=\"odd\"><td class=\"labelTd\"><label for=\"B2\">?B2?</label>\n" +
				"</td><td class=\"inputTd\"><input type=\"text\" class=\"txtInput\" name=\"value(B2)\" /></td>\n" +
				"</tr><tr class=\"even\"><td class=\"labelTd\"><label for=\"C2\">?C2?</label>\n" +
				"</td><td class=\"inputTd\"><input type=\"text\" class=\"txtInput\" name=\"value(C2)\" /></td>\n" +
				"</tr>", s);
	}

	// The bob form is rendered for create and then for update, showing how a per-item action mode
	// changes one field.
	public void testFormRenderer() {
		Form fp = _forms.findForm(getRequestContext(), "bob", _forms);
		RowsRenderer fr = new SimpleRowsRenderer();
		fr.setAction(_forms.findAction("create"));
		fr.setForm(fp);
		fr.setFormPopulator(null);
		WebRequestContext wrc = getRequestContext();
		// Although cntrState is placed right, the simple renderer gives it an ordinary row of its
		// own.
		String s = fr.render(wrc, null);
		// On create, cntrOwner is view-only and renders as a hidden input with an empty value in a
		// cell without the inputTd class; the other three fields are text inputs.
		assertEquals("<tr class=\"odd\"><td class=\"labelTd\"><label for=\"cntrNumber\">?cntrNumber?</label>\n" +
				"</td><td class=\"inputTd\"><input type=\"text\" class=\"txtInput\" name=\"value(cntrNumber)\" /></td>\n" +
				"</tr><tr class=\"even\"><td class=\"labelTd\"><label for=\"cntrState\">?cntrState?</label>\n" +
				"</td><td class=\"inputTd\"><input type=\"text\" class=\"txtInput\" name=\"value(cntrState)\" /></td>\n" +
				"</tr><tr class=\"odd\"><td class=\"labelTd\"><label for=\"cntrOwner\">?cntrOwner?</label>\n" +
				"</td><td><input type=\"hidden\" name=\"value(cntrOwner)\" value=\"\" /></td>\n" +
				"</tr><tr class=\"even\"><td class=\"labelTd\"><label for=\"cntrVessel\">?cntrVessel?</label>\n" +
				"</td><td class=\"inputTd\"><input type=\"text\" class=\"txtInput\" name=\"value(cntrVessel)\" /></td>\n" +
				"</tr>", s);

		// A fresh renderer has its setters called in a different order, and the output shows that
		// the order does not matter as long as all are set before render.
		SimpleRowsRenderer srr = new SimpleRowsRenderer();
		srr.setFormPopulator(null);
		srr.setForm(fp);
		srr.setAction(_forms.findAction("update"));
		s = srr.render(wrc, null);

		LOGGER.info(s);

		// On update, cntrOwner has no view-only override, so all four fields render as text
		// inputs.
		assertEquals("<tr class=\"odd\"><td class=\"labelTd\"><label for=\"cntrNumber\">?cntrNumber?</label>\n" +
				"</td><td class=\"inputTd\"><input type=\"text\" class=\"txtInput\" name=\"value(cntrNumber)\" /></td>\n" +
				"</tr><tr class=\"even\"><td class=\"labelTd\"><label for=\"cntrState\">?cntrState?</label>\n" +
				"</td><td class=\"inputTd\"><input type=\"text\" class=\"txtInput\" name=\"value(cntrState)\" /></td>\n" +
				"</tr><tr class=\"odd\"><td class=\"labelTd\"><label for=\"cntrOwner\">?cntrOwner?</label>\n" +
				"</td><td class=\"inputTd\"><input type=\"text\" class=\"txtInput\" name=\"value(cntrOwner)\" /></td>\n" +
				"</tr><tr class=\"even\"><td class=\"labelTd\"><label for=\"cntrVessel\">?cntrVessel?</label>\n" +
				"</td><td class=\"inputTd\"><input type=\"text\" class=\"txtInput\" name=\"value(cntrVessel)\" /></td>\n" +
				"</tr>", s);
	}

	private static final Logger LOGGER = Logger.getLogger(FormRendererSaTestSuite.class);
}
