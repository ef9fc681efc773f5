/*
 * Renders the view-package widgets through RenderController and compares the markup, or the value
 * parsed back, with exact expected strings. Each test builds a FieldUsageModel over the mock
 * context's metafield dictionary. It gets a widget from RenderController.getWidget by type and
 * subtype, or constructs one, then changes the value, display mode, widget type, subtype or LOV
 * settings on the same model and renders again. RenderController.interpret runs the other way,
 * turning a submitted string into the stored form, and some widgets read the context's form
 * submission for it. Within one test, locale, form submission and widget settings carry over from
 * step to step, so the order of the steps matters. The static BC bean is fetched from Roastery
 * when the class initializes, and the popup test builds its expected URL from that bean's port.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.GuiWidgetSubtype;
import com.talbero.framework.metafields.GuiWidgetType;
import com.talbero.framework.metafields.IndexedMetafieldId;
import com.talbero.framework.metafields.LovExtraEntry;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.metafields.FieldUsageImp;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.util.BaseConfigurationProperties;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.Renderable;
import com.talbero.framework.web.html.model.FieldUsageModel;
import com.talbero.framework.web.html.view.lov.AssignmentWidget;
import com.talbero.framework.web.html.view.lov.AutoCompleteWidget;
import com.talbero.framework.web.html.view.lov.LovAware;
import com.talbero.framework.web.html.view.lov.SelectLovRenderer;
import com.talbero.framework.web.util.CrudForm;
import com.talbero.framework.web.util.MockWebRequestContext;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.custommonkey.xmlunit.XMLTestCase;
import org.xml.sax.SAXException;

/**
 * This test class tests rendering of various widgets.
 */
public class WidgetsSaTestSuite extends XMLTestCase {

	/**
	 * Request context handed to every render and interpret call. Tests change its locale and form
	 * submission partway through, and those changes stay in force for the remaining steps of the
	 * same test.
	 */
	private MockWebRequestContext _requestContext;
	/**
	 * Bean name passed to Roastery.getBean when the static BC field initializes. The popup test's
	 * expected URL uses the port of the bean fetched under this name.
	 */
	private static final String CONFIGURATION_PROPERTIES = "ConfigurationProperties";

	/**
	 * The suite collects every public test method of this class.
	 */
	public static Test suite() {
		// JUnit 3's TestSuite picks up the public void methods whose names start with test. It
		// runs each one on its own instance, created through the String constructor below.
		return new TestSuite(WidgetsSaTestSuite.class);
	}

	/**
	 * JUnit 3 passes the test method name here, and the framework uses it to decide which test
	 * method this instance runs.
	 */
	public WidgetsSaTestSuite(String inS) {
		// Hands the name to the XMLUnit base class, which keeps it as the JUnit test name.
		super(inS);
	}

	/**
	 * A fresh context per test keeps locale and form submission changes from carrying into later
	 * tests. testDateRenderer, for one, leaves its context set to US.
	 */
	protected void setUp() throws Exception {
		// Only the context is rebuilt here. Each test creates its own models and widgets as
		// locals, so the context is the one object shared by all steps of a test.
		_requestContext = new MockWebRequestContext();
	}

	/**
	 * Test rendering of an LOV with the single select view.
	 */
	public void testSingleSelectWidget() {

		// No value has been set yet, and the expected select marks the first option, Zero, as
		// selected.
		FieldUsageImp i = new FieldUsageModel("integer", _requestContext.getIMetafieldDictionary());
		// No LOV key is set on this widget, unlike in the inline and auto-complete tests, yet the
		// same eight options from the numbers list come back. The expected markup below is what
		// the LOV type and single-select subtype pair renders.
		Widget w = RenderController.getWidget(GuiWidgetType.LOV, GuiWidgetSubtype.LOV_SINGLE_SELECT);
		// The model's field id integer shows up wrapped as value(integer) in both the name and the
		// id of the select.
		String s = RenderController.render(_requestContext, w, i);
		// Eight options, keys 0 to 7. The size is 8, the same as with the explicit setHeight(8) in
		// testSingleSelectInline.
		assertEquals("<select\nname=\"value(integer)\" id=\"value(integer)\" class=\"inlineLov\" size=\"8\" style=\"width:100%\">\n" +
							          "<option value=\"0\" selected=\"selected\">Zero</option>\n" +
							          "<option value=\"1\">One</option>\n" +
							          "<option value=\"2\">Two</option>\n" +
							          "<option value=\"3\">Three</option>\n" +
							          "<option value=\"4\">Four</option>\n" +
							          "<option value=\"5\">Five</option>\n" +
							          "<option value=\"6\">Six</option>\n" +
							          "<option value=\"7\">Seven</option>\n" +
							          "</select>", s);

		// Setting Integer 1 moves the selected marker to One. The list and its size of 8 are
		// unchanged.
		i.setValue(new Integer(1));
		// The same widget instance is rendered again after only the model changed, so the selected
		// marker follows the model's value rather than anything from the earlier render.
		s = RenderController.render(_requestContext, w, i);
		// Only the selected attribute moves from Zero to One; the rest of the string matches the
		// first expectation character for character.
		assertEquals("<select\nname=\"value(integer)\" id=\"value(integer)\" class=\"inlineLov\" size=\"8\" style=\"width:100%\">\n" +
							          "<option value=\"0\">Zero</option>\n" +
							          "<option value=\"1\" selected=\"selected\">One</option>\n" +
							          "<option value=\"2\">Two</option>\n" +
							          "<option value=\"3\">Three</option>\n" +
							          "<option value=\"4\">Four</option>\n" +
							          "<option value=\"5\">Five</option>\n" +
							          "<option value=\"6\">Six</option>\n" +
							          "<option value=\"7\">Seven</option>\n" +
							          "</select>", s);

		// Hidden mode drops the select entirely and emits only the raw key in a hidden input.
		i.setDisplayMode(DisplayMode.HIDDEN);
		// The display mode is read from the model at render time, so the widget itself needs no
		// change to switch to hidden output.
		s = RenderController.render(_requestContext, w, i);
		// No label and no select: the value 1 kept from the previous step is written out as its
		// string form.
		assertEquals("<input type=\"hidden\" name=\"value(integer)\" value=\"1\" />", s);

		// Changing the value while hidden changes only the value attribute, from 1 to 2.
		i.setValue(new Integer(2));
		s = RenderController.render(_requestContext, w, i);
		assertEquals("<input type=\"hidden\" name=\"value(integer)\" value=\"2\" />", s);

		// View-only mode keeps the hidden input and appends the option label for the current key.
		i.setDisplayMode(DisplayMode.VIEW_ONLY);
		// The value 2 carries over from the hidden step, which is why the expected label is Two.
		s = RenderController.render(_requestContext, w, i);
		// The label follows the self-closing input directly, with no space or separator.
		assertEquals("<input type=\"hidden\" name=\"value(integer)\" value=\"2\" />Two", s);

		// Value 3 gives Three, so the label is looked up from the current value on each render.
		i.setValue(new Integer(3));
		s = RenderController.render(_requestContext, w, i);
		assertEquals("<input type=\"hidden\" name=\"value(integer)\" value=\"3\" />Three", s);
	}

	/**
	 * Renders a SelectLovRenderer set up entirely through its own setters and passed to the
	 * two-argument render overload. No field usage is involved, so name, id, size and selection
	 * all come from the renderer's settings.
	 */
	public void testSingleSelectInline() {

		// The renderer is configured directly, without a field usage. The HTML name Lov is used
		// for both name and id, and height 8 becomes the select size.
		SelectLovRenderer slr = new SelectLovRenderer();
		// numbers is the LOV whose eight entries, Zero to Seven, appear in every LOV test in this
		// class.
		slr.setLovKey("numbers");
		// STANDARD adds no extra first option: the list below starts at Zero. In the auto-complete
		// test, EXTRA_ENTRY_NONE and EXTRA_ENTRY_WILDCARD each put a leading empty-key entry in
		// front.
		slr.setLovExtraEntry(LovExtraEntry.STANDARD);
		// The HTML name is used as given for both name and id, without the value(...) wrapper that
		// field usages produce.
		slr.setHtmlName("Lov");
		slr.setHeight(8);
		// The renderer itself is the Renderable here, and no model argument is passed.
		String s = RenderController.render(_requestContext, slr);
		assertEquals("<select\nname=\"Lov\" id=\"Lov\" class=\"inlineLov\" size=\"8\" style=\"width:100%\">\n" +
				                  "<option value=\"0\" selected=\"selected\">Zero</option>\n" +
			                  "<option value=\"1\">One</option>\n" +
			                  "<option value=\"2\">Two</option>\n" +
			                  "<option value=\"3\">Three</option>\n" +
			                  "<option value=\"4\">Four</option>\n" +
			                  "<option value=\"5\">Five</option>\n" +
			                  "<option value=\"6\">Six</option>\n" +
				                  "<option value=\"7\">Seven</option>\n" +
					              "</select>", s);

		// The initial value is a string key and does the job the model value does in
		// testSingleSelectWidget: "1" selects One.
		slr.setInitialValue("1");
		// The same renderer is rendered again after the setter, so the initial value is read at
		// render time, not when it is set.
		s = RenderController.render(_requestContext, slr);
		assertEquals("<select\nname=\"Lov\" id=\"Lov\" class=\"inlineLov\" size=\"8\" style=\"width:100%\">\n" +
				                  "<option value=\"0\">Zero</option>\n" +
			                  "<option value=\"1\" selected=\"selected\">One</option>\n" +
			                  "<option value=\"2\">Two</option>\n" +
			                  "<option value=\"3\">Three</option>\n" +
			                  "<option value=\"4\">Four</option>\n" +
			                  "<option value=\"5\">Five</option>\n" +
			                  "<option value=\"6\">Six</option>\n" +
			                  "<option value=\"7\">Seven</option>\n" +
			                  "</select>", s);

		// The initial value "2,3" matches no single option, and the expected output marks Zero as
		// selected, the same as when no initial value is given.
		slr.setInitialValue("2,3");
		s = RenderController.render(_requestContext, slr);
		assertEquals("<select\nname=\"Lov\" id=\"Lov\" class=\"inlineLov\" size=\"8\" style=\"width:100%\">\n" +
				                  "<option value=\"0\" selected=\"selected\">Zero</option>\n" +
			                  "<option value=\"1\">One</option>\n" +
			                  "<option value=\"2\">Two</option>\n" +
			                  "<option value=\"3\">Three</option>\n" +
			                  "<option value=\"4\">Four</option>\n" +
			                  "<option value=\"5\">Five</option>\n" +
			                  "<option value=\"6\">Six</option>\n" +
			                  "<option value=\"7\">Seven</option>\n" +
			                  "</select>", s);
	}

