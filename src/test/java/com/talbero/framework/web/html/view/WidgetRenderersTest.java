/*
 * Renders single field widgets and page parts through RenderController against a
 * MockWebRequestContext and compares the HTML strings. It also drives the button and
 * calendar-default tags through a MockPageContext and reads what they wrote from its output. setUp
 * saves whichever WebRequestContextFactory is registered, and tearDown puts it back, because the
 * tag tests replace that global instance with one built from their own context. Each test starts
 * from a fresh context and an editable "cntrOwner" field model, which the test methods share
 * through the fields.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.metafields.GuiWidgetType;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.model.AppUri;
import com.talbero.framework.web.html.model.ClickElement;
import com.talbero.framework.web.html.model.FieldUsageModel;
import com.talbero.framework.web.html.model.Heading;
import com.talbero.framework.web.taglibs.layout.ButtonTag;
import com.talbero.framework.web.taglibs.layout.ButtonTagBase;
import com.talbero.framework.web.taglibs.layout.ButtonTdTag;
import com.talbero.framework.web.taglibs.layout.CalendarDefaultsTag;
import com.talbero.framework.web.util.CrudForm;
import com.talbero.framework.web.util.MockPageContext;
import com.talbero.framework.web.util.MockWebRequestContext;

import java.util.Arrays;
import java.util.Locale;

import junit.framework.TestCase;

import org.apache.commons.lang.StringUtils;

/**
 * The field widgets and page parts WidgetsSaTestSuite leaves out, and the tags that write buttons and
 * calendar defaults. The mock context's texts are the message keys and its path is "/mock/".
 */
public class WidgetRenderersTest extends TestCase {

    protected void setUp() {
        try {
            _registeredFactory = WebRequestContextFactory.getInstance();
        } catch (IllegalStateException none) {
            // getInstance throws IllegalStateException when no factory is registered, so null is
            // remembered and tearDown restores that empty state rather than leaving a test's
            // factory behind.
            _registeredFactory = null;
        }
        _context = new MockWebRequestContext();
        _field = new FieldUsageModel("cntrOwner", _context.getIMetafieldDictionary());
        // EDITABLE makes the widgets write inputs; in VIEW_ONLY they write a hidden input and the
        // shown text instead, as LovWidgetsTest checks.
        _field.setDisplayMode(DisplayMode.EDITABLE);
    }

    protected void tearDown() {
        // setInstance is global, so without this the factory bound to one tag test's context would
        // still be registered for later tests.
        WebRequestContextFactory.setInstance(_registeredFactory);
    }

    public void testYesNoRadioChecksTheValue() {
        _field.setWidgetType(GuiWidgetType.YES_NO_RADIO);
        _field.setValue("Y");
        // The mock translator returns the key itself, so the labels read "choice.yes" and
        // "choice.no", and only the radio whose value equals the stored "Y" is checked.
        assertEquals("<input type=\"radio\" name=\"value(cntrOwner)\" value=\"Y\" checked=\"checked\">choice.yes </input>"
                + "<input type=\"radio\" name=\"value(cntrOwner)\" value=\"N\" >choice.no </input>",
                RenderController.render(_context, BooleanRadioWidget.getInstance(), _field));
        // a true Boolean selects Yes too, so saving the form unchanged keeps it true
        _field.setValue(Boolean.TRUE);
        // Boolean.TRUE maps to the same "Y" radio as the string "Y".
        String s = RenderController.render(_context, BooleanRadioWidget.getInstance(), _field);
        assertTrue(s, s.startsWith("<input type=\"radio\" name=\"value(cntrOwner)\" value=\"Y\" checked=\"checked\">"));
        // The same renderer instance now writes a select, not radios, so the widget type set on
        // the field decides the shape; the option for Y is still selected.
        _field.setWidgetType(GuiWidgetType.YES_NO);
        s = RenderController.render(_context, BooleanRadioWidget.getInstance(), _field);
        assertTrue(s, s.contains("<option selected=\"selected\" value=\"Y\">"));
    }

    public void testLabelOfRequiredFieldInError() {
        _field.setRequired(true);
        FieldLabelRenderer label = new FieldLabelRenderer(_field);
        label.setIncludeTdTag(true);
        label.setErrorIconRenderer(new FieldErrorIconRenderer("cntrOwner", "Bad \"owner\""));
        // Required adds "*" after the label text, and the error icon turns the cell class into
        // "labelTd error" and sits inside the label; the quotes of its message become &quot; in
        // the tip attribute.
        assertEquals("<td class=\"labelTd error\"><label for=\"cntrOwner\">cntrOwner*<img src=\"../../common/images/icons/inline/error_active.gif\""
                + " width=\"12\" height=\"12\" border=\"0\" style=\"vertical-align:middle;\" tip=\"Bad &quot;owner&quot;\" isErrorTip=\"1\" />"
                + "</label>\n</td>", RenderController.render(_context, label));
    }

