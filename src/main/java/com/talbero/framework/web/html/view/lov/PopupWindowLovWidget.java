/*
 * Renders a lookup field as a hidden input holding the LOV value and a visible text input showing
 * its label, plus a link that opens a query popup, and turns the submitted inputs back into a
 * value. render writes the markup and records the field's metafield id; in editable mode it
 * resolves the label through getInitialLabel, which also replaces the widget's lov key.
 * getPopupPath builds the popup URL from that key and id, so it relies on render having set them
 * first. interpret reads the hidden input first, then falls back to matching the typed text
 * against the LOV or, when lovAllowNewEntries is set, accepting it as typed.
 */
package com.talbero.framework.web.html.view.lov;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.GuiWidgetEntry;
import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.LovExtraEntry;
import com.talbero.framework.metafields.Metafield;
import com.talbero.framework.metafields.MetafieldDictionaryAware;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.LovUtils;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.view.RenderUtils;
import com.talbero.framework.web.util.FormSubmission;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.util.ResponseUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Given a Lov Key, this widget displays a text input box for entering the value of the Lov, next to a button
 * that opens a popup window for looking up the value.
 */
public class PopupWindowLovWidget extends LovWidgetBase implements MetafieldDictionaryAware {

    private static final Logger LOGGER = Logger.getLogger(PopupWindowLovWidget.class);

    /**
     * Passing false makes the inherited validateAndConvert hand the whole submitted string to the
     * superclass without splitting it on commas.
     */
    public PopupWindowLovWidget() {
        super(false);
    }

    /**
     * Read only by render, which logs an error when this is false but still writes the editable
     * markup.
     */
    private boolean _validated = true;
    private boolean _enabled = true;
    /**
     * Overwritten on every render and read by getPopupPath, so it holds the metafield id of the
     * most recently rendered field.
     */
    MetafieldId _fieldId;

    private IMetafieldDictionary _metafieldDictionary;

    /**
     * getPopupPath appends the lov key and the metafield id as query parameters to this path.
     */
    private final String _popupBaseUrl = "/standardQueryPopup.do";

    /**
     * Render a lov text field javascript element
     */
    public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
        // Only a FieldUsage carries the field ids and display mode this widget needs; any other
        // model renders as null.
        if (!(inModel instanceof FieldUsage)) {
            return null;
        }
        FieldUsage fieldUsage = (FieldUsage) inModel;
        // For field id "abc" the helpers give hidden id "abc", hidden name "value(abc)", text id
        // "abcTextInput" and text name "value(abcTextInput)".
        String textInputId = getTextInputId(fieldUsage.getFieldId());
        String textInputName = getTextInputName(fieldUsage.getFieldId());
        String hiddenId = getHiddenInputId(fieldUsage.getFieldId());
        String hiddenName = getHiddenInputName(fieldUsage.getFieldId());

        _fieldId = fieldUsage.getMetafieldId();

        final StringBuilder out = new StringBuilder();
        final String value;