	/**
	 * Test rendering of an auto-completion LOV (an LOV that is rendered as a text box).
	 */
	public void testAutoCompleteWidget() throws SAXException, IOException, ParserConfigurationException {

		// The model starts with no value, yet the first expected output shows the label Zero and
		// the hidden key 0.
		FieldUsageImp model = new FieldUsageModel("integer", _requestContext.getIMetafieldDictionary());
		// Constructed directly rather than through getWidget. The same instance serves every
		// render and interpret call in this test, which is what makes the script block appear or
		// disappear between renders.
		AutoCompleteWidget w = new AutoCompleteWidget();
		// Options come from the numbers LOV, while the generated names come from the field id
		// integer: optArrayinteger, integerLov_input and integerLov_input_hidden.
		w.setLovKey("numbers");
		// The first render defines optArrayinteger as an array of key and label pairs and
		// registers it under LinkedOptions with a LinkedSet, before the inputs are written.
		String s = RenderController.render(_requestContext, w, model);
		// The text input has no name attribute, so only the hidden input value(integer) is posted
		// with a form. The text input shows the label and names the options array in
		// lovOptionObject.
		assertEquals("<script type=\"text/javascript\">\n" +
                "var optArrayinteger = [\n" + "['0','Zero'],\n" + "['1','One'],\n" + "['2','Two'],\n" + "['3','Three'],\n" + "['4','Four'],\n" + "['5','Five'],\n" + "['6','Six'],\n" + "['7','Seven']];\n" +
                "LinkedOptions['optArrayinteger'] = new LinkedSet('optArrayinteger');LinkedOptions['optArrayinteger'].pOpts = optArrayinteger;\n</script>\n<input type=\"text\"\n" +
				"class=\"txtInput lovInput\"\nvalue=\"Zero\"\nautocomplete=\"off\"\nid=\"integerLov_input\"\nlovOptionObject=\"optArrayinteger\"/>\n" +
				"<input type=\"hidden\"\nname=\"value(integer)\"\nid=\"integerLov_input_hidden\"\nvalue=\"0\">", s);

		// The same widget and request context are reused, and this second render's expected output
		// has no script block: the options array appears only in the first render above.
		// Reordering these steps changes which output carries the script.
		model.setValue(new Integer(1));
		s = RenderController.render(_requestContext, w, model);
		// The script block is absent, and each remaining attribute matches the first render's
		// inputs except the label and the key.
		assertEquals("<input type=\"text\"\n" + "class=\"txtInput lovInput\"\n" + "value=\"One\"\n" + "autocomplete=\"off\"\n" + "id=\"integerLov_input\"\n" + "lovOptionObject=\"optArrayinteger\"/>\n" +
				"<input type=\"hidden\"\n" + "name=\"value(integer)\"\n" + "id=\"integerLov_input_hidden\"\n" + "value=\"1\">", s);

		// A String value maps to the same label as the Integer form, so "2" shows Two.
		model.setValue("2");
		s = RenderController.render(_requestContext, w, model);
		// The hidden input carries the string "2" as given, and the label lookup treats it like
		// Integer 2.
		assertEquals("<input type=\"text\"\n" + "class=\"txtInput lovInput\"\n" + "value=\"Two\"\n" + "autocomplete=\"off\"\n" + "id=\"integerLov_input\"\n" + "lovOptionObject=\"optArrayinteger\"/>\n" +
				"<input type=\"hidden\"\n" + "name=\"value(integer)\"\n" + "id=\"integerLov_input_hidden\"\n" + "value=\"2\">", s);

		// Lov extra entry
		model.setValue("2");
		// The extra entry is set on both the model and the widget before rendering, and the
		// expected array gains a leading empty-value entry.
		model.setLovExtraEntry(LovExtraEntry.EXTRA_ENTRY_NONE);
		w.setLovExtraEntry(LovExtraEntry.EXTRA_ENTRY_NONE);
		// After the extra entry setting changes, the script block appears again, and the array
		// starts with an empty-value entry. Label keys such as LABEL_LOV_NONE come out as their
		// key names in this context.
		s = RenderController.render(_requestContext, w, model);
		// The empty-key entry sits first, so choosing it posts an empty value. The label for value
		// 2 still reads Two, so the extra entry does not shift the mapping from keys to labels.
		assertEquals("<script type=\"text/javascript\">\n" +
		                          "var optArrayinteger = [\n" +
		    			"['','LABEL_LOV_NONE'],\n" +
                                          "['0','Zero'],\n" +
                                          "['1','One'],\n" +
                                          "['2','Two'],\n" +
                                          "['3','Three'],\n" +
                                          "['4','Four'],\n" +
                                          "['5','Five'],\n" +
                                          "['6','Six'],\n" +
                                          "['7','Seven']];\n" +
                              "LinkedOptions['optArrayinteger'] = new LinkedSet('optArrayinteger');LinkedOptions['optArrayinteger'].pOpts = optArrayinteger;\n" +
                              "</script>\n<input type=\"text\"\n" +
                              "class=\"txtInput lovInput\"\n" +
                              "value=\"Two\"\n" +
                              "autocomplete=\"off\"\n" +
                              "id=\"integerLov_input\"\n" +
		    			"lovOptionObject=\"optArrayinteger\"/>\n" +
				"<input type=\"hidden\"\n" +
				"name=\"value(integer)\"\n" +
				"id=\"integerLov_input_hidden\"\n" +
				"value=\"2\">", s);

		// Switching to the wildcard entry changes only the first array entry's label. The selected
		// value stays 2 and still shows Two.
		w.setLovExtraEntry(LovExtraEntry.EXTRA_ENTRY_WILDCARD);
		// As in the NONE step, the model and the widget both get the new setting before the
		// render, here in the reverse order.
		model.setLovExtraEntry(LovExtraEntry.EXTRA_ENTRY_WILDCARD);
		// The script block is written again for this render, after the extra entry changed a
		// second time.
		s = RenderController.render(_requestContext, w, model);
		assertEquals("<script type=\"text/javascript\">\n" +
				"var optArrayinteger = [\n" +
				"['','LABEL_LOV_WILDCARD'],\n" +
				"['0','Zero'],\n" +
				"['1','One'],\n" +
				"['2','Two'],\n" +
				"['3','Three'],\n" +
				"['4','Four'],\n" +
				"['5','Five'],\n" +
				"['6','Six'],\n" +
				"['7','Seven']];\n" +
				"LinkedOptions['optArrayinteger'] = new LinkedSet('optArrayinteger');LinkedOptions['optArrayinteger'].pOpts = optArrayinteger;\n" +
				"</script>\n<input type=\"text\"\n" +
				"class=\"txtInput lovInput\"\n" +
				"value=\"Two\"\n" +
				"autocomplete=\"off\"\n" +
				"id=\"integerLov_input\"\n" +
				"lovOptionObject=\"optArrayinteger\"/>\n" +
				"<input type=\"hidden\"\n" +
				"name=\"value(integer)\"\n" +
				"id=\"integerLov_input_hidden\"\n" +
				"value=\"2\">", s);

		// The extra entry stays WILDCARD from here on, yet the hidden and view-only outputs show
		// no trace of it.
		model.setDisplayMode(DisplayMode.HIDDEN);
		model.setValue(new Integer(1));
		// Hidden mode drops the script block and the text input. What remains is the same single
		// hidden input the single-select widget produces.
		s = RenderController.render(_requestContext, w, model);
		assertEquals("<input type=\"hidden\" name=\"value(integer)\" value=\"1\" />", s);

		model.setValue(new Integer(2));
		// Hidden output only changes its value attribute, from 1 to 2.
		s = RenderController.render(_requestContext, w, model);
		assertEquals("<input type=\"hidden\" name=\"value(integer)\" value=\"2\" />", s);

		// View-only output equals the single-select widget's string for value 2, a hidden input
		// followed directly by the label.
		model.setDisplayMode(DisplayMode.VIEW_ONLY);
		s = RenderController.render(_requestContext, w, model);
		assertEquals("<input type=\"hidden\" name=\"value(integer)\" value=\"2\" />Two", s);

		model.setValue(new Integer(3));
		// Value 3 gives Three, as in the single-select test.
		s = RenderController.render(_requestContext, w, model);
		assertEquals("<input type=\"hidden\" name=\"value(integer)\" value=\"3\" />Three", s);

		// interpret returns the submitted key unchanged, whichever field id is passed: ndp,
		// integer or numbers all give "3".
		MetafieldId mfid = new IndexedMetafieldId("ndp");
		try {
			// interpret turns a submitted string into the form that gets stored. A BizViolation
			// from any of these inputs fails the test through fail().
			s = RenderController.interpret(_requestContext, w, mfid, "3");
			assertEquals("3", s);
		} catch (BizViolation bv) {
			fail();
		}
		mfid = new IndexedMetafieldId("integer");
		try {
			// Field integer is the one this widget rendered, and the result is the same as for
			// ndp.
			s = RenderController.interpret(_requestContext, w, mfid, "3");
			assertEquals("3", s);
		} catch (BizViolation bv) {
			fail();
		}
		mfid = new IndexedMetafieldId("numbers");
		try {
			// numbers is the LOV key rather than the field id the widget rendered, and the
			// submitted key still comes back as given.
			s = RenderController.interpret(_requestContext, w, mfid, "3");
			assertEquals("3", s);
		} catch (BizViolation bv) {
			fail();
		}
		// Empty and null input both come back as null rather than as an empty string or an
		// exception.
		mfid = new IndexedMetafieldId("numbers");
		try {
			// An empty submission comes back as null, not as "".
			s = RenderController.interpret(_requestContext, w, mfid, "");
			assertEquals(null, s);
		} catch (BizViolation bv) {
			fail();
		}
		mfid = new IndexedMetafieldId("numbers");
		try {
			// A null submission is accepted without an exception and also yields null.
			s = RenderController.interpret(_requestContext, w, mfid, null);
			assertEquals(null, s);
		} catch (BizViolation bv) {
			fail();
		}
	}

