package com.talbero.framework.web.html.view.lov;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.LovUtils;
import com.talbero.framework.presentation.lovs.LovValue;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.model.FieldUsageModel;
import com.talbero.framework.web.html.view.RenderUtils;
import com.talbero.framework.web.util.WebUtils;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.util.ResponseUtils;

/**
 * Auto Complete renderer. Allows user to type in a value with an 'as you type' styled dropdown list for selection.
 */
public class AutoCompleteWidget extends LovWidgetBase {
    /**
     * Default constructor.
     */
    public AutoCompleteWidget() {
        super(false);
    }

    /**
     * Renders a Lov element
     *
     * @param inRequestContext request context for getting bean references.
     * @param inModel represents the fields context
     * @return the html to render
     */
    @Override
    public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
        // Only FieldUsage models are rendered. Any other model, and any display mode besides the
        // three handled below, returns null.
        if (inModel instanceof FieldUsage) {
            FieldUsage fieldUsage = (FieldUsage) inModel;
            Lov listOfValues = getLov(inRequestContext);
            String initialValue = LovUtils.getValue(fieldUsage);

            // Editable mode writes a visible text box holding the label and a hidden input
            // carrying the value under the field's GUI name. The submitted parameter is therefore
            // the LOV value, not the text typed in the box.
            if (fieldUsage.getDisplayMode() == DisplayMode.EDITABLE) {
                if (!isValidated()) {
                    LOGGER.error("Cannot render lov's that are not validated. Talk to the framework team.");
                }
                //offer a drop down selection of values.
                String inputName = fieldUsage.getGuiId() + "Lov_input";
                String inputId = inputName;
                String hiddenName = fieldUsage.getGuiName();
                // With GUI id "qty" the text box id is "qtyLov_input" and the hidden input id is
                // "qtyLov_input_hidden".
                String hiddenId = inputName + "_hidden";

                //the LovValue[] objects needs a javascript variable name.
                String lovJavaScriptName = (String) fieldUsage.getAttribute("LOV_JAVASCRIPT_NAME");
                // Falls back to the GUI id. Fields that share a LOV_JAVASCRIPT_NAME also share one
                // array name.
                if (lovJavaScriptName == null) {
                    //lets just use the field gui id which should be unique within the page.
                    lovJavaScriptName = fieldUsage.getGuiId();
                }
                // For example "optArrayqty". The name may contain dots; getLovAsJsOptionsArray
                // replaces those only in the JS var name.
                String optionsArrayJsName = "optArray" + lovJavaScriptName;
                StringBuilder out = new StringBuilder();

                // Fetched even when the page already holds the array, because the selection loop
                // below needs the values.
                Collection<LovValue> lvbs = LovUtils.fetchLovAsCollection(listOfValues, _extraEntry, inRequestContext);

                //dynamic LOVs and LOVs not yet on the page get their JS array written; others reuse the existing one
                if (_lovKey instanceof IDynamicWebLovKey ||
                    !LovsOnPageCache.hasLovBeenWritten(inRequestContext, _lovKey.getKey(), _extraEntry)) {
                    //write out the JS of the values.
                    LovsOnPageCache.setLovHasBeenWritten(inRequestContext, _lovKey.getKey(), _extraEntry, optionsArrayJsName);
                    // The cache records this array name, so later fields with the same key and
                    // extra entry reuse the array instead of writing it again.
                    out.append(getLovAsJsOptionsArray(inRequestContext, optionsArrayJsName, lvbs));
                } else {
                    // Reusing fields take the name recorded by the first writer, so their
                    // lovOptionObject attribute matches the existing LinkedOptions entry.
                    optionsArrayJsName = LovsOnPageCache.getLovJavaScriptName(inRequestContext, _lovKey.getKey(), _extraEntry);
                }

                //write out the standard draw down list
                String initialLabel = ""; // is the label for the initial value.
                boolean firstPass = true;
                // Every entry whose value equals the current value is selected, so the last match
                // wins. With an empty current value the first entry is taken. If nothing matches,
                // initialLabel stays empty.
                for (LovValue lvb : lvbs) {
                    // see if we have a selection available
                    boolean isSelected = StringUtils.equals(initialValue, lvb.getValue())
                            //
                            // If we are currently NULL value and this is the first pass then select the first element.
                            //
                            || (StringUtils.isEmpty(initialValue) && firstPass);

                    if (isSelected) {
                        // After a match the current value holds the entry's value; the hidden
                        // input below writes it HTML-filtered.
                        initialValue = lvb.getValue();
                        initialLabel = ResponseUtils.filter(lvb.getLabel(inRequestContext));
                    }
                    firstPass = false;
                }
                //input box for user too type in.
                out.append("<input type=\"text\"\n").
                        append("class=\"txtInput lovInput\"\n").
                        append("value=\"").append(initialLabel).append("\"\n").
                        append("autocomplete=\"off\"\n").
                        append("id=\"").append(inputId).append("\"\n").
                        append("lovOptionObject=\"").append(optionsArrayJsName).append("\"");

                // Size is written only for positive widths; zero or negative leaves the browser
                // default.
                if (fieldUsage.getWidth() > 0) {
                    out.append("\nstyle=\"width:auto\" size=\"").append(fieldUsage.getWidth()).append("\"");
                }
                if (inModel instanceof FieldUsageModel) {
                    // A tab index of 0 counts as unset and is omitted.
                    if (((FieldUsageModel) fieldUsage).getTabIndex() != 0) {
                        out.append("\nTABINDEX=\"").append(((FieldUsageModel) fieldUsage).getTabIndex()).append("\"");
                    }
                }
                out.append("/>\n");

                //write out additional script if defined
                Object scriptWriter = fieldUsage.getAttribute("HTML_LOV_SCRIPT");
                // Only an ILovScriptWriter is used; any other attribute value is ignored. Its
                // script element gets the id "<input name>_script".
                if (scriptWriter instanceof ILovScriptWriter) {
                    String scriptId = inputName + "_script";
                    out.append("<script id='").append(scriptId).append("'>\n");
                    out.append(((ILovScriptWriter) scriptWriter).writeScript(inRequestContext, inModel, inputId));
                    out.append("</script>\n");
                }
                //put the current value in the hidden input for storage.
                out.append("<input type=\"hidden\"\n").
                        append("name=\"").append(hiddenName).append("\"\n").
                        append("id=\"").append(hiddenId).append("\"\n").
                        append("value=\"").append(ResponseUtils.filter(initialValue)).append("\">");

                return out.toString();
            } else if (fieldUsage.getDisplayMode() == DisplayMode.VIEW_ONLY) {
                //find the label
                String label = listOfValues != null ? listOfValues.findLabel(inRequestContext, initialValue) : initialValue;
                //write a hidden version aswell as a view only version.
                String hidden = RenderUtils.renderFieldHidden(fieldUsage, initialValue);
                // The hidden input is always written. The label comes from the LOV, or is the raw
                // value when there is no LOV, and is appended filtered only when non-empty.
                if (StringUtils.isNotEmpty(label)) {
                    return hidden + ResponseUtils.filter(label);
                } else {
                    return hidden;
                }
            } else if (fieldUsage.getDisplayMode() == DisplayMode.HIDDEN) {
                return RenderUtils.renderFieldHidden(fieldUsage, initialValue);
            }
            // Reached for any other display mode: the field is logged and null is returned.
            LOGGER.error("Unknown display mode for field " + fieldUsage.getFieldId() + " in mode " + fieldUsage.getDisplayMode());
        }
        return null;
    }


    /**
     * Writes out a collection of LovValue's as a javascript array
     *
     * @param inRequestContext      request context for getting bean references.
     * @param inOptionsArrayJsName  the name of the array in the javascript code
     * @param inLovValues           the collection of LovValue objects.
     * @return a string representing a js construct to form this array.
     */
    protected String getLovAsJsOptionsArray(RequestContext inRequestContext, String inOptionsArrayJsName, Collection inLovValues) {
        StringBuilder out = new StringBuilder();
        // A dotted name such as "optArraya.b" becomes the var "optArraya_b". The LinkedOptions key
        // keeps "optArraya.b", which matches the lovOptionObject attribute.
        String validJSVariableName = inOptionsArrayJsName.replace('.', '_');
        out.append("<script type=\"text/javascript\">\n");
        out.append("var ").append(validJSVariableName).append(" = [\n");
        for (Iterator i = inLovValues.iterator(); i.hasNext();) {
            LovValue lvb = (LovValue) i.next();
            String label = lvb.getLabel(inRequestContext);
            label = WebUtils.quoteJavascriptLiteral(label);
            String value = WebUtils.quoteJavascriptLiteral(lvb.getValue());
            // Each entry is a [value, label] pair, both quoted as JS literals. Commas go only
            // between entries, so an empty collection gives "[]".
            out.append("[").append(value).append(",").append(label).append("]");
            if (i.hasNext()) {
                out.append(",\n");
            }
        }
        out.append("];\n");


        // Registers a LinkedSet under the unmodified name and attaches the array to it as pOpts.
        out.append("LinkedOptions['").
                append(inOptionsArrayJsName).
                append("'] = new LinkedSet('").
                append(inOptionsArrayJsName).
                append("');LinkedOptions['").
                append(inOptionsArrayJsName).
                append("'].pOpts = ").append(validJSVariableName).append
                (";");
        out.append("\n</script>\n");
        return out.toString();
    }

    /**
     * Empty or null input returns null, so a blank box means no value; anything else passes
     * through unchanged.
     */
    @Override
    public String interpret(WebRequestContext inWebRequestContext, MetafieldId inFieldId, String inValueStr)
            throws BizViolation {
        //empty input is treated as no value.
        if (StringUtils.isEmpty(inValueStr)) {
            return null;
        } else {
            return inValueStr;
        }
    }

    /**
     * Defaults to true. When false, editable rendering still proceeds but logs an error.
     */
    public boolean isValidated() {
        return _validated;
    }

    public void setValidated(boolean inValidated) {
        _validated = inValidated;
    }

    private boolean _validated = true;

    private static final Logger LOGGER = Logger.getLogger(AutoCompleteWidget.class);
}