        // The editable branch returns its own markup; the view-only and hidden modes fall through
        // to the shared code below.
        if (fieldUsage.getDisplayMode() == DisplayMode.EDITABLE) {
            if (!isValidated()) {
                LOGGER.error(
                        "Cannot render lov's that are not validated. " +
                        "Talk to the framework team.");
            }

            String initialValue = LovUtils.getValue(fieldUsage);

            // The label is looked up from the stored value; with an empty value, a String value on
            // the field usage is shown instead.
            String initialLabel = getInitialLabel(fieldUsage, inRequestContext, fieldUsage.getFieldId(),
                                                  initialValue);

            // The hidden input carries the real LOV value that interpret reads first; both value
            // attributes are HTML-escaped with ResponseUtils.filter.
            out.append("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n")
                    .append("<tr>\n")
                    .append("<td width=\"100%\"><input\n")
                    .append("  name=\"").append(hiddenName).append("\"\n")
                    .append("  id=\"").append(hiddenId).append("\"\n")
                    .append("  value=\"").append(ResponseUtils.filter(initialValue)).append("\"\n")
                    .append("  type=\"hidden\"\n")
                    .append("/>\n");

            // The enabled input passes the hidden input's id to the page script
            // setClearHiddenValueEvent on focus. The disabled variant has no handler and gets the
            // extra disabled class, and browsers do not submit disabled inputs.
            if (isEnabled()) {
                out.append("<input\n")
                        .append("  type=\"text\"\n")
                        .append("  class=\"txtInput\"\n")
                        .append("  value=\"").append(ResponseUtils.filter(initialLabel)).append("\"\n")
                        .append("  name=\"").append(textInputName).append("\"\n")
                        .append("  id=\"").append(textInputId).append("\"\n")
                        .append("  onfocus=\"setClearHiddenValueEvent(this, '").append(hiddenId).append("')\"\n")
                        .append("/>");
            } else {
                out.append("<input\n")
                        .append("  type=\"text\"\n")
                        .append("  class=\"txtInput disabled\"\n")
                        .append("  value=\"").append(ResponseUtils.filter(initialLabel)).append("\"\n")
                        .append("  name=\"").append(textInputName).append("\"\n")
                        .append("  id=\"").append(textInputId).append("\"\n")
                        .append("  disabled=\"true\"\n")
                        .append("/>");
            }
            // getPopupPath reads _fieldId, set above, and the lov key, which getInitialLabel
            // replaces only when the initial value is non-empty.
            String popupUri = inRequestContext.getContextFullPath() + getPopupPath();

            // The onclick reads the typed text and blanks it when the hidden input already has a
            // value. It then opens the popup with both input ids and that text appended to the URL
            // as srcInput, srcHiddenInput and searchString.
            out.append(
                    "</td>\n" +
                    "<td width=\"15\"><a\n" +
                            "  href=\"#\"\n" +
                            "  onclick=\"var v = getElementById('").append(textInputId).append("').value;")
                    .append("if (getElementById('").append(hiddenId).append("').value) v='';")
                    .append("popWin('").append(popupUri).append("&srcInput=").append(textInputId)
                    .append("&srcHiddenInput=").append(hiddenId).append("&searchString='+v,264,500," + "'popupLov');return false;\"\n" +
                            "  class=\"inputWidget\"\n" +
                            "  tabindex=\"-1\"\n" +
                            "><img\n" +
                            "  src=\"../../common/images/buttons/inputWidgets/lovPopup.gif\"\n" +
                            "  width=\"15\"\n" +
                            "  height=\"19\"\n" +
                            "  border=\"0\"\n" +
                            "/></a></td>\n" +
                            "</tr>\n" +
                            "</table>"
            );


            return out.toString();


        } else if (fieldUsage.getDisplayMode() == DisplayMode.VIEW_ONLY || fieldUsage.getDisplayMode() == DisplayMode.HIDDEN) {
            // View-only and hidden modes render only the stored value; any other mode is logged
            // and renders null.
            value = LovUtils.getValue(fieldUsage);
        } else {
            LOGGER.error("Unknown display mode for field " + fieldUsage.getFieldId() + " in mode " + fieldUsage.getDisplayMode());
            return null;
        }

        // The hidden input keeps the value in the form; the escaped label follows only when it is
        // non-empty.
        if (fieldUsage.getDisplayMode() == DisplayMode.VIEW_ONLY) {
            final String label = LovUtils.getLabel(inRequestContext, fieldUsage);
            final String hidden = RenderUtils.renderFieldHidden(hiddenName, value);

            if (StringUtils.isNotEmpty(label)) {
                return hidden + ResponseUtils.filter(label);
            }
            return hidden;
        } else if (fieldUsage.getDisplayMode() == DisplayMode.HIDDEN) {
            return RenderUtils.renderFieldHidden(hiddenName, value);
        }

