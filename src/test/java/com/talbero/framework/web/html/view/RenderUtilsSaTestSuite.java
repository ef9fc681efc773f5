/*
 * JUnit 3 tests for the static HTML builders in RenderUtils, checking the exact markup they
 * return. setUp builds a test metafield dictionary with four fields, and the hidden-field tests
 * wrap names in FieldUsageModel objects built against it. The assertions pin down attribute order,
 * when optional attributes are left out, and which characters get HTML-escaped. suite and main let
 * the class be run alone with the text runner.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.metafields.MetafieldDictionary;
import com.talbero.framework.metafields.MetafieldDictionaryTestProvider;
import com.talbero.framework.presentation.metafields.FieldUsageImp;
import com.talbero.framework.test.BaseTestCase;
import com.talbero.framework.web.html.model.FieldUsageModel;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class RenderUtilsSaTestSuite extends BaseTestCase {
  private MetafieldDictionary _metafieldDictionary;

  public static Test suite() {
    return new TestSuite(RenderUtilsSaTestSuite.class);
  }

  public RenderUtilsSaTestSuite(String s) {
    super(s);
  }

  @Override
  protected void setUp() throws Exception {
    // A fresh dictionary is built for each test method, since JUnit 3 calls setUp before every
    // one.
    MetafieldDictionaryTestProvider mfdp = new MetafieldDictionaryTestProvider();
    mfdp.addField("cntrNumber");
    mfdp.addField("cntrState");
    mfdp.addField("cntrOwner");
    mfdp.addField("cntrVessel");
    _metafieldDictionary = mfdp.getMetafieldDictionary();
  }

  @Override
  protected void tearDown() throws Exception {
    super.tearDown();
  }

  // Hidden renderers
  public void testWriteFieldHidden() {
    // The model for ndp is built even though ndp was not added to the dictionary, and its GUI name
    // still comes out as value(ndp) in the assertions below.
    FieldUsageImp ndp = new FieldUsageModel("ndp", _metafieldDictionary);
    FieldUsageImp cntrNumber = new FieldUsageModel("cntrNumber", _metafieldDictionary);
    FieldUsageImp cntrState = new FieldUsageModel("cntrState", _metafieldDictionary);

    assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"ndp\" />", RenderUtils.renderFieldHidden(ndp, "ndp"));
    assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"n d p\" />", RenderUtils.renderFieldHidden(ndp, "n d p"));
    // Only the ampersand is escaped: "& d p" becomes "&amp; d p", while the spaces are kept.
    assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"&amp; d p\" />", RenderUtils.renderFieldHidden(ndp, "& d p"));

    assertEquals("<input type=\"hidden\" name=\"value(cntrNumber)\" value=\"APLU0123456\" />", RenderUtils.renderFieldHidden(cntrNumber, "APLU0123456"));
    assertEquals("<input type=\"hidden\" name=\"value(cntrNumber)\" value=\"APLU???3455\" />", RenderUtils.renderFieldHidden(cntrNumber, "APLU???3455"));
    // Of ")(*&^%$#@!" only the & changes, so brackets, ^, %, $, #, @ and ! pass through the filter
    // unescaped, as the ? characters did above.
    assertEquals("<input type=\"hidden\" name=\"value(cntrNumber)\" value=\")(*&amp;^%$#@!\" />", RenderUtils.renderFieldHidden(cntrNumber, ")(*&^%$#@!"));

    assertEquals("<input type=\"hidden\" name=\"value(cntrState)\" value=\"happiness\" />", RenderUtils.renderFieldHidden(cntrState, "happiness"));
  }

  public void testWriteFieldHidden2() {
    // The string overload writes the given name as it is, so passing "value(ndp)" gives the same
    // markup the model overload produced.
    assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"ndp\" />", RenderUtils.renderFieldHidden("value(ndp)", "ndp"));
    assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"n d p\" />", RenderUtils.renderFieldHidden("value(ndp)", "n d p"));
    assertEquals("<input type=\"hidden\" name=\"value(ndp)\" value=\"&amp; d p\" />", RenderUtils.renderFieldHidden("value(ndp)", "& d p"));

    assertEquals("<input type=\"hidden\" name=\"value(cntrNumber)\" value=\"APLU0123456\" />", RenderUtils.renderFieldHidden("value(cntrNumber)", "APLU0123456"));
    assertEquals("<input type=\"hidden\" name=\"value(cntrNumber)\" value=\"APLU???3455\" />", RenderUtils.renderFieldHidden("value(cntrNumber)", "APLU???3455"));
    assertEquals("<input type=\"hidden\" name=\"value(cntrNumber)\" value=\")(*&amp;^%$#@!\" />", RenderUtils.renderFieldHidden("value(cntrNumber)", ")(*&^%$#@!"));

    assertEquals("<input type=\"hidden\" name=\"value(cntrState)\" value=\"happiness\" />", RenderUtils.renderFieldHidden("value(cntrState)", "happiness"));

  }

  // Text Input renderers
  public void testWriteTextInput() {
    // Attributes come out in the fixed order name, size, maxlength, style, onChange, value; a
    // width or max length of -1 leaves that attribute out.
    assertEquals("<input type=\"text\" class=\"txtInput\" name=\"ndp\" size=\"1\" value=\"XYZ\" />", RenderUtils.renderTextInput("ndp", 1, -1, null, "XYZ"));
    // The six-argument overload adds the style attribute between size and value.
    assertEquals("<input type=\"text\" class=\"txtInput\" name=\"ndp\" size=\"1\" style=\"test:style\" value=\"XYZ\" />", RenderUtils.renderTextInput("ndp", 1, -1, null, "test:style", "XYZ"));
    assertEquals("<input type=\"text\" class=\"txtInput\" name=\"ndp\" size=\"100\" value=\"XYZ\" />", RenderUtils.renderTextInput("ndp", 100, -1, null, "XYZ"));
    assertEquals("<input type=\"text\" class=\"txtInput\" name=\"ndp\" size=\"1\" maxlength=\"10\" value=\"XYZ\" />", RenderUtils.renderTextInput("ndp", 1, 10, null, "XYZ"));
    assertEquals("<input type=\"text\" class=\"txtInput\" name=\"ndp\" size=\"1\" value=\"XYZ\" />", RenderUtils.renderTextInput("ndp", 1, -1, null, "XYZ"));
    assertEquals("<input type=\"text\" class=\"txtInput\" name=\"ndp\" value=\"XYZ\" />", RenderUtils.renderTextInput("ndp", -1, -1, null, "XYZ"));

    assertEquals("<input type=\"text\" class=\"txtInput\" name=\"value(ndp)\" value=\"XYZ\" />", RenderUtils.renderTextInput("value(ndp)", -1, -1, null, "XYZ"));
    assertEquals("<input type=\"text\" class=\"txtInput\" name=\"value(abc0001)\" value=\"XYZ\" />", RenderUtils.renderTextInput("value(abc0001)", -1, -1, null, "XYZ"));

    assertEquals("<input type=\"text\" class=\"txtInput\" name=\"ndp\" size=\"1\" maxlength=\"10\" value=\"A &amp; P\" />", RenderUtils.renderTextInput("ndp", 1, 10, null, "A & P"));
    // The onChange script is written unescaped, while the value "A & P" is escaped to "A &amp; P".
    assertEquals("<input type=\"text\" class=\"txtInput\" name=\"ndp\" size=\"1\" maxlength=\"10\" onChange=\"abc();\" value=\"A &amp; P\" />", RenderUtils.renderTextInput("ndp", 1, 10, "abc();", "A & P"));
  }

  public void testWriteTextInputWithSuffix() {
    // The suffix "&nbsp;$" appears unescaped in the last cell; only the start and the end of the
    // table are checked.
    String tmpStr = RenderUtils.renderTextInputWithSuffix("ndp", 1, -1, null, "XYZ", "&nbsp;$");
    assertTrue(tmpStr.startsWith("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n"));
    assertTrue(tmpStr.endsWith("<td width=\"15px\">&nbsp;$</td></tr></table>"));
  }

  public void testWriteTextEntry() {
    // A height of 1 falls back to the single-line input, giving the same markup that
    // renderTextInput gives.
    assertEquals("<input type=\"text\" class=\"txtInput\" name=\"value(abc0001)\" value=\"XYZ\" />", RenderUtils.renderTextEntry("value(abc0001)", -1, 1, -1, null, "XYZ"));
    // With a height of 2 and a width of -1, cols defaults to 100 and rows is the height.
    assertEquals("<textarea name=\"value(abc0001)\" cols=\"100\" rows=\"2\" class=\"textArea\">This is some text.</textarea>", RenderUtils.renderTextEntry("value(abc0001)", -1, 2, -1, null, "This is some text."));
    assertEquals("<textarea name=\"value(abc0001)\" cols=\"100\" rows=\"6\" class=\"textArea\">Blue\nRed\nGreen\nMush</textarea>", RenderUtils.renderTextEntry("value(abc0001)", -1, 6, -1, null, "Blue\nRed\nGreen\nMush"));
    // An empty value gives an empty textarea body.
    assertEquals("<textarea name=\"value(abc0001)\" cols=\"100\" rows=\"6\" class=\"textArea\"></textarea>", RenderUtils.renderTextEntry("value(abc0001)", -1, 6, -1, null, ""));
    // A height of 0 also gives a single-line input, and the newlines in the value are written into
    // the value attribute unchanged.
    assertEquals("<input type=\"text\" class=\"txtInput\" name=\"value(abc0001)\" value=\"Blue\nRed\nGreen\nMush\" />", RenderUtils.renderTextEntry("value(abc0001)", -1, 0, -1, null, "Blue\nRed\nGreen\nMush"));
  }
  /**
   * Test harness for the unit test.
   *
   * @param args No arguments are used
   */
  public static void main(String[] args) {
    TestRunner.run(suite());
  }

}
