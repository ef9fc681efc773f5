/*
 * Password widget that takes the password twice. In editable mode, render writes two password
 * inputs through PasswordWidget's appendPasswordTextField: the field's own input, and a verify
 * input labelled with a translated string. The verify input's name comes from a compound metafield
 * id of the field and VERIFIED_PASSWORD. interpret compares the two submitted strings and throws a
 * BizViolation when they differ. On a match it marks the verify input temporary and hands the
 * value to PasswordWidget's interpret. Other display modes are logged and return null.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.SecurityBizMetafield;
import com.talbero.framework.SecurityGuiPropertyKeys;
import com.talbero.framework.SecurityPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.util.FormSubmission;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * This widget requires the user to type the password twice in order to validate.
 * 
 */
public class DoubleEntryPasswordWidget extends PasswordWidget {

    @Override
    public String render(WebRequestContext inRequestContext, WidgetModel inModel) {
        // TODO: handle other display modes.

        if (!(inModel instanceof FieldUsage)) {
            // Only a FieldUsage carries the names and display mode this widget needs.
            return null;
        }

        FieldUsage fieldUsage = (FieldUsage) inModel;

        if (fieldUsage.getDisplayMode() == DisplayMode.EDITABLE) {
            StringBuffer sb = new StringBuffer();

            String verifyPasswordLabel = inRequestContext.getMessageTranslator().getMessage(SecurityGuiPropertyKeys.LABEL__VERIFY_PASSWORD);
            String inputName = fieldUsage.getGuiName();
            // This uses the same getVerifiedGuiId as interpret, wrapped in "value(...)" like the
            // field's own name, so the submitted copy is found under this id.
            String verifyName = "value(" + getVerifiedGuiId(fieldUsage.getMetafieldId()) + ")";

            sb.append("<table width=\"100%\"><tr><td>");
            appendPasswordTextField(sb, inputName, fieldUsage);
            sb.append("</td><td>");
            sb.append("<tr><td><label for=\"").append(verifyName).append("\">").append(verifyPasswordLabel).append("</label>");
            appendPasswordTextField(sb, verifyName, fieldUsage);
            sb.append("  </td><td>");
            sb.append("</td></tr></table>");

            return sb.toString();
        }
        else {
            LOGGER.error("Unknown display mode for field " + fieldUsage.getFieldId() + " in mode " + fieldUsage.getDisplayMode());
        }

        return null;
    }

    @Nullable
    private String getVerifiedGuiId(MetafieldId inFieldId) {
        // Both render and interpret call this, which keeps the verify input's id the same on the
        // way out and on the way back.
        return MetafieldIdFactory.getCompoundMetafieldId(inFieldId, SecurityBizMetafield.VERIFIED_PASSWORD).getQualifiedId();
    }

    @Override
    public String interpret(WebRequestContext inWebRequestContext, MetafieldId inFieldId, String inValueStr) throws BizViolation {
        FormSubmission formSubmission = inWebRequestContext.getFormSubmission();

        String verifiedField = getVerifiedGuiId(inFieldId);
        String verifiedValue = formSubmission.getMasterValueAsString(verifiedField);
        // StringUtils.equals is null-safe: two missing values count as a match, while one missing
        // value is a mismatch.
        if (!StringUtils.equals(verifiedValue, inValueStr)) {

            throw BizViolation.create(SecurityPropertyKeys.SECURITY__RETYPED_PASSWORD_MISMATCH, null);
        }
        // The verify input is marked temporary only after the check passes, so it is not handled
        // as a field value of its own.
        formSubmission.markAsTemporaryValue(verifiedField);

        // PasswordWidget decides the final stored value; this class only adds the match check.
        return super.interpret(inWebRequestContext, inFieldId, inValueStr);
    }

    private static final Logger LOGGER = Logger.getLogger(DoubleEntryPasswordWidget.class);
}