        return null;
    }

    /**
     * interpret rebuilds these ids from the metafield's qualified id, so render's field id and
     * that qualified id must name the same inputs.
     */
    private String getHiddenInputId(String inFieldId) {
        return inFieldId;
    }

    private String getHiddenInputName(String inFieldId) {
        return "value(" + getHiddenInputId(inFieldId) + ")";
    }

    private String getTextInputId(String inFieldId) {
        return inFieldId + "TextInput";
    }

    private String getTextInputName(String inFieldId) {
        return "value(" + getTextInputId(inFieldId) + ")";
    }

    /**
     * Returns the hidden input's value when it is non-empty; otherwise it returns null for blank
     * typed text. It returns the trimmed text when the field allows new entries, or the LOV value
     * that matches the text. When nothing matches it throws a BizViolation.
     */
    public String interpret(
            WebRequestContext inWebRequestContext,
            MetafieldId inFieldId,
            String inValueStr) throws BizViolation {

        String hiddenId = getHiddenInputId(inFieldId.getQualifiedId());
        String textInputId = getTextInputId(inFieldId.getQualifiedId());

        FormSubmission formSubmission = inWebRequestContext.getFormSubmission();

        String hiddenFieldValue = formSubmission.getMasterValueAsString(hiddenId);
        if (StringUtils.isNotEmpty(hiddenFieldValue)) {
            // On every returning path that yields a value, the text input is marked as a temporary
            // form value.
            formSubmission.markAsTemporaryValue(textInputId);
            return hiddenFieldValue;
        }
        String textInputValue = formSubmission.getMasterValueAsString(textInputId);
        if (StringUtils.isEmpty(textInputValue)) {
            return null;
        }

        // The lookup text is uppercased and trimmed, so " abc " becomes "ABC"; text made only of
        // whitespace returns null.
        String matchMe = StringUtils.trim(StringUtils.upperCase(textInputValue));
        if (StringUtils.isEmpty(matchMe)) {
            return null;
        }

        // The lov key and the new-entries flag come from the metafield's GUI widget entry; if
        // there is none, the key stays null and a programming failure is thrown.
        Metafield metafield = getMetafieldDictionary().findMetafield(inFieldId);
        boolean allowNewEntries = false;

        LovKey lovKey = null;

        if (metafield != null) {
            GuiWidgetEntry guiWidgetEntry = metafield.getGuiWidget();
            if (guiWidgetEntry != null) {
                allowNewEntries = guiWidgetEntry.getAttributeAsBoolean("lovAllowNewEntries", false);
                lovKey = guiWidgetEntry.getLovKey();
            }
        }

        if (lovKey == null) {
            throw BizFailure.createProgrammingFailure(inFieldId + " metafield must have an LOV");
        }

        // The key is rebuilt from its string together with the field id before the factory looks
        // the LOV up.
        Lov lov = _lovFactory.fetchLov(
                LovKeyFactory.valueOf(lovKey.getKey(), inFieldId), inWebRequestContext);
        if (lov == null) {
            throw BizFailure.createProgrammingFailure(lovKey + " must register in a lov factory");
        }

        // This check comes after the LOV fetch, so even a field that accepts new entries needs a
        // registered LOV. The typed text is returned trimmed but in its original case.
        if (allowNewEntries) {
            String newEntryValue = StringUtils.trim(textInputValue);
            formSubmission.markAsTemporaryValue(textInputId);
            return newEntryValue;
        }

        String val = lov.findValue(inWebRequestContext, matchMe);
        if (StringUtils.isNotEmpty(val)) {
            formSubmission.markAsTemporaryValue(textInputId);
            return val;
        }

        // The error carries the text as the user typed it, not the uppercased lookup text.
        String[] parms = new String[]{textInputValue};
        throw BizViolation.create(FrameworkPropertyKeys.CRUD__INVALID_FIELD_VALUE, null, null, inFieldId, parms);
    }

    public boolean isValidated() {
        return _validated;
    }

    public void setValidated(boolean inValidated) {
        _validated = inValidated;
    }

    /**
     * When the value is empty, returns the field usage's value if it is a String, or else "".
     * Otherwise it finds the lov key in the dictionary by field id, installs it as this widget's
     * key through setLovKey, and asks that LOV for the label.
     */
    @Nullable
    private String getInitialLabel(FieldUsage inFieldUsage, WebRequestContext inRequestContext, String inFieldId, String inValue) {
        String initialLabel = "";
        if (StringUtils.isEmpty(inValue)) {
            if (inFieldUsage != null) {
                Object fieldValue = inFieldUsage.getValue();
                if (fieldValue instanceof String) {
                    initialLabel = (String) fieldValue;
                }
            }
            if (StringUtils.isEmpty(initialLabel)) {
                initialLabel = "";
            }
        } else {
            String lovKey = getLovKey(getMetafieldDictionary(), inFieldId);
            LovKey key = LovKeyFactory.valueOf(lovKey, inFieldUsage.getMetafieldId());
            setLovKey(key);
            Lov lov = getLov(inRequestContext);
            initialLabel = lov.findLabel(inRequestContext, inValue);
        }

        return initialLabel;
    }

    private String getLovKey(IMetafieldDictionary inDictionary, String inFieldId) {
        return inDictionary.findFieldGuiWidgetLovCollectionKey(MetafieldIdFactory.valueOf(inFieldId));
    }

    /**
     * The argument is ignored, so calls through this widget never change _extraEntry.
     */
    public void setLovExtraEntry(LovExtraEntry inExtraEntry) {
        // extra entries are not supported by this widget
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public void setEnabled(boolean inEnabled) {
        _enabled = inEnabled;
    }

    /**
     * With lov key "K" and metafield field id "F" this gives
     * "/standardQueryPopup.do?lovKey=K&lovKeyMetafield=F"; render prefixes it with the context
     * path.
     */
    public String getPopupPath() {
        return _popupBaseUrl + "?lovKey=" + getLovKey() + "&lovKeyMetafield=" + _fieldId.getFieldId();
    }

    /**
     * Get the definition of the EntityField being applied to.
     *
     * @return MetafieldDictionary
     */
    public IMetafieldDictionary getMetafieldDictionary() {
        return _metafieldDictionary;
    }

    /**
     * Set the definition of the EntityField being applied to.
     *
     * @param inMetafieldDictionary Sets the MetafieldDictionary
     */

    public void setMetafieldDictionary(IMetafieldDictionary inMetafieldDictionary) {
        _metafieldDictionary = inMetafieldDictionary;
    }
}