    public void testTextsWithQuotesStayInsideTheirAttributes() {
        // The mock texts are the keys, so this help key is itself the tip text; its & and quotes
        // come out as &amp; and &quot;.
        _context.getIMetafieldDictionary().findMetafield(MetafieldIdFactory.valueOf("cntrOwner"))
                .setHelpAndDescriptionKeys(PropertyKeyFactory.valueOf("Smith & \"Sons\""), null);
        assertEquals("<img src=\"../../common/images/icons/inline/toolTip.gif\" width=\"12\" height=\"12\" border=\"0\" "
                + "style=\"vertical-align:middle;\" tip=\"Smith &amp; &quot;Sons&quot;\"  />",
                RenderController.render(_context, new FieldHelpIconRenderer("cntrOwner")));

        ClickElement delete = new ClickElement(PropertyKeyFactory.valueOf("DELETE"), "/delete.do", null);
        // The confirm text is escaped twice: a backslash guards each quote in the JavaScript
        // string, and then the HTML attribute escaping makes it \&quot;, with & becoming &amp;.
        delete.setConfirmMessageResourceKey(PropertyKeyFactory.valueOf("Delete \"Smith & Sons\"?"));
        String s = RenderController.render(_context, new ClickElementRenderer(delete));
        // The link "/delete.do" is appended to the context path "/mock/", which gives the double
        // slash.
        assertTrue(s, s.contains(" onclick=\"if (!confirm('Delete \\&quot;Smith &amp; Sons\\&quot;?')) return false;"
                + "document.location.href='/mock//delete.do';return false;\""));
    }

    public void testHeadingWithImageLinkAndRequiredNote() {
        AppUri image = new AppUri();
        image.setSkinRelativePath("icons/add.gif");
        ClickElement add = new ClickElement(PropertyKeyFactory.valueOf("ADD"), "/add.do", image);
        // With the required note on, the heading row gets a third cell holding the
        // LABEL_REQUIRED_FIELD_DESCRIPTION key after the title and the actions.
        Heading heading = new Heading("HEAD", Arrays.asList(add));
        heading.setShowRequiredMessage(true);
        // The 3 passed to the renderer becomes the colspan of the heading cell. The anchor id is
        // generated, so only its "anchor" prefix is checked here and the rest from the tip onward.
        String s = RenderController.render(_context, new HeadingTableRowRenderer(heading, 3), heading);
        assertTrue(s, s.startsWith("<tr class=\"tableTitleRow\"><th colspan=\"3\" ><table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">"
                + "<tr><td class=\"tableTitle\">HEAD</td><td class=\"tableActions\"><span class=\"button\">&nbsp;</span><a href=\"#\" id=\"anchor"));
        // The skin-relative image path "icons/add.gif" resolves to
        // "/mock//common/images/icons/add.gif", and the link's key "ADD" is its tip, text and alt.
        assertTrue(s, s.endsWith(" tip=\"ADD\"  onclick=\"document.location.href='/mock//add.do';return false;\" style=\"vertical-align:middle\">ADD"
                + "<img src=\"/mock//common/images/icons/add.gif\" alt=\"ADD\" width=\"20\" height=\"20\" border=\"0\" style=\"vertical-align:middle\"/>\n"
                + "</a></td><td class=\"tableActions\">LABEL_REQUIRED_FIELD_DESCRIPTION</td></tr></table></th></tr>"));

        // Unlike the heading's onclick button, SimpleLinkRenderer writes the path straight into
        // href and uses the given "nav" as the CSS class; its generated id is skipped by checking
        // the start and the end.
        s = RenderController.render(_context, new SimpleLinkRenderer(add, "nav"));
        assertTrue(s, s.startsWith("<a href=\"/mock//add.do\" id=\""));
        assertTrue(s, s.endsWith("\" class=\"nav\" tip=\"ADD\"><img src=\"/mock//common/images/icons/add.gif\" alt=\"ADD\" width=\"20\" height=\"20\" border=\"0\" /></a>"));
    }

