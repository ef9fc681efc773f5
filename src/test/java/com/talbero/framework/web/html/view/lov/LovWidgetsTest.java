/*
 * Renders the list-of-values widgets for the "integer" field of a MockWebRequestContext, in
 * editable and view-only mode, and checks the HTML. setLovKey binds the "numbers" list, which maps
 * each stored code to its label; the view-only test shows that without a list key the codes are
 * shown as they are. Each test builds its own context and field, so no state passes between tests.
 */
package com.talbero.framework.web.html.view.lov;

import com.talbero.framework.presentation.lovs.LovValue;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.model.FieldUsageModel;
import com.talbero.framework.web.util.MockWebRequestContext;

import java.util.Arrays;

import junit.framework.TestCase;

/**
 * The list-of-values widgets WidgetsSaTestSuite leaves out, over its "numbers" list (0 Zero to 7
 * Seven).
 */
public class LovWidgetsTest extends TestCase {

    public void testInlineSearchAssignmentListsTheAssignedValues() {
        MockWebRequestContext context = new MockWebRequestContext();
        FieldUsageModel field = new FieldUsageModel("integer", context.getIMetafieldDictionary());
        field.setDisplayMode(DisplayMode.EDITABLE);
        // The stored value is a comma-separated list of codes.
        field.setValue("2,5");
        InlineSearchAssignmentWidget widget = new InlineSearchAssignmentWidget();
        widget.setLovKey("numbers");
        String s = RenderController.render(context, widget, field);
        // Editable mode writes a search box named after the field.
        assertTrue(s, s.contains("<td width=\"100%\"><input name=\"integerSearchString\" id=\"integerSearchString\" type=\"text\" class=\"txtInput\" style=\"width:100%;\" /></td>"));
        assertTrue(s, s.contains("<select multiple name=\"integerLeftSide\" id=\"integerLeftSide\" size=\"8\""));
        // The left-side list holds only a placeholder option until a search fills it.
        assertTrue(s, s.contains("<option value=\"item1\">(no items found)</option>\n</select>"));
        // The right side lists the assigned codes with their labels, and the hidden input that is
        // submitted holds them with a comma after each one, here "2,5,".
        assertTrue(s, s.endsWith("unSelectAllOptions(getFormInput('integerLeftSide'));\">\n<option\nvalue=\"2\">Two</option><option\nvalue=\"5\">Five</option></select>\n"
                + "</td>\n</tr>\n</table>\n<input\nname=\"value(integer)\"\nid=\"integer\"\ntype=\"hidden\" value=\"2,5,\" />"));

        field.setDisplayMode(DisplayMode.VIEW_ONLY);
        // View-only mode keeps the stored "2,5" in a hidden input and shows the labels joined by a
        // space.
        assertEquals("<input type=\"hidden\" name=\"value(integer)\" value=\"2,5\" />Two Five", RenderController.render(context, widget, field));
    }

    public void testAutoCompleteKeepsAValueMissingFromTheList() {
        MockWebRequestContext context = new MockWebRequestContext();
        FieldUsageModel field = new FieldUsageModel("integer", context.getIMetafieldDictionary());
        field.setDisplayMode(DisplayMode.EDITABLE);
        // This value is no code of the list, and it holds each of &, " and < >.
        field.setValue("Smith & \"Sons\" <b>");
        AutoCompleteWidget widget = new AutoCompleteWidget();
        widget.setLovKey("numbers");
        String s = RenderController.render(context, widget, field);
        // The visible text box stays empty, since no label matches.
        assertTrue(s, s.contains("class=\"txtInput lovInput\"\nvalue=\"\"\n"));
        // The raw value is kept in the last value attribute, with &, quotes and angle brackets
        // written as entities so it cannot break out of the attribute.
        assertTrue(s, s.endsWith("value=\"Smith &amp; &quot;Sons&quot; &lt;b&gt;\">"));
    }

    public void testAssignmentSortedSkipsAnEmptyInitialValue() {
        MockWebRequestContext context = new MockWebRequestContext();
        FieldUsageModel field = new FieldUsageModel("integer", context.getIMetafieldDictionary());
        field.setDisplayMode(DisplayMode.EDITABLE);
        // The null entry in the middle of the array yields no option, so only Two and Five are
        // listed.
        field.setValue(new String[]{"2", null, "5"});
        AssignmentWidget widget = new AssignmentWidget();
        widget.setSorted(true);
        String s = RenderController.render(context, widget, field);
        assertTrue(s, s.contains("<option\nvalue=\"2\">Two</option><option\nvalue=\"5\">Five</option></select>"));
    }

    public void testViewOnlyWithoutAListShowsTheValue() {
        MockWebRequestContext context = new MockWebRequestContext();
        FieldUsageModel field = new FieldUsageModel("integer", context.getIMetafieldDictionary());
        field.setDisplayMode(DisplayMode.VIEW_ONLY);
        field.setValue("2");
        // No list key is set, so view-only mode shows the code "2" itself after the hidden input.
        assertEquals("<input type=\"hidden\" name=\"value(integer)\" value=\"2\" />2", new SelectLovRenderer().render(context, field));
        field.setValue("2,5");
        // Without a list the codes are split at the comma and shown joined by a space.
        assertEquals("<input type=\"hidden\" name=\"value(integer)\" value=\"2,5\" />2 5", new AssignmentWidget().render(context, field));
    }

    public void testCheckboxesCheckTheInitialValues() {
        CheckboxesRenderer widget = new CheckboxesRenderer();
        widget.setHtmlName("days");
        // A width of 2 puts a <br /> after every second checkbox: Mon, Tue, break, Wed.
        widget.setWidth(2);
        widget.setLabelValueBeans(Arrays.asList(new LovValue("1", "Mon"), new LovValue("2", "Tue"), new LovValue("3", "Wed")));
        // Only the box whose value equals "2" gets checked="checked".
        widget.setInitialValues("2");
        assertEquals("<!-- begin checkbox widget --><input name=\"value(days)\" type=\"checkbox\" value=\"1\"  />Mon"
                + "<input name=\"value(days)\" type=\"checkbox\" value=\"2\" checked=\"checked\" />Tue<br />"
                + "<input name=\"value(days)\" type=\"checkbox\" value=\"3\"  />Wed<!-- end checkbox widget -->",
                RenderController.render(new MockWebRequestContext(), widget));
    }
}
