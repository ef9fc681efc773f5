/*
 * Unit tests for the web utility classes. They cover the encoding of indexed field names to and
 * from qualified names, FormModel reading values through its master value object, FormBase type
 * conversion and change detection, CrudForm population and HTML output, and the conversion of a
 * user message into a Struts ActionError. Each test builds its own fixtures, using mock request
 * contexts where a metafield dictionary is needed, so the tests share no state and can run in any
 * order.
 */
package com.talbero.framework.web.util;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.IndexedMetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.MockRequestContext;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.util.FormModel;
import com.talbero.framework.test.BaseTestCase;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.web.actions.GenericActionPurpose;
import com.talbero.framework.web.context.WebRequestContext;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.commons.collections.iterators.ArrayIterator;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Tests for the web utility classes: indexed metafield ids, form models, form conversion and message conversion.
 */
@SuppressWarnings({"ThrowableInstanceNeverThrown"})
public class UtilsSaTestSuite
        extends BaseTestCase {

    public static Test suite() {

        // JUnit 3 builds the suite from every public test method of the class, found by
        // reflection.
        return new TestSuite(UtilsSaTestSuite.class);
    }

    // TestSuite creates one instance per test method and passes that method's name to this
    // constructor.
    public UtilsSaTestSuite(final String inS) {

        super(inS);
    }

    public void testMetafieldIdEncoding() {

        // Index 0 produces the bare field id; a positive index is appended as decimal digits, so
        // ("myField", 2) gives "myField2".
        assertEquals(IndexedMetafieldId.encodeToQualifiedName("myField", 0), "myField");

        assertEquals(IndexedMetafieldId.encodeToQualifiedName("myField", 1), "myField1");
        assertEquals(IndexedMetafieldId.encodeToQualifiedName("myField", 2), "myField2");

        // The assertEquals is never reached when the expected IllegalArgumentException is thrown;
        // fail runs only if the negative index is accepted.
        try {
            assertEquals(IndexedMetafieldId.encodeToQualifiedName("myField", -1), "myField1");
            fail("Arguments not checked for negative values");
        } catch (IllegalArgumentException iae) {
        }

        // A field id that ends in a digit must be rejected, because decoding reads every trailing
        // digit as the index: "myField41" would come back as "myField" with index 41 rather than
        // "myField4" with index 1.
        try {
            assertEquals(IndexedMetafieldId.encodeToQualifiedName("myField4", 1), "myField41");
            fail("Arguments not checked for field id ending in number");
        } catch (IllegalArgumentException iae) {
        }

        // Indexes are appended without padding or a width limit, from two digits up to five
        // (10001).
        assertEquals(IndexedMetafieldId.encodeToQualifiedName("myField", 10), "myField10");
        assertEquals(IndexedMetafieldId.encodeToQualifiedName("myField", 99), "myField99");

        assertEquals(IndexedMetafieldId.encodeToQualifiedName("myField", 100), "myField100");
        assertEquals(IndexedMetafieldId.encodeToQualifiedName("myField", 999), "myField999");

        assertEquals(IndexedMetafieldId.encodeToQualifiedName("myField", 1000), "myField1000");
        assertEquals(IndexedMetafieldId.encodeToQualifiedName("myField", 10000), "myField10000");
        assertEquals(IndexedMetafieldId.encodeToQualifiedName("myField", 10001), "myField10001");

        // --- now we'll test the inverse

        assertEquals(IndexedMetafieldId.decodeFieldIdFromQualifiedName("bigField"), "bigField");
        // Decoding strips the trailing digits, and a name with no digits decodes to itself.
        assertEquals(IndexedMetafieldId.decodeFieldIdFromQualifiedName("bigField1"), "bigField");
        assertEquals(IndexedMetafieldId.decodeFieldIdFromQualifiedName("bigField2"), "bigField");

        // A name with no trailing digits decodes to index 0, which matches how index 0 is encoded.
        assertEquals(IndexedMetafieldId.decodeIndexFromQualifiedName("bigField"), 0);
        assertEquals(IndexedMetafieldId.decodeIndexFromQualifiedName("bigField2"), 2);
        assertEquals(IndexedMetafieldId.decodeIndexFromQualifiedName("bigField999"), 999);
        // Decoding must also handle indexes larger than any used in the encoding checks above.
        assertEquals(IndexedMetafieldId.decodeIndexFromQualifiedName("bigField123456"), 123456);
    }

    public void testStaticEnMasse() {

        // "Field2a" holds a digit that is not at the end, so it is a valid field id; "a" checks a
        // one-character name.
        String[] fieldIds = { "Field", "Field2a", "ReallyLongFieldNameThatNoOneWouldPossiblyWantToType", "a" };

        // ArrayIterator is a raw Commons Collections type, hence the unchecked suppression on the
        // typed iterator.
        for (@SuppressWarnings({"unchecked"}) Iterator<String> iterator = new ArrayIterator(fieldIds); iterator.hasNext(); ) {
            String field = iterator.next();

            // Round-trips 4 ids times indexes 1 to 999, giving 3996 encode/decode pairs.
            for (int i = 1; i < 1000; i++) {
                String htmlName = IndexedMetafieldId.encodeToQualifiedName(field, i);
                assertEquals(field, IndexedMetafieldId.decodeFieldIdFromQualifiedName(htmlName));
                assertEquals(i, IndexedMetafieldId.decodeIndexFromQualifiedName(htmlName));
            }
        }
    }

    public void testIndexedMetafieldId() {

        String[] fieldIds = { "Field", "Field2a", "ReallyLongFieldNameThatNoOneWouldPossiblyWantToType", "a" };

        for (@SuppressWarnings({"unchecked"}) Iterator<String> iterator = new ArrayIterator(fieldIds); iterator.hasNext(); ) {
            String field = iterator.next();

            for (int i = 1; i < 1000; i++) {
                // Checks that the two-argument constructor agrees with the static encoder.
                IndexedMetafieldId imi = new IndexedMetafieldId(field, i);
                assertEquals(field, imi.getFieldId());
                assertEquals(i, imi.getIndex());

                String htmlName = IndexedMetafieldId.encodeToQualifiedName(field, i);
                assertEquals(htmlName, imi.getQualifiedId());

                // The single-argument constructor must parse a qualified name back into the same
                // field id and index.
                imi = new IndexedMetafieldId(htmlName);
                assertEquals(field, imi.getFieldId());
                assertEquals(i, imi.getIndex());
            }
        }
    }

    public void testFormModel() {

        FormModel fm = new FormModel();
        ValueObject vao = new ValueObject("myEntity");
        vao.setEntityPrimaryKey("pk");
        vao.setFieldValue("A", "Avalue");
        vao.setFieldValue("B", "Bvalue");
        fm.setFormMaster(vao);
        // "C" is set through the model rather than on vao; the asserts after the master is
        // replaced show that it does not survive the change.
        fm.setFieldValue("C", "Cvalue");

        assertEquals("Avalue", fm.getFieldValue("A"));
        assertEquals("Bvalue", fm.getFieldValue("B"));
        assertEquals("Cvalue", fm.getFieldValue("C"));
        assertEquals(null, fm.getFieldValue("D"));

        // Now we'll test that this is a living proxy

        vao.setFieldValue("B", "Bvalue");

        assertEquals("Avalue", fm.getFieldValue("A"));
        assertEquals("Bvalue", fm.getFieldValue("B"));
        assertEquals("Cvalue", fm.getFieldValue("C"));
        assertEquals(null, fm.getFieldValue("D"));

        // The value object is changed after it was handed to the model, and the next assert
        // expects the new value, so the model must read vao itself.
        vao.setFieldValue("B", "B2value");

        assertEquals("Avalue", fm.getFieldValue("A"));
        assertEquals("B2value", fm.getFieldValue("B"));
        assertEquals("Cvalue", fm.getFieldValue("C"));
        assertEquals(null, fm.getFieldValue("D"));

        // This new values object should replace the other, so old fields go away

        ValueObject vao2 = new ValueObject("myEntity2");
        vao2.setEntityPrimaryKey("pk");
        vao2.setFieldValue("A2", "A2value");
        vao2.setFieldValue("B2", "B2value");

        // Replacing the master drops A, B and C; only vao2's fields remain readable.
        fm.setFormMaster(vao2);

        assertEquals(null, fm.getFieldValue("A"));
        assertEquals(null, fm.getFieldValue("B"));
        assertEquals(null, fm.getFieldValue("C"));
        assertEquals(null, fm.getFieldValue("D"));
        assertEquals("A2value", fm.getFieldValue("A2"));
        assertEquals("B2value", fm.getFieldValue("B2"));

        // Let's set up another form model to see that it behaves differently

        FormModel otffm = new FormModel();
        otffm.setFieldValue("A", "Avalue");
        otffm.setFieldValue("B", "Bvalue");
        otffm.setFieldValue("C", "Cvalue");

        assertEquals("Avalue", otffm.getFieldValue("A"));
        assertEquals("Bvalue", otffm.getFieldValue("B"));
        assertEquals("Cvalue", otffm.getFieldValue("C"));
        assertEquals(null, otffm.getFieldValue("D"));
    }

    public void testConvertToClass() {

        FormBase fb = new FormBase();
        // Values already of the target class must come back equal.
        assertEquals("1", fb.convertToClass("1", String.class));
        assertEquals(new Long("1"), fb.convertToClass(new Long("1"), Long.class));
        assertEquals(new Double("1"), fb.convertToClass(new Double("1"), Double.class));

        // Now we'll try some type mismatches - those should get converted

        assertEquals("1", fb.convertToClass(new Integer("1"), String.class));
        assertEquals("1", fb.convertToClass(new Long("1"), String.class));
        assertEquals("1.0", fb.convertToClass(new Double("1"), String.class));

        // Strings are parsed into the requested numeric class.
        assertEquals(new Long("1"), fb.convertToClass("1", Long.class));
        assertEquals(new Double("1"), fb.convertToClass("1", Double.class));

        assertEquals(new Date("8/8/1965"), fb.convertToClass(new Date("8/8/1965"), Date.class));
    }

    public void testDoValuesDiffer() {

        FormBase fb = new FormBase();

        // let's first test comparisons where one or both are null

        assertFalse(fb.doValuesDiffer(null, "x", null, null));
        assertFalse(fb.doValuesDiffer(null, "x", "", null));
        assertFalse(fb.doValuesDiffer(null, "x", null, ""));

        assertTrue(fb.doValuesDiffer(null, "x", "a", null));
        assertTrue(fb.doValuesDiffer(null, "x", "a", ""));
        assertTrue(fb.doValuesDiffer(null, "x", null, "a"));
        assertTrue(fb.doValuesDiffer(null, "x", "", "a"));

        // let's test some basic strings

        assertFalse(fb.doValuesDiffer(null, "x", "a", "a"));

        // let's test some date / string mismatches

        final Date testDate = Calendar.getInstance(Locale.US).getTime();
        // testDateStr is only logged; the comparisons use fixed 2003 strings, which never match
        // the current time.
        final String testDateStr = DateFormat.getDateTimeInstance().format(testDate);
        LOGGER.info("String: " + testDateStr + " Date: " + testDate);

        // The same Date instance on both sides must not differ.
        assertFalse(fb.doValuesDiffer(null, "x", testDate, testDate));

        // A Date against a String is compared as values, so these fixed strings differ from the
        // current date whichever side they are on.
        assertTrue(fb.doValuesDiffer(null, "x", testDate, "9/28/2003 1:58 PM"));
        assertTrue(fb.doValuesDiffer(null, "x", "9/28/2003", testDate));

        // let's test Long / string mismatches

        assertFalse(fb.doValuesDiffer(null, "x", Long.valueOf("1"), Long.valueOf("1")));
        assertFalse(fb.doValuesDiffer(null, "x", Long.valueOf("1"), "1"));
        assertFalse(fb.doValuesDiffer(null, "x", "1", Long.valueOf("1")));

        assertTrue(fb.doValuesDiffer(null, "x", Long.valueOf("1"), "2"));
        assertTrue(fb.doValuesDiffer(null, "x", "1", Long.valueOf("2")));

        assertFalse(fb.doValuesDiffer(null, "x", Long.valueOf("1"), Long.valueOf("1")));
        assertFalse(fb.doValuesDiffer(null, "x", Long.valueOf("1"), "1"));
        assertFalse(fb.doValuesDiffer(null, "x", "1", Long.valueOf("1")));

        assertTrue(fb.doValuesDiffer(null, "x", Long.valueOf("1"), "2"));
        assertTrue(fb.doValuesDiffer(null, "x", "1", Long.valueOf("2")));
    }

    public void testFormBaseShow() {

        RequestContext rc = new MockRequestContext();
        CrudForm crudForm = new CrudForm();
        // beginEnterPopulate with CREATE must run before setMasterValue so that the master values
        // exist to be read.
        crudForm.setAction("create");
        crudForm.setMetafieldDictionary(rc.getIMetafieldDictionary());
        crudForm.beginEnterPopulate(GenericActionPurpose.CREATE, rc);
        crudForm.setMasterValue("A", "Avalue");
        crudForm.setMasterValue("B", "Bvalue");
        crudForm.setMasterValue("C", "Cvalue");
        crudForm.setMasterValue("numbers", new Integer(888));

        assertEquals("Avalue", crudForm.getValue("A"));
        assertEquals("Bvalue", crudForm.getValue("B"));
        assertEquals("Cvalue", crudForm.getValue("C"));
        assertEquals(null, crudForm.getValue("D"));
        assertEquals(new Integer(888), crudForm.getValue("numbers"));
        // The test expects reading "numbersAlias" to return the value stored under "numbers", as
        // given by the mock dictionary.
        assertEquals(new Integer(888), crudForm.getValue("numbersAlias"));
    }

    public void testFormBaseSubmit() {

        WebRequestContext wrc = new MockWebRequestContext();

        CrudForm crudForm = new CrudForm();
        crudForm.setMetafieldDictionary(wrc.getIMetafieldDictionary());
        crudForm.setValue("A", "Avalue");
        crudForm.setValue("B", "Bvalue");
        crudForm.setValue("C", "Cvalue");
        // The value is set through the alias name, as a page submit would send it.
        crudForm.setValue("numbersAlias", "999");

        ActionErrors actionErrors = new ActionErrors();
        // populateFieldChanges turns the form's values into master field changes, adding any
        // problems to actionErrors.
        crudForm.populateFieldChanges(wrc, actionErrors);
        FieldChanges fcs = crudForm.getMasterFieldChanges();

        FieldChange fc = fcs.getFieldChange(MetafieldIdFactory.valueOf("A"));
        assertEquals("Avalue", fc.getNewValue());

        fc = fcs.getFieldChange(MetafieldIdFactory.valueOf("B"));
        assertEquals("Bvalue", fc.getNewValue());

        fc = fcs.getFieldChange(MetafieldIdFactory.valueOf("C"));
        assertEquals("Cvalue", fc.getNewValue());

        // The aliased value is recorded under "numbers" and is still the String "999", not
        // converted to a number.
        fc = fcs.getFieldChange(MetafieldIdFactory.valueOf("numbers"));
        Object convertedValue = "999";
        assertEquals(convertedValue, fc.getNewValue());

        fc = fcs.getFieldChange(MetafieldIdFactory.valueOf("numbersAlias"));
        // No change is kept under the alias name itself.
        assertEquals(null, fc);
    }


    public void testFormBaseAppend() {

        WebRequestContext wrc = new MockWebRequestContext();

        CrudForm crudForm = new CrudForm();
        crudForm.setMetafieldDictionary(wrc.getIMetafieldDictionary());
        crudForm.setValue("A", "Avalue");
        crudForm.setValue("B", "Bvalue");
        crudForm.setValue("C", "Cvalue");
        crudForm.setValue("numbersAlias", "999");
    }

    public void testFormBaseHtmlTableEscapesValues() {

        RequestContext rc = new MockRequestContext();
        CrudForm crudForm = new CrudForm();
        crudForm.setAction("create");
        // The same markup-laden text goes into both the mark and a master value, so each must be
        // escaped in the output.
        crudForm.setMark("Smith & \"Sons\" <b>");
        crudForm.setMetafieldDictionary(rc.getIMetafieldDictionary());
        crudForm.beginEnterPopulate(GenericActionPurpose.CREATE, rc);
        crudForm.setMasterValue("A", "Smith & \"Sons\" <b>");

        String html = crudForm.toHtmlTable();
        // No raw "<b>" may appear anywhere in the table: & becomes &amp;, " becomes &quot;, and <
        // and > become &lt; and &gt;.
        assertFalse(html, html.contains("<b>"));
        assertTrue(html, html.contains("<td class=\"valueTd\">Smith &amp; &quot;Sons&quot; &lt;b&gt;</td>"));
        // The "new: " prefix checks that the escaped text also appears in the change cell, not
        // only in the value cell.
        assertTrue(html, html.contains("new: Smith &amp; &quot;Sons&quot; &lt;b&gt;</td>"));
    }

    public void testUserMessage2ActionError() {

        // A BizFailure with one argument, "Foo", no metafield and SEVERE severity.
        MetafieldUserMessage mum = new BizFailure(FrameworkPropertyKeys.FAILURE__UPDATE_STALE, null, new Object[]{"Foo"});
        mum.setMetafieldId(null);
        mum.setSeverity(MessageLevel.SEVERE);
        MockWebRequestContext wrc = new MockWebRequestContext();
        ActionError e = MessageUtils.userMessage2ActionError(wrc, mum);

        Object[] vals = e.getValues();

        // The resulting ActionError carries exactly one value, the resource key's name, and not
        // the "Foo" argument.
        assertEquals(1, vals.length);
        assertEquals("FAILURE__UPDATE_STALE", vals[0]);
    }

    public static void main(String[] args) {

        // Runs the whole suite from the command line through the JUnit text runner.
        TestRunner.run(suite());
    }

    // ------------------------------------------------------------
    // Private Constants


    private static final Logger LOGGER = Logger.getLogger(UtilsSaTestSuite.class);
}