	/**
	 * Test rendering of an assignment LOV.
	 */
	public void testAssignmentWidget() {

		// The model starts with no value, so the first render lists all eight options on the left,
		// excluded side and leaves the right list and the hidden value empty.
		FieldUsageImp i = new FieldUsageModel("integer", _requestContext.getIMetafieldDictionary());
		// Further down, w is cast to AssignmentWidget for setSorted, so this type and subtype pair
		// has to yield that class or the cast throws.
		Widget w = RenderController.getWidget(GuiWidgetType.LOV, GuiWidgetSubtype.LOV_MULTI_ASSIGNMENT);

		// Element names derive from the field id: integerLeftSide and integerRightSide for the two
		// lists, and a hidden input with id integer that the client-side move functions are given.
		String s = RenderController.render(_requestContext, w, i);
		// In each moveSelectedOptions and moveAllOptions call, the first two arguments are the two
		// lists and they swap between right and left moves. The third is always integerRightSide
		// and the fourth the hidden input integer.
		assertEquals("<!-- begin assignment widget -->" +
		                          "<table\n" +
		                          "border=\"0\" cellspacing=\"1\" cellpadding=\"3\" class=\"formTable\">" +
		                          "<thead><tr\n" +
		                          "class=\"tableTitleRow\">" +
		                          "<th\n" +
		                          "class=\"tableTitle\" style=\"width:50%\">LABEL_ASSIGNMENT_WIDGET_EXCLUDED</th>" +
		                          "<th\n" +
		                          "style=\"width:0%\">&nbsp;</th>" +
		                          "<th\n" +
		                          "class=\"tableTitle\" style=\"width:50%\" >LABEL_ASSIGNMENT_WIDGET_INCLUDED</th>" +
		                          "</tr></thead><tbody><tr>" +
		                          "<td\n" +
		                          "class=\"inputTd\">" +
		                          "<select\n" +
		                          "multiple\n" +
		                          "name=\"integerLeftSide\"\n" +
		                          "id=\"integerLeftSide\"\n" +
		                          "size=\"8\"\n" +
		                          "style=\"width:100%;overflow:auto;\"\n" +
		                          "ondblclick=\"moveSelectedOptions(getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('integer'),true)\">" +
		                          "<option\n" +
		                          "value=\"0\">Zero</option><option\n" +
		                          "value=\"1\">One</option><option\n" +
		                          "value=\"2\">Two</option><option\n" +
		                          "value=\"3\">Three</option><option\n" +
		                          "value=\"4\">Four</option><option\n" +
		                          "value=\"5\">Five</option><option\n" +
		                          "value=\"6\">Six</option><option\n" +
		                          "value=\"7\">Seven</option></select></td><td\n" +
		                          "class=\"inputTd\" style=\"width:0%;\">" +
		                          "<input\n" +
		                          "name=\"value(integer)\"\n" +
		                          "id=\"integer\"\n" +
		                          "type=\"hidden\" value=\"\" />" +
		                          "<a href=\"#\"\n" +
		                          "onclick=\"moveSelectedOptions(getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('integer'),true);return false;\">" +
		                          "<img\n" +
		                          "src=\"../../common/images/buttons/moveRight.gif\" width=\"20\" height=\"20\"\n" +
		                          "id=\"moveRight_1\" alt=\"LABEL_ASSIGNMENT_WIDGET_MOVE_RIGHT\" border=\"0\" title=\"Include Item\" /></a><br /><a href=\"#\"\n" +
		                          "onclick=\"moveAllOptions(getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('integer'),true);return false;\">" +
		                          "<img\n" +
		                          "src=\"../../common/images/buttons/moveAllRight.gif\" width=\"20\" height=\"20\"\n" +
		                          "id=\"moveAllRight_1\" border=\"0\" alt=\"LABEL_ASSIGNMENT_WIDGET_INCLUDE_ALL\" /></a><br /><img src=\"../../common/images/horizDiv.gif\" width=\"20\" height=\"20\" alt=\"\"><br /><a href=\"#\"\n" +
		                          "onclick=\"moveSelectedOptions(getFormInput('integerRightSide'),getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integer'),true);return false;\">" +
		                          "<img\n" +
		                          "src=\"../../common/images/buttons/moveLeft.gif\" width=\"20\" height=\"20\"\n" +
		                          "id=\"moveLeft_1\" border=\"0\"\n" +
		                          "alt=\"LABEL_ASSIGNMENT_WIDGET_MOVE_LEFT\" /></a><br /><a href=\"#\"\n" +
		                          "onclick=\"moveAllOptions(getFormInput('integerRightSide'),getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integer'),true);return false;\">" +
		                          "<img\n" +
		                          "src=\"../../common/images/buttons/moveAllLeft.gif\" width=\"20\" height=\"20\"\n" +
		                          "id=\"moveAllLeft_1\" border=\"0\"\n" +
		                          "alt=\"LABEL_ASSIGNMENT_WIDGET_EXCLUDE_ALL\" /></a></td><td class=\"inputTd\">" +
		                          "<select\n" +
		                          "multiple name=\"integerRightSide\"\n" +
		                          "id=\"integerRightSide\"\n" +
		                          "size=\"8\" style=\"width:100%;overflow:auto;\"\n" +
		                          "ondblclick=\"moveSelectedOptions(getFormInput('integerRightSide'),getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integer'),true)\"></select></td></tr></tbody></table><!--\n" +
		                          "end assignment widget -->", s);

		// Value 1 moves One from the left list to the right list. The hidden field gets "1," with
		// a trailing comma after each selected key.
		i.setValue(new Integer(1));
		s = RenderController.render(_requestContext, w, i);
		// The excluded list is the full LOV minus the chosen keys and keeps LOV order, so One
		// simply drops out between Zero and Two.
		assertEquals("<!-- begin assignment widget -->" +
		                          "<table\n" +
		                          "border=\"0\" cellspacing=\"1\" cellpadding=\"3\" class=\"formTable\">" +
		                          "<thead><tr\n" +
		                          "class=\"tableTitleRow\">" +
		                          "<th\n" +
		                          "class=\"tableTitle\" style=\"width:50%\">LABEL_ASSIGNMENT_WIDGET_EXCLUDED</th>" +
		                          "<th\n" +
		                          "style=\"width:0%\">&nbsp;</th>" +
		                          "<th\n" +
		                          "class=\"tableTitle\" style=\"width:50%\" >LABEL_ASSIGNMENT_WIDGET_INCLUDED</th>" +
		                          "</tr></thead><tbody><tr>" +
		                          "<td\n" +
		                          "class=\"inputTd\">" +
		                          "<select\n" +
		                          "multiple\n" +
		                          "name=\"integerLeftSide\"\n" +
		                          "id=\"integerLeftSide\"\n" +
		                          "size=\"8\"\n" +
		                          "style=\"width:100%;overflow:auto;\"\n" +
		                          "ondblclick=\"moveSelectedOptions(getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('integer'),true)\">" +
		                          "<option\n" +
		                          "value=\"0\">Zero</option><option\n" +
		                          "value=\"2\">Two</option><option\n" +
		                          "value=\"3\">Three</option><option\n" +
		                          "value=\"4\">Four</option><option\n" +
		                          "value=\"5\">Five</option><option\n" +
		                          "value=\"6\">Six</option><option\n" +
		                          "value=\"7\">Seven</option></select></td><td\n" +
		                          "class=\"inputTd\" style=\"width:0%;\"><input\n" +
		                          "name=\"value(integer)\"\n" +
		                          "id=\"integer\"\n" +
		                          "type=\"hidden\" value=\"1,\" /><a href=\"#\"\n" +
		                          "onclick=\"moveSelectedOptions(getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('integer'),true);return false;\">" +
		                          "<img\n" +
		                          "src=\"../../common/images/buttons/moveRight.gif\" width=\"20\" height=\"20\"\n" +
		                          "id=\"moveRight_1\" alt=\"LABEL_ASSIGNMENT_WIDGET_MOVE_RIGHT\" border=\"0\" title=\"Include Item\" /></a><br /><a href=\"#\"\n" +
		                          "onclick=\"moveAllOptions(getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('integer'),true);return false;\">" +
		                          "<img\n" +
		                          "src=\"../../common/images/buttons/moveAllRight.gif\" width=\"20\" height=\"20\"\n" +
		                          "id=\"moveAllRight_1\" border=\"0\" alt=\"LABEL_ASSIGNMENT_WIDGET_INCLUDE_ALL\" /></a><br /><img src=\"../../common/images/horizDiv.gif\" width=\"20\" height=\"20\" alt=\"\"><br /><a href=\"#\"\n" +
		                          "onclick=\"moveSelectedOptions(getFormInput('integerRightSide'),getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integer'),true);return false;\">" +
		                          "<img\n" +
		                          "src=\"../../common/images/buttons/moveLeft.gif\" width=\"20\" height=\"20\"\n" +
		                          "id=\"moveLeft_1\" border=\"0\"\n" +
		                          "alt=\"LABEL_ASSIGNMENT_WIDGET_MOVE_LEFT\" /></a><br /><a href=\"#\"\n" +
		                          "onclick=\"moveAllOptions(getFormInput('integerRightSide'),getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integer'),true);return false;\">" +
		                          "<img\n" +
		                          "src=\"../../common/images/buttons/moveAllLeft.gif\" width=\"20\" height=\"20\"\n" +
		                          "id=\"moveAllLeft_1\" border=\"0\"\n" +
		                          "alt=\"LABEL_ASSIGNMENT_WIDGET_EXCLUDE_ALL\" /></a></td><td class=\"inputTd\">" +
		                          "<select\n" +
		                          "multiple name=\"integerRightSide\"\n" +
		                          "id=\"integerRightSide\"\n" +
		                          "size=\"8\" style=\"width:100%;overflow:auto;\"\n" +
		                          "ondblclick=\"moveSelectedOptions(getFormInput('integerRightSide'),getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integer'),true)\">" +
		                          "<option\n" +
		                          "value=\"1\">One</option></select></td></tr></tbody></table><!--\n" +
		                          "end assignment widget -->", s);

		// A comma-separated string is treated as a list of keys. Two and Three leave the left
		// list, and the hidden value becomes "2,3,".
		i.setValue("2,3");
		s = RenderController.render(_requestContext, w, i);
		// The left list skips both chosen keys, 2 and 3, and the right list holds them in the
		// order given.
		assertEquals("<!-- begin assignment widget -->" +
		                          "<table\n" +
		                          "border=\"0\" cellspacing=\"1\" cellpadding=\"3\" class=\"formTable\">" +
		                          "<thead><tr\n" +
		                          "class=\"tableTitleRow\">" +
		                          "<th\n" +
		                          "class=\"tableTitle\" style=\"width:50%\">LABEL_ASSIGNMENT_WIDGET_EXCLUDED</th>" +
		                          "<th\n" +
		                          "style=\"width:0%\">&nbsp;</th>" +
		                          "<th\n" +
		                          "class=\"tableTitle\" style=\"width:50%\" >LABEL_ASSIGNMENT_WIDGET_INCLUDED</th>" +
		                          "</tr></thead><tbody><tr>" +
		                          "<td\n" +
		                          "class=\"inputTd\">" +
		                          "<select\n" +
		                          "multiple\n" +
		                          "name=\"integerLeftSide\"\n" +
		                          "id=\"integerLeftSide\"\n" +
		                          "size=\"8\"\n" +
		                          "style=\"width:100%;overflow:auto;\"\n" +
		                          "ondblclick=\"moveSelectedOptions(getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('integer'),true)\">" +
		                          "<option\n" +
		                          "value=\"0\">Zero</option><option\n" +
		                          "value=\"1\">One</option><option\n" +
		                          "value=\"4\">Four</option><option\n" +
		                          "value=\"5\">Five</option><option\n" +
		                          "value=\"6\">Six</option><option\n" +
		                          "value=\"7\">Seven</option></select></td><td\n" +
		                          "class=\"inputTd\" style=\"width:0%;\"><input\n" +
		                          "name=\"value(integer)\"\n" +
		                          "id=\"integer\"\n" +
		                          "type=\"hidden\" value=\"2,3,\" /><a href=\"#\"\n" +
		                          "onclick=\"moveSelectedOptions(getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('integer'),true);return false;\">" +
		                          "<img\n" +
		                          "src=\"../../common/images/buttons/moveRight.gif\" width=\"20\" height=\"20\"\n" +
		                          "id=\"moveRight_1\" alt=\"LABEL_ASSIGNMENT_WIDGET_MOVE_RIGHT\" border=\"0\" title=\"Include Item\" /></a><br /><a href=\"#\"\n" +
		                          "onclick=\"moveAllOptions(getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('integer'),true);return false;\">" +
		                          "<img\n" +
		                          "src=\"../../common/images/buttons/moveAllRight.gif\" width=\"20\" height=\"20\"\n" +
		                          "id=\"moveAllRight_1\" border=\"0\" alt=\"LABEL_ASSIGNMENT_WIDGET_INCLUDE_ALL\" /></a><br /><img src=\"../../common/images/horizDiv.gif\" width=\"20\" height=\"20\" alt=\"\"><br /><a href=\"#\"\n" +
		                          "onclick=\"moveSelectedOptions(getFormInput('integerRightSide'),getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integer'),true);return false;\">" +
		                          "<img\n" +
		                          "src=\"../../common/images/buttons/moveLeft.gif\" width=\"20\" height=\"20\"\n" +
		                          "id=\"moveLeft_1\" border=\"0\"\n" +
		                          "alt=\"LABEL_ASSIGNMENT_WIDGET_MOVE_LEFT\" /></a><br /><a href=\"#\"\n" +
		                          "onclick=\"moveAllOptions(getFormInput('integerRightSide'),getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integer'),true);return false;\">" +
		                          "<img\n" +
		                          "src=\"../../common/images/buttons/moveAllLeft.gif\" width=\"20\" height=\"20\"\n" +
		                          "id=\"moveAllLeft_1\" border=\"0\"\n" +
		                          "alt=\"LABEL_ASSIGNMENT_WIDGET_EXCLUDE_ALL\" /></a></td><td class=\"inputTd\">" +
		                          "<select\n" +
		                          "multiple name=\"integerRightSide\"\n" +
		                          "id=\"integerRightSide\"\n" +
		                          "size=\"8\" style=\"width:100%;overflow:auto;\"\n" +
		                          "ondblclick=\"moveSelectedOptions(getFormInput('integerRightSide'),getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integer'),true)\">" +
		                          "<option\n" +
		                          "value=\"2\">Two</option><option\n" +
		                          "value=\"3\">Three</option></select></td></tr></tbody></table><!--\n" +
		                          "end assignment widget -->", s);

		// With setSorted(true), the expected markup gains a fourth header cell and a column of
		// move up and move down links. The last argument of every move call also switches from
		// true to false.
		i.setValue("2,3");
		((AssignmentWidget)w).setSorted(true);

		// setSorted changes the widget instance, not the model, so sorting stays on for every
		// later render of w until it is set back to false.
		s = RenderController.render(_requestContext, w, i);
		// The move up and move down links reach the hidden field by its name, value(integer),
		// whereas the other handlers use its id, integer. Both calls pass integerRightSide twice,
		// so they reorder only the included list.
		assertEquals("<!-- begin assignment widget -->" +
				"<table\n" +
				"border=\"0\" cellspacing=\"1\" cellpadding=\"3\" class=\"formTable\">" +
				"<thead><tr\n" +
				"class=\"tableTitleRow\">" +
				"<th\n" +
				"class=\"tableTitle\" style=\"width:50%\">LABEL_ASSIGNMENT_WIDGET_EXCLUDED</th>" +
				"<th\n" +
				"style=\"width:0%\">&nbsp;</th>" +
				"<th\n" +
				"class=\"tableTitle\" style=\"width:50%\" >LABEL_ASSIGNMENT_WIDGET_INCLUDED</th>" +
				"<th\n" +
				"style=\"width:0%\">&nbsp;</th>" +
				"</tr></thead><tbody><tr>" +
				"<td\n" +
				"class=\"inputTd\">" +
				"<select\n" +
				"multiple\n" +
				"name=\"integerLeftSide\"\n" +
				"id=\"integerLeftSide\"\n" +
				"size=\"8\"\n" +
				"style=\"width:100%;overflow:auto;\"\n" +
				"ondblclick=\"moveSelectedOptions(getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('integer'),false)\">" +
				"<option\n" +
				"value=\"0\">Zero</option><option\n" +
				"value=\"1\">One</option><option\n" +
				"value=\"4\">Four</option><option\n" +
				"value=\"5\">Five</option><option\n" +
				"value=\"6\">Six</option><option\n" +
				"value=\"7\">Seven</option></select></td><td\n" +
				"class=\"inputTd\" style=\"width:0%;\"><input\n" +
				"name=\"value(integer)\"\n" +
				"id=\"integer\"\n" +
				"type=\"hidden\" value=\"2,3,\" /><a href=\"#\"\n" +
				"onclick=\"moveSelectedOptions(getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('integer'),false);return false;\">" +
				"<img\n" +
				"src=\"../../common/images/buttons/moveRight.gif\" width=\"20\" height=\"20\"\n" +
				"id=\"moveRight_1\" alt=\"LABEL_ASSIGNMENT_WIDGET_MOVE_RIGHT\" border=\"0\" title=\"Include Item\" /></a><br /><a href=\"#\"\n" +
				"onclick=\"moveAllOptions(getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('integer'),false);return false;\">" +
				"<img\n" +
				"src=\"../../common/images/buttons/moveAllRight.gif\" width=\"20\" height=\"20\"\n" +
				"id=\"moveAllRight_1\" border=\"0\" alt=\"LABEL_ASSIGNMENT_WIDGET_INCLUDE_ALL\" /></a><br /><img src=\"../../common/images/horizDiv.gif\" width=\"20\" height=\"20\" alt=\"\"><br /><a href=\"#\"\n" +
				"onclick=\"moveSelectedOptions(getFormInput('integerRightSide'),getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integer'),false);return false;\">" +
				"<img\n" +
				"src=\"../../common/images/buttons/moveLeft.gif\" width=\"20\" height=\"20\"\n" +
				"id=\"moveLeft_1\" border=\"0\"\n" +
				"alt=\"LABEL_ASSIGNMENT_WIDGET_MOVE_LEFT\" /></a><br /><a href=\"#\"\n" +
				"onclick=\"moveAllOptions(getFormInput('integerRightSide'),getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integer'),false);return false;\">" +
				"<img\n" +
				"src=\"../../common/images/buttons/moveAllLeft.gif\" width=\"20\" height=\"20\"\n" +
				"id=\"moveAllLeft_1\" border=\"0\"\n" +
				"alt=\"LABEL_ASSIGNMENT_WIDGET_EXCLUDE_ALL\" /></a></td><td class=\"inputTd\">" +
				"<select\n" +
				"multiple name=\"integerRightSide\"\n" +
				"id=\"integerRightSide\"\n" +
				"size=\"8\" style=\"width:100%;overflow:auto;\"\n" +
				"ondblclick=\"moveSelectedOptions(getFormInput('integerRightSide'),getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integer'),false)\">" +
				"<option\n" +
				"value=\"2\">Two</option><option\n" +
				"value=\"3\">Three</option></select></td><td class=\"inputTd\" style=\"width: 0%;\">\n" +
				"<br>\n" +
				"<a href=\"#\" onclick=\"moveOptionUp(getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('value(integer)'));return false;\" alt=\"LABEL_ASSIGNMENT_WIDGET_MOVE_UP\"><img src=\"../../common/images/buttons/moveUp.gif\" width=\"20\" height=\"20\" border=\"0\"></a><br>\n" +
				"<a href=\"#\" onclick=\"moveOptionDown(getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('value(integer)'));return false;\" alt=\"LABEL_ASSIGNMENT_WIDGET_MOVE_DOWN\"><img src=\"../../common/images/buttons/moveDown.gif\" width=\"20\" height=\"20\" border=\"0\"></a></td></tr></tbody></table><!--\n" +
				"end assignment widget -->", s);

		// With sorting on, the included list keeps the order given: "3,2" renders Three before
		// Two, and the hidden value is "3,2,".
		i.setValue("3,2");
		((AssignmentWidget)w).setSorted(true);

		// Sorting is already on from the previous step, so the second setSorted(true) call changes
		// nothing.
		s = RenderController.render(_requestContext, w, i);
		// The included options follow the given key order, 3 then 2, while the excluded list keeps
		// LOV order: 0, 1, 4, 5, 6, 7.
		assertEquals("<!-- begin assignment widget -->" +
		                          "<table\n" +
		                          "border=\"0\" cellspacing=\"1\" cellpadding=\"3\" class=\"formTable\">" +
		                          "<thead><tr\n" +
		                          "class=\"tableTitleRow\">" +
		                          "<th\n" +
		                          "class=\"tableTitle\" style=\"width:50%\">LABEL_ASSIGNMENT_WIDGET_EXCLUDED</th>" +
		                          "<th\n" +
		                          "style=\"width:0%\">&nbsp;</th>" +
		                          "<th\n" +
		                          "class=\"tableTitle\" style=\"width:50%\" >LABEL_ASSIGNMENT_WIDGET_INCLUDED</th>" +
		                          "<th\n" +
		                          "style=\"width:0%\">&nbsp;</th>" +
		                          "</tr></thead><tbody><tr>" +
		                          "<td\n" +
		                          "class=\"inputTd\">" +
		                          "<select\n" +
		                          "multiple\n" +
		                          "name=\"integerLeftSide\"\n" +
		                          "id=\"integerLeftSide\"\n" +
		                          "size=\"8\"\n" +
		                          "style=\"width:100%;overflow:auto;\"\n" +
		                          "ondblclick=\"moveSelectedOptions(getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('integer'),false)\">" +
		                          "<option\n" +
		                          "value=\"0\">Zero</option><option\n" +
		                          "value=\"1\">One</option><option\n" +
		                          "value=\"4\">Four</option><option\n" +
		                          "value=\"5\">Five</option><option\n" +
		                          "value=\"6\">Six</option><option\n" +
		                          "value=\"7\">Seven</option></select></td><td\n" +
		                          "class=\"inputTd\" style=\"width:0%;\"><input\n" +
		                          "name=\"value(integer)\"\n" +
		                          "id=\"integer\"\n" +
		                          "type=\"hidden\" value=\"3,2,\" /><a href=\"#\"\n" +
		                          "onclick=\"moveSelectedOptions(getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('integer'),false);return false;\">" +
		                          "<img\n" +
		                          "src=\"../../common/images/buttons/moveRight.gif\" width=\"20\" height=\"20\"\n" +
		                          "id=\"moveRight_1\" alt=\"LABEL_ASSIGNMENT_WIDGET_MOVE_RIGHT\" border=\"0\" title=\"Include Item\" /></a><br /><a href=\"#\"\n" +
		                          "onclick=\"moveAllOptions(getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('integer'),false);return false;\">" +
		                          "<img\n" +
		                          "src=\"../../common/images/buttons/moveAllRight.gif\" width=\"20\" height=\"20\"\n" +
		                          "id=\"moveAllRight_1\" border=\"0\" alt=\"LABEL_ASSIGNMENT_WIDGET_INCLUDE_ALL\" /></a><br /><img src=\"../../common/images/horizDiv.gif\" width=\"20\" height=\"20\" alt=\"\"><br /><a href=\"#\"\n" +
		                          "onclick=\"moveSelectedOptions(getFormInput('integerRightSide'),getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integer'),false);return false;\">" +
		                          "<img\n" +
		                          "src=\"../../common/images/buttons/moveLeft.gif\" width=\"20\" height=\"20\"\n" +
		                          "id=\"moveLeft_1\" border=\"0\"\n" +
		                          "alt=\"LABEL_ASSIGNMENT_WIDGET_MOVE_LEFT\" /></a><br /><a href=\"#\"\n" +
		                          "onclick=\"moveAllOptions(getFormInput('integerRightSide'),getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integer'),false);return false;\">" +
		                          "<img\n" +
		                          "src=\"../../common/images/buttons/moveAllLeft.gif\" width=\"20\" height=\"20\"\n" +
		                          "id=\"moveAllLeft_1\" border=\"0\"\n" +
		                          "alt=\"LABEL_ASSIGNMENT_WIDGET_EXCLUDE_ALL\" /></a></td><td class=\"inputTd\">" +
		                          "<select\n" +
		                          "multiple name=\"integerRightSide\"\n" +
		                          "id=\"integerRightSide\"\n" +
		                          "size=\"8\" style=\"width:100%;overflow:auto;\"\n" +
		                          "ondblclick=\"moveSelectedOptions(getFormInput('integerRightSide'),getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integer'),false)\">" +
		                          "<option\n" +
		                          "value=\"3\">Three</option><option\n" +
		                          "value=\"2\">Two</option></select></td><td class=\"inputTd\" style=\"width: 0%;\">\n" +
		                          "<br>\n" +
		                          "<a href=\"#\" onclick=\"moveOptionUp(getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('value(integer)'));return false;\" alt=\"LABEL_ASSIGNMENT_WIDGET_MOVE_UP\"><img src=\"../../common/images/buttons/moveUp.gif\" width=\"20\" height=\"20\" border=\"0\"></a><br>\n" +
		                          "<a href=\"#\" onclick=\"moveOptionDown(getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('value(integer)'));return false;\" alt=\"LABEL_ASSIGNMENT_WIDGET_MOVE_DOWN\"><img src=\"../../common/images/buttons/moveDown.gif\" width=\"20\" height=\"20\" border=\"0\"></a></td></tr></tbody></table><!--\n" +
		                          "end assignment widget -->", s);

		((AssignmentWidget)w).setSorted(false);
		// An Integer array produces the same markup as the string "2,3". Sorting was switched off
		// just above, so the extra column is gone and the move calls pass true again.
		i.setValue(new Integer[] { new Integer(2), new Integer(3)});
		s = RenderController.render(_requestContext, w, i);
		// The hidden value again ends with a comma after each key: "2,3,".
		assertEquals("<!-- begin assignment widget -->" +
		                          "<table\n" +
		                          "border=\"0\" cellspacing=\"1\" cellpadding=\"3\" class=\"formTable\">" +
		                          "<thead><tr\n" +
		                          "class=\"tableTitleRow\">" +
		                          "<th\n" +
		                          "class=\"tableTitle\" style=\"width:50%\">LABEL_ASSIGNMENT_WIDGET_EXCLUDED</th>" +
		                          "<th\n" +
		                          "style=\"width:0%\">&nbsp;</th>" +
		                          "<th\n" +
		                          "class=\"tableTitle\" style=\"width:50%\" >LABEL_ASSIGNMENT_WIDGET_INCLUDED</th>" +
		                          "</tr></thead><tbody><tr>" +
		                          "<td\n" +
		                          "class=\"inputTd\">" +
		                          "<select\n" +
		                          "multiple\n" +
		                          "name=\"integerLeftSide\"\n" +
		                          "id=\"integerLeftSide\"\n" +
		                          "size=\"8\"\n" +
		                          "style=\"width:100%;overflow:auto;\"\n" +
		                          "ondblclick=\"moveSelectedOptions(getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('integer'),true)\">" +
		                          "<option\n" +
		                          "value=\"0\">Zero</option><option\n" +
		                          "value=\"1\">One</option><option\n" +
		                          "value=\"4\">Four</option><option\n" +
		                          "value=\"5\">Five</option><option\n" +
		                          "value=\"6\">Six</option><option\n" +
		                          "value=\"7\">Seven</option></select></td><td\n" +
		                          "class=\"inputTd\" style=\"width:0%;\"><input\n" +
		                          "name=\"value(integer)\"\n" +
		                          "id=\"integer\"\n" +
		                          "type=\"hidden\" value=\"2,3,\" /><a href=\"#\"\n" +
		                          "onclick=\"moveSelectedOptions(getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('integer'),true);return false;\">" +
		                          "<img\n" +
		                          "src=\"../../common/images/buttons/moveRight.gif\" width=\"20\" height=\"20\"\n" +
		                          "id=\"moveRight_1\" alt=\"LABEL_ASSIGNMENT_WIDGET_MOVE_RIGHT\" border=\"0\" title=\"Include Item\" /></a><br /><a href=\"#\"\n" +
		                          "onclick=\"moveAllOptions(getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integerRightSide'),getFormInput('integer'),true);return false;\">" +
		                          "<img\n" +
		                          "src=\"../../common/images/buttons/moveAllRight.gif\" width=\"20\" height=\"20\"\n" +
		                          "id=\"moveAllRight_1\" border=\"0\" alt=\"LABEL_ASSIGNMENT_WIDGET_INCLUDE_ALL\" /></a><br /><img src=\"../../common/images/horizDiv.gif\" width=\"20\" height=\"20\" alt=\"\"><br /><a href=\"#\"\n" +
		                          "onclick=\"moveSelectedOptions(getFormInput('integerRightSide'),getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integer'),true);return false;\">" +
		                          "<img\n" +
		                          "src=\"../../common/images/buttons/moveLeft.gif\" width=\"20\" height=\"20\"\n" +
		                          "id=\"moveLeft_1\" border=\"0\"\n" +
		                          "alt=\"LABEL_ASSIGNMENT_WIDGET_MOVE_LEFT\" /></a><br /><a href=\"#\"\n" +
		                          "onclick=\"moveAllOptions(getFormInput('integerRightSide'),getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integer'),true);return false;\">" +
		                          "<img\n" +
		                          "src=\"../../common/images/buttons/moveAllLeft.gif\" width=\"20\" height=\"20\"\n" +
		                          "id=\"moveAllLeft_1\" border=\"0\"\n" +
		                          "alt=\"LABEL_ASSIGNMENT_WIDGET_EXCLUDE_ALL\" /></a></td><td class=\"inputTd\">" +
		                          "<select\n" +
		                          "multiple name=\"integerRightSide\"\n" +
		                          "id=\"integerRightSide\"\n" +
		                          "size=\"8\" style=\"width:100%;overflow:auto;\"\n" +
		                          "ondblclick=\"moveSelectedOptions(getFormInput('integerRightSide'),getFormInput('integerLeftSide'),getFormInput('integerRightSide'),getFormInput('integer'),true)\">" +
		                          "<option\n" +
		                          "value=\"2\">Two</option><option\n" +
		                          "value=\"3\">Three</option></select></td></tr></tbody></table><!--\n" +
		                          "end assignment widget -->", s);

		// In hidden mode the joined value has no trailing comma: "2,3", not "2,3,".
		i.setDisplayMode(DisplayMode.HIDDEN);
		s = RenderController.render(_requestContext, w, i);
		// The Integer array from the previous step is joined with a comma between keys.
		assertEquals("<input type=\"hidden\" name=\"value(integer)\" value=\"2,3\" />", s);

		// A single Integer in hidden mode gives just its string form, as with the other LOV
		// widgets.
		i.setValue(new Integer(2));
		s = RenderController.render(_requestContext, w, i);
		// No trailing comma for one key either.
		assertEquals("<input type=\"hidden\" name=\"value(integer)\" value=\"2\" />", s);

		// View-only mode emits the hidden input followed by the label of the single value.
		i.setDisplayMode(DisplayMode.VIEW_ONLY);
		s = RenderController.render(_requestContext, w, i);
		// View-only output for a single value matches the single-select widget's string exactly.
		assertEquals("<input type=\"hidden\" name=\"value(integer)\" value=\"2\" />Two", s);

		i.setValue(new Integer(3));
		s = RenderController.render(_requestContext, w, i);
		// Value 3 gives Three.
		assertEquals("<input type=\"hidden\" name=\"value(integer)\" value=\"3\" />Three", s);

		// In view-only mode, several values show their labels separated by a space after the
		// hidden input: "5,6" displays as Five Six.
		i.setValue("5,6");
		s = RenderController.render(_requestContext, w, i);
		// The hidden value keeps the string as given, "5,6", with no trailing comma.
		assertEquals("<input type=\"hidden\" name=\"value(integer)\" value=\"5,6\" />Five Six", s);

	}

