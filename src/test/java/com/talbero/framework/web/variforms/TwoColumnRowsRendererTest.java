/*
 * Builds a one-form XML definition in memory, renders it with TwoColumnRowsRenderer under an admin
 * request context, and compares the whole HTML table. Rows alternate the odd and even classes. The
 * cells helper writes the label and text-input pair for one field, with an optional colspan on the
 * input cell.
 */
package com.talbero.framework.web.variforms;

import com.talbero.framework.metafields.MetafieldDictionaryTestProvider;
import com.talbero.framework.presentation.variforms.providers.XmlBasedFormProvider;
import com.talbero.framework.web.context.StandAloneTestWebRequestContext;

import java.io.StringReader;

import junit.framework.TestCase;

/**
 * A right-placed item shares the row of the left item before it, else it keeps to the right half;
 * a left item without a right partner spans the row.
 */
public class TwoColumnRowsRendererTest extends TestCase {

    public void testPairsLeftAndRightItems() {
        XmlBasedFormProvider forms = new XmlBasedFormProvider(new StringReader("<dynamicForms><form id='f'><actionsAllowed>"
                + "<actionMode action='update' mode='editable'/></actionsAllowed><item fieldId='a'/><item fieldId='b' place='right'/>"
                + "<item fieldId='c' place='right'/><item fieldId='d'/></form></dynamicForms>"),
                new MetafieldDictionaryTestProvider().getMetafieldDictionary(), null);
        StandAloneTestWebRequestContext context = new StandAloneTestWebRequestContext("admin");
        TwoColumnRowsRenderer renderer = new TwoColumnRowsRenderer();
        renderer.setForm(forms.findForm(context, "f", forms));
        renderer.setAction(forms.findAction("update"));
        // a and b share the first row. c follows a right item, so its row starts with one empty
        // cell spanning two columns. d has no right partner, so its input cell spans three
        // columns, filling the row of four.
        assertEquals("<table border=\"0\" cellspacing=\"1\" cellpadding=\"3\" class=\"formTable\"><tr class=\"odd\">" + cells("a", "") + cells("b", "")
                + "</tr><tr class=\"even\"><td colspan=\"2\">&nbsp;</td>" + cells("c", "")
                + "</tr><tr class=\"odd\">" + cells("d", " colspan=\"3\"") + "</tr></table>", renderer.render(context, null));
    }

    private static String cells(String inId, String inColspan) {
        return "<td class=\"labelTd\"><label for=\"" + inId + "\">?" + inId + "?</label>\n</td><td class=\"inputTd\"" + inColspan
                + "><input type=\"text\" class=\"txtInput\" name=\"value(" + inId + ")\" /></td>\n";
    }
}