    public void testPasswordsAreNeverShownAndMustBeTypedTwiceAlike() throws BizViolation {
        _field.setValue("secret");
        String s = RenderController.render(_context, new DoubleEntryPasswordWidget(), _field);
        // The widget adds a second input named "cntrOwner.verifiedPassword" for the retyped
        // password, labeled by its key.
        assertTrue(s, s.contains("<label for=\"value(cntrOwner.verifiedPassword)\">LABEL__VERIFY_PASSWORD</label>"));
        // The stored value is never written into the page, not even as a hidden value.
        assertFalse(s, s.contains("secret"));

        CrudForm form = new CrudForm();
        form.setValue("cntrOwner.verifiedPassword", "abc");
        _context.setFormSubmission(form);
        // interpret compares the submitted value with the form's "cntrOwner.verifiedPassword"
        // entry: "abc" matches and is returned unchanged.
        assertEquals("abc", RenderController.interpret(_context, new DoubleEntryPasswordWidget(), MetafieldIdFactory.valueOf("cntrOwner"), "abc"));
        try {
            // "abd" differs from the retyped "abc", so interpret throws a BizViolation instead of
            // returning.
            RenderController.interpret(_context, new DoubleEntryPasswordWidget(), MetafieldIdFactory.valueOf("cntrOwner"), "abd");
            fail();
        } catch (BizViolation expected) {
            assertEquals("SECURITY__RETYPED_PASSWORD_MISMATCH", expected.getResourceKey());
        }
    }

    /**
     * Each tag instance is run twice, with a different body link each time, the way a container
     * may reuse a pooled tag. If the first body stuck to the tag, "/first.do" would appear on the
     * second pass too.
     */
    public void testReusedButtonTagsTakeEachBodysLinkAndStayDisabled() throws Exception {
        // The tags get a factory built from this test's context; tearDown restores the one found
        // before.
        WebRequestContextFactory.setInstance(MockPageContext.factoryOf(_context));
        MockPageContext page = new MockPageContext(_context.getRequest());
        for (ButtonTagBase button : new ButtonTagBase[]{new ButtonTag(), new ButtonTdTag()}) {
            button.setPageContext(page);
            button.setResourceKey("OK");
            button.setDisabled(true);
            for (String link : new String[]{"/first.do", "/second.do"}) {
                button.doStartTag();
                button.setBodyContent(new MockPageContext.Text(link));
                button.doAfterBody();
                button.doEndTag();
            }
        }
        String s = page.getOutput();
        // Two tag types by one pass each per link gives 2 occurrences of each link.
        assertEquals(s, 2, StringUtils.countMatches(s, "first.do"));
        assertEquals(s, 2, StringUtils.countMatches(s, "second.do"));
        // Four buttons in all, and each still writes " disabled": setDisabled, called once per
        // tag, holds on the second pass too.
        assertEquals(s, 4, StringUtils.countMatches(s, " disabled"));
    }

    public void testCalendarDefaultsKeepApostrophesInsideTheirStrings() throws Exception {
        // The translator answers every key with a French text that has an apostrophe, so any
        // JavaScript string the tag writes from a message must escape it.
        MockWebRequestContext context = new MockWebRequestContext() {
            public MessageTranslator getMessageTranslator() {
                return new MessageTranslator() {
                    public String getMessage(PropertyKey inPropertyKey) { return "Aujourd'hui"; }
                    public String getMessage(PropertyKey inPropertyKey, Object[] inParams) { return getMessage(inPropertyKey); }
                    public boolean isMessageAvailable(PropertyKey inPropertyKey) { return true; }
                    public Locale getLocale() { return Locale.FRANCE; }
                };
            }
        };
        WebRequestContextFactory.setInstance(MockPageContext.factoryOf(context));
        CalendarDefaultsTag calendar = new CalendarDefaultsTag();
        MockPageContext page = new MockPageContext(context.getRequest());
        calendar.setPageContext(page);
        // Only doEndTag is called; the tag writes all of its script there.
        calendar.doEndTag();
        String s = page.getOutput();
        // The strings are in single quotes, so the apostrophe must come out as \' or it would end
        // the JavaScript string early.
        assertTrue(s, s.contains("overrideTodayStr = 'Aujourd\\'hui';"));
        // The array entries come from the same translator, so each is escaped the same way.
        assertTrue(s, s.contains("new Array (    'Aujourd\\'hui',    'Aujourd\\'hui',"));
    }

    private MockWebRequestContext _context;
    private FieldUsageModel _field;
    /**
     * The factory registered before the test, or null if none was; tearDown puts it back.
     */
    private WebRequestContextFactory _registeredFactory;
}