	/**
	 * Test rendering of an LOV that is rendered as a popup.
	 */
	public void testLovSearchPopupRenderer() {
		// The model has no value, so both the hidden key and the visible text are empty.
		FieldUsageImp i = new FieldUsageModel("integer", _requestContext.getIMetafieldDictionary());
		// The widget is cast to LovAware for the LOV setters, so whatever class serves this
		// subtype has to implement that interface.
		Widget w = RenderController.getWidget(GuiWidgetType.LOV, GuiWidgetSubtype.LOV_SEARCH_POPUP);
		((LovAware)w).setLovKey("numbers");
		((LovAware)w).setLovExtraEntry(LovExtraEntry.STANDARD);
		// The onclick script passes the text box content as searchString only when the hidden
		// input is empty, so once a value has been chosen the search starts blank. The popup URL
		// embeds the port read from BC, which is why the expected string is assembled at run time.
		String s = RenderController.render(_requestContext, w, i);
		// The popup query names the LOV key numbers, the field id as lovKeyMetafield, and the ids
		// of the text input and the hidden input. On focus, the text input's handler is given the
		// hidden input's id, integer.
		assertEquals("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n" +
		                          "<tr>\n" +
		                          "<td width=\"100%\"><input" +
		                          "\n" +
		                          "  name=\"value(integer)\"" +
		                          "\n" +
		                          "  id=\"integer\"" +
		                          "\n" +
		                          "  value=\"\"" +
		                          "\n" +
		                          "  type=\"hidden\"" +
		                          "\n" +
		                          "/>" +
		                          "\n" +
		                          "<input" +
		                          "\n" +
		                          "  type=\"text\"" +
		                          "\n" +
		                          "  class=\"txtInput\"" +
		                          "\n" +
		                          "  value=\"\"" +
		                          "\n" +
		                          "  name=\"value(integerTextInput)\"" +
		                          "\n" +
		                          "  id=\"integerTextInput\"" +
		                          "\n" +
		                          "  onfocus=\"setClearHiddenValueEvent(this, 'integer')\"" +
		                          "\n" +
		                          "/></td>\n" +
		                          "<td width=\"15\"><a" +
		                          "\n" +
		                          "  href=\"#\"" +
		                          "\n" +
		                          "  onclick=\"var v = getElementById('integerTextInput').value;if (getElementById('integer').value) v='';popWin('http://localhost:" + BC.getPort() + "/mock//standardQueryPopup.do?lovKey=numbers&lovKeyMetafield=integer&srcInput=integerTextInput&srcHiddenInput=integer&searchString='+v,264,500,'popupLov');return false;\"" +
		                          "\n" +
		                          "  class=\"inputWidget\"" +
		                          "\n" +
		                          "  tabindex=\"-1\"" +
		                          "\n" +
		                          ">" +
		                          "<img" +
		                          "\n" +
		                          "  src=\"../../common/images/buttons/inputWidgets/lovPopup.gif\"" +
		                          "\n" +
		                          "  width=\"15\"" +
		                          "\n" +
		                          "  height=\"19\"" +
		                          "\n" +
		                          "  border=\"0\"" +
		                          "\n" +
		                          "/></a></td>\n" +
		                          "</tr>\n" +
		                          "</table>", s);
	}


	/**
	 * This method tests the TextRenderer.
	 */
	public void testTextRenderer() {

		// ndp is the field id in the text, currency, decimal and date tests. The widget is always
		// chosen by the test rather than looked up from the field.
		FieldUsageImp ndp = new FieldUsageModel("ndp", _requestContext.getIMetafieldDictionary());

		// TextWidget is obtained through getInstance, like CurrencyWidget and DecimalWidget. The
		// date and time widgets in the later tests are built with new.
		Widget tw = TextWidget.getInstance();
		// EDITABLE yields a single text input whose value attribute is the model value.
		ndp.setDisplayMode(DisplayMode.EDITABLE);
		ndp.setValue("The quick brown fox.");

		// The string value goes into the value attribute unchanged; it holds no characters that
		// need escaping.
		String s = RenderController.render(_requestContext, tw, ndp);
		assertEquals("<input type=\"text\" class=\"txtInput\" name=\"value(ndp)\" value=\"The quick brown fox.\" />",
				s);

		// A Long renders in its plain string form in the input, with no grouping: 1023.
		ndp.setValue(Long.valueOf("1023"));
		s = RenderController.render(_requestContext, tw, ndp);
		assertEquals("<input type=\"text\" class=\"txtInput\" name=\"value(ndp)\" value=\"1023\" />", s);

		// A Double renders in its plain string form: 1023.456.
		ndp.setValue(Double.valueOf("1023.456"));
		s = RenderController.render(_requestContext, tw, ndp);
		assertEquals("<input type=\"text\" class=\"txtInput\" name=\"value(ndp)\" value=\"1023.456\" />", s);

		// The switch to view-only also resets the value, so the string case comes first again.
		ndp.setDisplayMode(DisplayMode.VIEW_ONLY);
		ndp.setValue("The quick brown fox.");
		s = RenderController.render(_requestContext, tw, ndp);
		// View-only output replaces the spaces in the display text with &nbsp;, while the hidden
		// value keeps the plain spaces.
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"The quick brown fox.\" />The&nbsp;quick&nbsp;brown&nbsp;fox.",
				s);


		ndp.setValue(Long.valueOf("1023"));
		// Numbers contain no spaces, so the display text equals the hidden value.
		s = RenderController.render(_requestContext, tw, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"1023\" />1023", s);

		ndp.setValue(Double.valueOf("1023.456"));
		// The Double keeps the same plain form in the display text as in the hidden value.
		s = RenderController.render(_requestContext, tw, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"1023.456\" />1023.456", s);

		// Hidden mode emits only the hidden input, whatever the value's type.
		ndp.setDisplayMode(DisplayMode.HIDDEN);
		ndp.setValue("The quick brown fox.");
		s = RenderController.render(_requestContext, tw, ndp);
		// The hidden value keeps its plain spaces.
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"The quick brown fox.\" />", s);

		ndp.setValue(Long.valueOf("1023"));
		s = RenderController.render(_requestContext, tw, ndp);
		// The Long keeps its plain form.
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"1023\" />", s);

		ndp.setValue(Double.valueOf("1023.456"));
		s = RenderController.render(_requestContext, tw, ndp);
		// So does the Double.
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"1023.456\" />", s);

		// The text widget returns the submitted string unchanged, even for the integer and date
		// fields checked below.
		IndexedMetafieldId id = new IndexedMetafieldId("ndp");
		try {
			// Free text on the ndp field passes through as submitted.
			s = RenderController.interpret(_requestContext, tw, id, "The quick brown fox.");
			assertEquals("The quick brown fox.", s);
		} catch (BizViolation bv) {
			fail();
		}
		try {
			// Digits on the same field also stay a plain string, without the ".0" the decimal
			// widget adds.
			s = RenderController.interpret(_requestContext, tw, id, "10001");
			assertEquals("10001", s);
		} catch (BizViolation bv) {
			fail();
		}
		id = new IndexedMetafieldId("integer");
		try {
			// On the integer field too, "1000" stays as given, unlike the decimal widget's "10" to
			// "10.0".
			s = RenderController.interpret(_requestContext, tw, id, "1000");
			assertEquals("1000", s);
		} catch (BizViolation bv) {
			fail();
		}
		id = new IndexedMetafieldId("date");
		try {
			// Even for the date field, the text widget returns "8/8/65" as given.
			s = RenderController.interpret(_requestContext, tw, id, "8/8/65");
			assertEquals("8/8/65", s);
		} catch (BizViolation bv) {
			fail();
		}
	}

	/**
	 * This method test rendering by the CurrencyWidget.
	 */
	public void testCurrencyRenderer() {
		// The mode is set here and again after the renderer lookup. Both calls set EDITABLE, so
		// the first render is editable either way.
		FieldUsageImp ndp = new FieldUsageModel("ndp", _requestContext.getIMetafieldDictionary());
		ndp.setDisplayMode(DisplayMode.EDITABLE);

		// The currency widget is held as a Renderable, which is all the render overload needs.
		Renderable renderer = CurrencyWidget.getInstance();
		String s;

		ndp.setDisplayMode(DisplayMode.EDITABLE);
		// Float 48.99 shows as 48.99 in the input, its Float string form.
		ndp.setValue(Float.valueOf("48.99"));
		// Editable output wraps the input in a one-row table whose second cell holds the ($)
		// suffix.
		s = RenderController.render(_requestContext, renderer, ndp);
		assertEquals("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n<tr>\n" +
		                          "<td width=\"100%\"><input type=\"text\" class=\"txtInput\" name=\"value(ndp)\" value=\"48.99\" /></td>" +
		                          "<td width=\"15px\">&nbsp;($)</td></tr></table>",
				s);

		// A Float zero shows as 0.0 in the input, its string form, while the view-only display
		// below formats it as $0.00.
		ndp.setValue(Float.valueOf("0"));
		s = RenderController.render(_requestContext, renderer, ndp);
		assertEquals("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n<tr>\n" +
		                          "<td width=\"100%\"><input type=\"text\" class=\"txtInput\" name=\"value(ndp)\" value=\"0.0\" /></td>" +
		                          "<td width=\"15px\">&nbsp;($)</td></tr></table>",
				s);

		// An Integer zero keeps its own string form, 0, in the input, unlike the Float case above.
		ndp.setValue(Integer.valueOf("0"));
		s = RenderController.render(_requestContext, renderer, ndp);
		assertEquals("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n<tr>\n" +
		                          "<td width=\"100%\"><input type=\"text\" class=\"txtInput\" name=\"value(ndp)\" value=\"0\" /></td>" +
		                          "<td width=\"15px\">&nbsp;($)</td></tr></table>",
				s);

		// Integer 1000 appears ungrouped in the editable input; grouping shows only in the
		// view-only display further down.
		ndp.setValue(Integer.valueOf("1000"));
		s = RenderController.render(_requestContext, renderer, ndp);
		assertEquals("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n<tr>\n" +
		                          "<td width=\"100%\"><input type=\"text\" class=\"txtInput\" name=\"value(ndp)\" value=\"1000\" /></td>" +
		                          "<td width=\"15px\">&nbsp;($)</td></tr></table>",
				s);

		// View-only mode pairs the raw value in a hidden input with a currency-formatted display:
		// 48.99 shows as $48.99.
		ndp.setDisplayMode(DisplayMode.VIEW_ONLY);
		ndp.setValue(Float.valueOf("48.99"));
		s = RenderController.render(_requestContext, renderer, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"48.99\" />$48.99", s);

		ndp.setValue(Float.valueOf("0"));
		s = RenderController.render(_requestContext, renderer, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"0.0\" />$0.00", s);

		ndp.setValue(Integer.valueOf("0"));
		// Integer zero keeps 0 in the hidden value but shows the same $0.00 as Float zero, so the
		// display is formatted from the number, not from its string form.
		s = RenderController.render(_requestContext, renderer, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"0\" />$0.00", s);

		// Integer 1000 displays with grouping and two decimals: $1,000.00. The hidden value stays
		// 1000.
		ndp.setValue(Integer.valueOf("1000"));
		s = RenderController.render(_requestContext, renderer, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"1000\" />$1,000.00", s);

		// String values are parsed for display: "6754" shows as $6,754.00, while the hidden value
		// keeps the string as given.
		ndp.setValue("6754");
		s = RenderController.render(_requestContext, renderer, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"6754\" />$6,754.00", s);

		// A decimal string keeps its two places: "654.32" shows as $654.32.
		ndp.setValue("654.32");
		s = RenderController.render(_requestContext, renderer, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"654.32\" />$654.32", s);

		// In hidden mode only the raw value is emitted, in the same forms as in view-only mode but
		// without the display text.
		ndp.setDisplayMode(DisplayMode.HIDDEN);
		ndp.setValue(Float.valueOf("48.99"));
		s = RenderController.render(_requestContext, renderer, ndp);
		// Hidden output is the first half of the view-only string, with the display text removed.
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"48.99\" />", s);

		ndp.setValue(Float.valueOf("0"));
		s = RenderController.render(_requestContext, renderer, ndp);
		// Float zero keeps its 0.0 form in the hidden value.
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"0.0\" />", s);

		ndp.setValue(Integer.valueOf("0"));
		s = RenderController.render(_requestContext, renderer, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"0\" />", s);

		ndp.setValue(Integer.valueOf("1000"));
		s = RenderController.render(_requestContext, renderer, ndp);
		// Integer 1000 stays 1000 in the hidden value.
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"1000\" />", s);

		ndp.setValue("6754");
		s = RenderController.render(_requestContext, renderer, ndp);
		// The string "6754" is written as given.
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"6754\" />", s);

		ndp.setValue("654.32");
		s = RenderController.render(_requestContext, renderer, ndp);
		// So is "654.32".
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"654.32\" />", s);

		// In NONE mode the render produces nothing and returns null, not an empty string.
		ndp.setDisplayMode(DisplayMode.NONE);
		s = RenderController.render(_requestContext, renderer, ndp);
		// assertEquals with null expects null itself, so an empty string here would fail.
		assertEquals(null, s);
	}

	/**
	 * This method test rendering by the DecimalWidget.
	 */
	public void testDecimalRenderer() {
		FieldUsageImp ndp = new FieldUsageModel("ndp", _requestContext.getIMetafieldDictionary());
		ndp.setDisplayMode(DisplayMode.EDITABLE);

		String s;
		// Every interpret call in this test uses the ndp field id.
		IndexedMetafieldId id = new IndexedMetafieldId("ndp");
		// The widget comes from getInstance, the same kind of lookup as for TextWidget and
		// CurrencyWidget.
		Widget w = DecimalWidget.getInstance();

		// Null input gives null rather than an exception.
		try {
			s = RenderController.interpret(_requestContext, w, id, null);
			// Null submitted text is accepted, and the expected result is null.
			assertEquals(null, s);
		} catch (BizViolation bv) {
			fail();
		}
		// Empty input also gives null.
		try {
			s = RenderController.interpret(_requestContext, w, id, "");
			// Empty text counts as no value, the same as null.
			assertEquals(null, s);
		} catch (BizViolation bv) {
			fail();
		}
		try {
			// Integral input comes back in decimal string form: "10" gives "10.0".
			s = RenderController.interpret(_requestContext, w, id, "10");
			assertEquals("10.0", s);
		} catch (BizViolation bv) {
			fail();
		}
		try {
			s = RenderController.interpret(_requestContext, w, id, "999999");
			// Six digits still carry the .0 suffix, with no grouping and no exponent.
			assertEquals("999999.0", s);
		} catch (BizViolation bv) {
			fail();
		}
		try {
			// Grouping commas are removed before parsing: "1,000,000" gives "1000000.0".
			s = RenderController.interpret(_requestContext, w, id, "1,000,000");
			assertEquals("1000000.0", s);
		} catch (BizViolation bv) {
			fail();
		}
		try {
			// A leading minus sign is accepted: "-1" gives "-1.0".
			s = RenderController.interpret(_requestContext, w, id, "-1");
			assertEquals("-1.0", s);
		} catch (BizViolation bv) {
			fail();
		}
		try {
			// The fractional digits of the input are all kept: "3.141592653" comes back unchanged.
			s = RenderController.interpret(_requestContext, w, id, "3.141592653");
			assertEquals("3.141592653", s);
		} catch (BizViolation bv) {
			fail();
		}
		try {
			// A single grouping comma is removed as well: "1,000" gives "1000.0". These results
			// match what Double.toString gives for the parsed numbers.
			s = RenderController.interpret(_requestContext, w, id, "1,000");
			assertEquals("1000.0", s);
		} catch (BizViolation bv) {
			fail();
		}
	}

	/**
	 * This method tests rendering by the TimeWidget.
	 */
	public void testTimeRenderer() {
		// ndp is used for the view-only and hidden checks further down; the separate time field
		// carries the editable renders and the interpret call.
		FieldUsageImp ndp = new FieldUsageModel("ndp", _requestContext.getIMetafieldDictionary());
		ndp.setDisplayMode(DisplayMode.EDITABLE);

		// The widget is constructed fresh and is given the metafield dictionary later, before
		// interpret.
		TimeWidget timeWidget = new TimeWidget();
		ndp.setWidgetType(GuiWidgetType.DATE);

		String s;

		// A second field, time, is set to the TIME widget type before it is rendered.
		FieldUsageImp time = new FieldUsageModel("time", _requestContext.getIMetafieldDictionary());
		time.setWidgetType(GuiWidgetType.TIME);
		// A null time renders an empty hidden input and an empty text input.
		time.setValue(null);
		// Editable output is a hidden input for the date part plus a text input named
		// value(timeTextTime) for the clock. Its name is the field id with TextTime appended.
		s = RenderController.render(_requestContext, timeWidget, time);
		assertEquals("<input type=\"hidden\" name=\"value(time)\" value=\"\" />" +
		                          "<input\n" +
		                          "class=\"txtInput\" type=\"text\" name=\"value(timeTextTime)\" value=\"\">", s);

		// The same constructor rule applies here: year 1965 becomes 3865 and month 7 is August.
		// The hidden value prints only two year digits and the text input shows only the time, so
		// the expected strings are 8/8/65 and 12:08 AM.
		time.setValue(new Date(1965, 7, 8, 0, 8, 0));
		s = RenderController.render(_requestContext, timeWidget, time);

		// The hidden input holds the short date and the text input the short clock; the date part
		// is not shown to the user in editable mode.
		assertEquals("<input type=\"hidden\" name=\"value(time)\" value=\"8/8/65\" />" +
		                          "<input\n" +
		                          "class=\"txtInput\" type=\"text\" name=\"value(timeTextTime)\" value=\"12:08 AM\">", s);

		// interpret is given the time field id, which matches the keys placed in the CrudForm
		// below.
		IndexedMetafieldId id = new IndexedMetafieldId("time");
		// The widget is given the metafield dictionary before interpret is called on it.
		timeWidget.setMetafieldDictionary(_requestContext.getIMetafieldDictionary());
		try {
			// The form submission must be on the context before interpret runs. The expected
			// result carries both submitted fields, the date under time and the clock under
			// timeTextTime, each preceded by a bar: |8/8/65|12:08 AM.
			CrudForm cf = new CrudForm();
			// Form keys are the bare field ids, time and timeTextTime, not the value(...) names
			// that the inputs carry.
			cf.setValue("time", "8/8/65");
			cf.setValue("timeTextTime", "12:08 AM");
			_requestContext.setFormSubmission(cf);
			// The clock text 12:08 AM is not in the submitted string, so it is read from the form
			// submission on the context under timeTextTime.
			s = RenderController.interpret(_requestContext, timeWidget, id, "8/8/65");
			assertEquals("|8/8/65|12:08 AM", s);
		} catch (BizViolation bv) {
			fail();
		}

		ndp.setDisplayMode(DisplayMode.VIEW_ONLY);
		ndp.setWidgetType(GuiWidgetType.TIME);
		// The subtype controls the display text after the two hidden inputs. The hidden values
		// keep their short forms for every subtype.
		ndp.setWidgetSubType(GuiWidgetSubtype.SHORT);
		// Here the year argument is 65, which the constructor turns into 1965. The short hidden
		// value still reads 8/8/65, the same as for 3865 elsewhere, because only the last two year
		// digits are printed.
		ndp.setValue(new Date(65, 7, 8, 0, 8, 0));
		// View-only output is two hidden inputs, value(ndp) with the date and value(ndpTextTime)
		// with the clock, then the clock in the subtype's format.
		s = RenderController.render(_requestContext, timeWidget, ndp);
		// SHORT shows hours and minutes only: 12:08 AM.
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"8/8/65\" />" +
		                          "<input type=\"hidden\" name=\"value(ndpTextTime)\" value=\"12:08 AM\" />12:08 AM", s);

		// MEDIUM adds seconds to the display: 12:08:00 AM.
		ndp.setWidgetSubType(GuiWidgetSubtype.MEDIUM);
		s = RenderController.render(_requestContext, timeWidget, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"8/8/65\" />" +
		                          "<input type=\"hidden\" name=\"value(ndpTextTime)\" value=\"12:08 AM\" />12:08:00 AM", s);

		// The long time format ends with a zone name from the JVM default time zone. The expected
		// PDT depends on running in a zone that reports PDT for this date.
		ndp.setWidgetSubType(GuiWidgetSubtype.LONG);
		s = RenderController.render(_requestContext, timeWidget, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"8/8/65\" />" +
		                          "<input type=\"hidden\" name=\"value(ndpTextTime)\" value=\"12:08 AM\" />12:08:00 AM PDT", s);

		ndp.setWidgetType(GuiWidgetType.DATE_TIME);
		ndp.setWidgetSubType(GuiWidgetSubtype.SHORT);
		// Hidden mode is the one setting in this run that no later call replaces.
		ndp.setDisplayMode(DisplayMode.HIDDEN);
		ndp.setWidgetType(GuiWidgetType.DATE);
		ndp.setWidgetSubType(GuiWidgetSubtype.SHORT);
		ndp.setWidgetType(GuiWidgetType.TIME);
		ndp.setWidgetSubType(GuiWidgetSubtype.SHORT);
		// Only the last widget type and subtype set before the render take effect. This render
		// uses TIME with SHORT in hidden mode, which emits just the two hidden inputs and no
		// display text.
		s = RenderController.render(_requestContext, timeWidget, ndp);
		// Hidden output ends after the two hidden inputs, with no display text.
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"8/8/65\" />" +
		                          "<input type=\"hidden\" name=\"value(ndpTextTime)\" value=\"12:08 AM\" />", s);

		// In hidden mode the subtype changes nothing: MEDIUM and LONG give the same two inputs as
		// SHORT.
		ndp.setWidgetSubType(GuiWidgetSubtype.MEDIUM);
		s = RenderController.render(_requestContext, timeWidget, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"8/8/65\" />" +
		                          "<input type=\"hidden\" name=\"value(ndpTextTime)\" value=\"12:08 AM\" />", s);

		ndp.setWidgetSubType(GuiWidgetSubtype.LONG);
		s = RenderController.render(_requestContext, timeWidget, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"8/8/65\" />" +
		                          "<input type=\"hidden\" name=\"value(ndpTextTime)\" value=\"12:08 AM\" />", s);

		ndp.setWidgetType(GuiWidgetType.DATE_TIME);
		ndp.setWidgetSubType(GuiWidgetSubtype.SHORT);
	}

	/**
	 * This method tests the DateTimeWidget.
	 */
	public void testDateTimeRenderer() {
		// ndp is the field rendered throughout this test.
		FieldUsageImp ndp = new FieldUsageModel("ndp", _requestContext.getIMetafieldDictionary());
		ndp.setDisplayMode(DisplayMode.EDITABLE);

		// The widget is created once and reused for every render below.
		DateTimeWidget dateTimeWidget = new DateTimeWidget();
		ndp.setWidgetType(GuiWidgetType.DATE);
		ndp.setValue(new Date(2004, 2, 14, 12, 8, 0));

		FieldUsageImp time = new FieldUsageModel("time", _requestContext.getIMetafieldDictionary());

		String s;

		time.setWidgetType(GuiWidgetType.TIME);
		time.setValue(null);


		ndp.setWidgetType(GuiWidgetType.DATE);
		ndp.setDisplayMode(DisplayMode.VIEW_ONLY);
		// The value set above is replaced, first by null and then by the Calendar date below. Only
		// that last value reaches the renders.
		ndp.setValue(null);
		// DATE_TIME with SHORT: the display joins the short date and the short time with one
		// space.
		ndp.setWidgetType(GuiWidgetType.DATE_TIME);
		ndp.setWidgetSubType(GuiWidgetSubtype.SHORT);

		// Calendar.set takes the real year, so this is 1965, and month 7 is August. That is why
		// the medium and long formats below show 1965, unlike the Date constructor used in the
		// other tests. Fields not passed to set, such as milliseconds, keep the current time's
		// value, but none of the checked formats print them.
		Calendar c = Calendar.getInstance();
		c.set(1965, 7, 8, 0, 8, 0);
		Date d = c.getTime();
		ndp.setValue(d);
		// The hidden values are the same short date and clock as in the time and date tests; only
		// the display text after them differs by widget.
		s = RenderController.render(_requestContext, dateTimeWidget, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"8/8/65\" />" +
		                          "<input type=\"hidden\" name=\"value(ndpTextTime)\" value=\"12:08 AM\" />8/8/65 12:08 AM", s);

		// MEDIUM abbreviates the month and adds seconds: Aug 8, 1965 12:08:00 AM.
		ndp.setWidgetSubType(GuiWidgetSubtype.MEDIUM);
		s = RenderController.render(_requestContext, dateTimeWidget, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"8/8/65\" />" +
		                          "<input type=\"hidden\" name=\"value(ndpTextTime)\" value=\"12:08 AM\" />Aug 8, 1965 12:08:00 AM", s);

		// The long format ends with a zone name taken from the JVM default time zone. The expected
		// PDT holds only when the tests run in a zone that reports PDT for an August date.
		ndp.setWidgetSubType(GuiWidgetSubtype.LONG);
		s = RenderController.render(_requestContext, dateTimeWidget, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"8/8/65\" />" +
		                          "<input type=\"hidden\" name=\"value(ndpTextTime)\" value=\"12:08 AM\" />August 8, 1965 12:08:00 AM PDT", s);

		// In hidden mode the date-time widget emits only the two hidden inputs, whatever the
		// subtype.
		ndp.setDisplayMode(DisplayMode.HIDDEN);
		ndp.setWidgetType(GuiWidgetType.DATE);
		ndp.setWidgetSubType(GuiWidgetSubtype.SHORT);
		ndp.setWidgetType(GuiWidgetType.DATE_TIME);
		ndp.setWidgetSubType(GuiWidgetSubtype.SHORT);
		s = RenderController.render(_requestContext, dateTimeWidget, ndp);
		// Hidden output stops after the two hidden inputs.
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"8/8/65\" />" +
		                          "<input type=\"hidden\" name=\"value(ndpTextTime)\" value=\"12:08 AM\" />", s);
		// MEDIUM and LONG change nothing in hidden mode either.
		ndp.setWidgetSubType(GuiWidgetSubtype.MEDIUM);
		s = RenderController.render(_requestContext, dateTimeWidget, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"8/8/65\" />" +
		                          "<input type=\"hidden\" name=\"value(ndpTextTime)\" value=\"12:08 AM\" />", s);
		ndp.setWidgetSubType(GuiWidgetSubtype.LONG);
		s = RenderController.render(_requestContext, dateTimeWidget, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"8/8/65\" />" +
		                          "<input type=\"hidden\" name=\"value(ndpTextTime)\" value=\"12:08 AM\" />", s);
	}

	/**
	 * A Calendar date-time comes back unchanged from the inputs rendered in each display mode: the
	 * date input holds the date alone and the time has its own input. A submitted text shown again
	 * in the editable input is escaped.
	 */
	public void testDateTimeRoundTrip() throws BizViolation {
		// The loops below check two widgets, this DateTimeWidget and a new DateWidget, both
		// handled as DateTimeWidgetBase.
		DateTimeWidget dateTimeWidget = new DateTimeWidget();
		FieldUsageImp ndp = new FieldUsageModel("ndp", _requestContext.getIMetafieldDictionary());
		// The value is a Calendar rather than a Date, and the same model object is used for every
		// widget and mode.
		ndp.setWidgetType(GuiWidgetType.DATE_TIME);
		Calendar c = Calendar.getInstance();
		// Calendar.set takes the full year, so this is 8 August 1965 at 0:08, and the short forms
		// read 8/8/65 and 12:08 AM.
		c.set(1965, 7, 8, 0, 8, 0);
		ndp.setValue(c);
		// Captures each input's field name from inside value(...) and its value attribute, with an
		// optional id attribute between them, as the editable date input has. An input whose
		// attributes come in another order is not captured.
		Pattern input = Pattern.compile("name=\"value\\((\\w+)\\)\"(?: id=\"\\w+\")? value=\"([^\"]*)\"");
		// Outer loop over widgets, inner loop over display modes. The model and the context are
		// changed in place on every pass.
		for (DateTimeWidgetBase widget : new DateTimeWidgetBase[]{dateTimeWidget, new DateWidget()}) {
			for (DisplayMode mode : new DisplayMode[]{DisplayMode.HIDDEN, DisplayMode.VIEW_ONLY, DisplayMode.EDITABLE}) {
				// The display mode is the only model setting changed inside the loop.
				ndp.setDisplayMode(mode);
				String s = RenderController.render(_requestContext, widget, ndp);
				// A new CrudForm on each pass keeps fields from an earlier mode out of this pass's
				// interpret.
				CrudForm cf = new CrudForm();
				// Each matched input becomes a form field under its bare field name, the way the
				// markup's inputs would be posted by a browser.
				for (Matcher m = input.matcher(s); m.find();) {
					cf.setValue(m.group(1), m.group(2));
				}
				// The submission has to be on the context before interpret runs, since the result
				// is built from its fields.
				_requestContext.setFormSubmission(cf);
				// the date widget edits the date alone
				String expected = widget instanceof DateWidget && mode == DisplayMode.EDITABLE ? "|8/8/65|" : "|8/8/65|12:08 AM";
				// interpret gets null as the submitted string, so the whole result comes from the
				// form. The rendered markup is the assertion message, which shows the inputs on
				// failure.
				assertEquals(s, expected, RenderController.interpret(_requestContext, widget, new IndexedMetafieldId("ndp"), null));
			}
		}
		// A string value containing & and double quotes, in the same bar-separated shape interpret
		// returns, tests the escaping of output.
		ndp.setValue("|8/8/65 & \"9\"|12:08 AM");
		// The display mode is still EDITABLE, the last mode of the loop.
		String s = RenderController.render(_requestContext, dateTimeWidget, ndp);
		// Only the date part between the first two bars goes into the editable input, with &
		// written as &amp; and each quote as &quot;.
		assertTrue(s, s.contains("name=\"value(ndp)\" id=\"ndp\" value=\"8/8/65 &amp; &quot;9&quot;\">"));
		// View-only display text is then checked for both widgets against the same escaped string.
		ndp.setDisplayMode(DisplayMode.VIEW_ONLY);
		for (DateTimeWidgetBase widget : new DateTimeWidgetBase[]{dateTimeWidget, new DateWidget()}) {
			s = RenderController.render(_requestContext, widget, ndp);
			// In view-only mode the whole stored string, bars included, follows the last hidden
			// input, escaped the same way.
			assertTrue(s, s.endsWith(" />|8/8/65 &amp; &quot;9&quot;|12:08 AM"));
		}
	}

	/**
	 * Tests rendering by the DateWidget.
	 */
	public void testDateRenderer() {
		// ndp is editable for the locale checks and switches to view-only and hidden at the end.
		FieldUsageImp ndp = new FieldUsageModel("ndp", _requestContext.getIMetafieldDictionary());
		ndp.setDisplayMode(DisplayMode.EDITABLE);

		// Declared as the base type, the type the round-trip test also loops over.
		DateTimeWidgetBase dateWidget = new DateWidget();
		ndp.setWidgetType(GuiWidgetType.DATE);
		String s;
		// No value is set and the context locale has not been changed yet, so the input is empty
		// and the calendar link is present.
		s = RenderController.render(_requestContext, dateWidget, ndp);
		// Editable output is the text input with id ndp, then a cell whose link passes that same
		// id ndp to the calendar script.
		assertEquals("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n<tr>\n" +
                "<td\n" +
                "style=\"text-align:left;width:100%;\"><input\n" +
                "class=\"txtInput\" type=\"text\" name=\"value(ndp)\" id=\"ndp\" value=\"\">\n" +
                "</td>\n" +
                "<td\n" +
                "style=\"text-align:middle\" align=\"center\"><a\n" +
                "href=\"javascript:void(0);\"\n" +
                "onmouseover=\"if (timeoutId) clearTimeout(timeoutId);window.status='Show Calendar';return true;\"\n" +
                "onmouseout=\"if (timeoutDelay) navisCalendarTimeout(event);window.status=''\"\n" +
                "onClick=\"NavisCalendar.show(event,'ndp');return false;\"><img\n" +
                "src=\"../../common/images/icons/calendar.gif\"\n" +
                "width=\"20\"\n" +
                "height=\"20\"\n" +
                "border=\"0\"\n" +
                "style=\"vertical-align:middle;padding:0px 3px;\"></a></td>\n" +
                "</tr>\n" +
                "</table>", s);

		// The locale is set on the context, not on the widget or the model, so it applies to every
		// later render in this method until changed.
		_requestContext.setLocale(Locale.UK);
		// Year 2004 becomes 3904 and month 2 is March, so the date is 14 March 3904. The UK short
		// pattern puts the day first: 14/03/04.
		ndp.setValue(new Date(2004, 2, 14, 12, 8, 0));
		s = RenderController.render(_requestContext, dateWidget, ndp);
		// The UK expectation keeps the calendar link cell, unlike the German and Japanese
		// expectations further down.
		assertEquals("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n<tr>\n" +
                "<td\n" +
                "style=\"text-align:left;width:100%;\"><input\n" +
                "class=\"txtInput\" type=\"text\" name=\"value(ndp)\" id=\"ndp\" value=\"14/03/04\">\n" +
                "</td>\n" +
                "<td\n" +
                "style=\"text-align:middle\" align=\"center\"><a\n" +
                "href=\"javascript:void(0);\"\n" +
                "onmouseover=\"if (timeoutId) clearTimeout(timeoutId);window.status='Show Calendar';return true;\"\n" +
                "onmouseout=\"if (timeoutDelay) navisCalendarTimeout(event);window.status=''\"\n" +
                "onClick=\"NavisCalendar.show(event,'ndp');return false;\"><img\n" +
                "src=\"../../common/images/icons/calendar.gif\"\n" +
                "width=\"20\"\n" +
                "height=\"20\"\n" +
                "border=\"0\"\n" +
                "style=\"vertical-align:middle;padding:0px 3px;\"></a></td>\n" +
                "</tr>\n" +
                "</table>", s);

        // The locale is set on the shared request context and stays in force for every later
        // render in this method. For this locale the expected markup has no calendar link cell,
        // only the text input, and the short date uses dots: 14.03.04.
        _requestContext.setLocale(Locale.GERMANY);
        ndp.setValue(new Date(2004, 2, 14, 12, 8, 0));
        s = RenderController.render(_requestContext, dateWidget, ndp);
        assertEquals("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n" +
                "<tr>\n" +
                "<td\n" +
                "style=\"text-align:left;width:100%;\"><input\n" +
                "class=\"txtInput\" type=\"text\" name=\"value(ndp)\" id=\"ndp\" value=\"14.03.04\">\n" +
                "</td>\n" +
                "</tr>\n" +
                "</table>", s);


		// Canada gives the same day-first 14/03/04 as the UK, with the calendar link present.
		_requestContext.setLocale(Locale.CANADA);
		ndp.setValue(new Date(2004, 2, 14, 12, 8, 0));
		s = RenderController.render(_requestContext, dateWidget, ndp);
		assertEquals("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n<tr>\n" +
                "<td\n" +
                "style=\"text-align:left;width:100%;\"><input\n" +
                "class=\"txtInput\" type=\"text\" name=\"value(ndp)\" id=\"ndp\" value=\"14/03/04\">\n" +
                "</td>\n" +
                "<td\n" +
                "style=\"text-align:middle\" align=\"center\"><a\n" +
                "href=\"javascript:void(0);\"\n" +
                "onmouseover=\"if (timeoutId) clearTimeout(timeoutId);window.status='Show Calendar';return true;\"\n" +
                "onmouseout=\"if (timeoutDelay) navisCalendarTimeout(event);window.status=''\"\n" +
                "onClick=\"NavisCalendar.show(event,'ndp');return false;\"><img\n" +
                "src=\"../../common/images/icons/calendar.gif\"\n" +
                "width=\"20\"\n" +
                "height=\"20\"\n" +
                "border=\"0\"\n" +
                "style=\"vertical-align:middle;padding:0px 3px;\"></a></td>\n" +
                "</tr>\n" +
                "</table>", s);

        // Canadian French orders the short date year-month-day, giving 04-03-14 for 14 March 3904.
        _requestContext.setLocale(Locale.CANADA_FRENCH);
        ndp.setValue(new Date(2004, 2, 14, 12, 8, 0));
        s = RenderController.render(_requestContext, dateWidget, ndp);
        assertEquals("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n<tr>\n" +
                "<td\n" +
                "style=\"text-align:left;width:100%;\"><input\n" +
                "class=\"txtInput\" type=\"text\" name=\"value(ndp)\" id=\"ndp\" value=\"04-03-14\">\n" +
                "</td>\n" +
                "<td\n" +
                "style=\"text-align:middle\" align=\"center\"><a\n" +
                "href=\"javascript:void(0);\"\n" +
                "onmouseover=\"if (timeoutId) clearTimeout(timeoutId);window.status='Show Calendar';return true;\"\n" +
                "onmouseout=\"if (timeoutDelay) navisCalendarTimeout(event);window.status=''\"\n" +
                "onClick=\"NavisCalendar.show(event,'ndp');return false;\"><img\n" +
                "src=\"../../common/images/icons/calendar.gif\"\n" +
                "width=\"20\"\n" +
                "height=\"20\"\n" +
                "border=\"0\"\n" +
                "style=\"vertical-align:middle;padding:0px 3px;\"></a></td>\n" +
                "</tr>\n" +
                "</table>", s);

        // As in the German case, the expected markup has no calendar link for this locale. The
        // short date is year/month/day: 04/03/14.
        _requestContext.setLocale(Locale.JAPAN);
        ndp.setValue(new Date(2004, 2, 14, 12, 8, 0));
        s = RenderController.render(_requestContext, dateWidget, ndp);
        assertEquals("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n" +
                "<tr>\n" +
                "<td\n" +
                "style=\"text-align:left;width:100%;\"><input\n" +
                "class=\"txtInput\" type=\"text\" name=\"value(ndp)\" id=\"ndp\" value=\"04/03/14\">\n" +
                "</td>\n" +
                "</tr>\n" +
                "</table>", s);


        // The locale goes back to US before the view-only and hidden checks, whose expected
        // strings use month/day/year. Moving those checks above this line would render them under
        // the Japanese locale.
        _requestContext.setLocale(Locale.US);
        ndp.setValue(new Date(2004, 2, 14, 12, 8, 0));
        s = RenderController.render(_requestContext, dateWidget, ndp);
        // The US short date puts the month first with no leading zero: 3/14/04.
        assertEquals("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n<tr>\n" +
                "<td\n" +
                "style=\"text-align:left;width:100%;\"><input\n" +
                "class=\"txtInput\" type=\"text\" name=\"value(ndp)\" id=\"ndp\" value=\"3/14/04\">\n" +
                "</td>\n" +
                "<td\n" +
                "style=\"text-align:middle\" align=\"center\"><a\n" +
                "href=\"javascript:void(0);\"\n" +
                "onmouseover=\"if (timeoutId) clearTimeout(timeoutId);window.status='Show Calendar';return true;\"\n" +
                "onmouseout=\"if (timeoutDelay) navisCalendarTimeout(event);window.status=''\"\n" +
                "onClick=\"NavisCalendar.show(event,'ndp');return false;\"><img\n" +
                "src=\"../../common/images/icons/calendar.gif\"\n" +
                "width=\"20\"\n" +
                "height=\"20\"\n" +
                "border=\"0\"\n" +
                "style=\"vertical-align:middle;padding:0px 3px;\"></a></td>\n" +
                "</tr>\n" +
                "</table>", s);


		// The type is set to DATE again; it has been DATE since the start of the test.
		ndp.setWidgetType(GuiWidgetType.DATE);
		ndp.setDisplayMode(DisplayMode.VIEW_ONLY);
		// A null date in view-only mode renders both hidden inputs with empty values and no
		// display text.
		ndp.setValue(null);
		s = RenderController.render(_requestContext, dateWidget, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"\" />" +
		                          "<input type=\"hidden\" name=\"value(ndpTextTime)\" value=\"\" />", s);
		// The deprecated Date constructor adds 1900 to its year argument and counts months from
		// zero. So 1965, 7, 8 means 8 August 3865. The short format prints two year digits and
		// gives 8/8/65, while the medium and long checks below show the full year 3865.
		ndp.setValue(new Date(1965, 7, 8, 0, 8, 0));

		ndp.setWidgetType(GuiWidgetType.DATE);
		// SHORT: the display text 8/8/65 equals the hidden date value.
		ndp.setWidgetSubType(GuiWidgetSubtype.SHORT);
		s = RenderController.render(_requestContext, dateWidget, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"8/8/65\" />" +
		                          "<input type=\"hidden\" name=\"value(ndpTextTime)\" value=\"12:08 AM\" />8/8/65", s);

		// MEDIUM gives Aug 8, 3865, with no time part, unlike the date-time widget's medium
		// format.
		ndp.setWidgetSubType(GuiWidgetSubtype.MEDIUM);
		s = RenderController.render(_requestContext, dateWidget, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"8/8/65\" />" +
		                          "<input type=\"hidden\" name=\"value(ndpTextTime)\" value=\"12:08 AM\" />Aug 8, 3865", s);

		// LONG spells the month out and, for the date widget, adds no time or zone name, so unlike
		// the time and date-time checks its expected string has no PDT.
		ndp.setWidgetSubType(GuiWidgetSubtype.LONG);
		s = RenderController.render(_requestContext, dateWidget, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"8/8/65\" />" +
		                          "<input type=\"hidden\" name=\"value(ndpTextTime)\" value=\"12:08 AM\" />August 8, 3865", s);

		// Hidden mode at the end: both hidden inputs and no display text, for each subtype.
		ndp.setDisplayMode(DisplayMode.HIDDEN);
		ndp.setWidgetType(GuiWidgetType.DATE);
		ndp.setWidgetSubType(GuiWidgetSubtype.SHORT);
		s = RenderController.render(_requestContext, dateWidget, ndp);
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"8/8/65\" />" +
		                          "<input type=\"hidden\" name=\"value(ndpTextTime)\" value=\"12:08 AM\" />", s);

		ndp.setWidgetSubType(GuiWidgetSubtype.MEDIUM);
		s = RenderController.render(_requestContext, dateWidget, ndp);
		// MEDIUM leaves the hidden output unchanged.
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"8/8/65\" />" +
		                          "<input type=\"hidden\" name=\"value(ndpTextTime)\" value=\"12:08 AM\" />", s);

		ndp.setWidgetSubType(GuiWidgetSubtype.LONG);
		s = RenderController.render(_requestContext, dateWidget, ndp);
		// So does LONG.
		assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"8/8/65\" />" +
		                          "<input type=\"hidden\" name=\"value(ndpTextTime)\" value=\"12:08 AM\" />", s);

	}

	/**
	 * Main for the suite.
	 *
	 * @param inArgs Array of String arguments
	 */
	public static void main(String[] inArgs) {
		// Runs the whole suite with the text runner when the class is started directly.
		TestRunner.run(suite());
	}

	/**
	 * The configuration bean named by CONFIGURATION_PROPERTIES is looked up once, when the class
	 * initializes. It has to be available in Roastery by then, and the popup test reads its port.
	 */
	private static final BaseConfigurationProperties BC = (BaseConfigurationProperties) Roastery.getBean(CONFIGURATION_PROPERTIES);

}
