package com.talbero.framework.web.util;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.presentation.metafields.InputValidator;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.jetbrains.annotations.Nullable;

/**
 * This is base class for CRUD or NULU style actions with added definitions of portable functions. This class should not
 * have any specific styling, but rather look like common utilities that do not need to be re-implemented.
 *
 */
public class ValidationActionBase extends ActionBase {

    //// Save the business validation errors which were thrown by the Update Component into the web request
    protected boolean saveBizValidationErrors(final BizResponse inBizResponse, final ActionMapping inMapping, final HttpServletRequest inRequest) {

        // Returns true only when errors were found and saved on the request; a null or empty
        // result saves nothing and returns false.
        final WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);
        final ActionErrors errors = MessageUtils.retrieveValidationErrorsFromResponse(wrc, inBizResponse);
        if (errors != null && ! errors.empty()) {
            saveErrors(inRequest, errors);
            //// Log the failed page with the errors
            LOGGER.info("Biz-validation failed, offending/input jsp: " + inMapping.getInput());
            return true;
        }
        return false;
    }

    /**
     * Used to validate the fields that are required by the content definition of the form. If a required field is not
     * populated, then assemble the error message and return the errors.
     *
     * @param inFields   the fields to validate
     * @param inCrudForm the Crud Form
     * @return The errors or null if no errors where found
     */
    @Nullable
    @Deprecated
    protected ActionErrors validateInputFields(final String[] inFields, CrudForm inCrudForm, HttpServletRequest inRequest) {
        // A null or empty field list returns null without running any validation.
        final WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);

        if (inFields != null && inFields.length > 0) {
            ActionErrors errors = new ActionErrors();

            for (String fieldId : inFields) {
                // Null entries in the field list are skipped; with a null form each field is
                // validated with a null value.
                if (fieldId != null) {
                    String value = null;

                    if (inCrudForm != null) {
                        value = inCrudForm.getValueAsString(fieldId);
                    }

                    try {
                        validateInputField(inCrudForm, fieldId, value, wrc);
                    }
                    catch (final BizViolation bv) {
                        // Each violation is keyed by the field id, and its details are also placed
                        // on the request.
                        final ActionError error = MessageUtils.userMessage2ActionError(bv, inRequest);
                        errors.add(fieldId, error);
                        MessageUtils.stickErrInfoInRequest(inRequest, bv);
                    }
                }
            }

            // An empty error collection is reported as null so that callers test only for null.
            if (errors.empty()) {
                return null;
            }
            else {
                return errors;
            }
        }
        return null;
    }

    /**
     * Used to validate the fields that are required by the content definition of the form. If a required field is not
     * populated, then assemble the error message and add the error to the errors.
     *
     * @param inFields   the fields to validate
     * @param inCrudForm the Crud Form
     */
    @Deprecated
    protected void validateInputFields(final String[] inFields, String inSuffix, CrudForm inCrudForm, HttpServletRequest inRequest, ActionErrors inOutErrors) {
        final WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);

        if (inFields != null && inFields.length > 0) {

            for (String fieldId : inFields) {
                if (fieldId != null) {
                    String value = null;
                    if (inCrudForm != null) {
                        // The value is read from the master under the field id plus the suffix,
                        // but any error is keyed by the bare field id.
                        value = inCrudForm.getMasterValueAsString(fieldId + inSuffix);
                    }

                    try {
                        validateInputField(inCrudForm, fieldId, value, wrc);
                    }
                    catch (final BizViolation bv) {
                        // Errors are added to the caller's collection; unlike the other overload,
                        // no details are placed on the request.
                        final ActionError error = MessageUtils.userMessage2ActionError(bv, inRequest);
                        inOutErrors.add(fieldId, error);
                    }
                }
            }
        }
    }

    /**
     * Used to validate a single metafield on input.
     *
     * @param inCrudForm Crud Form for processing
     * @param inFieldId  metafield qualified id being validated
     * @param inValue    Value being checked, trimmed if not empty
     */
    @Deprecated
    private void validateInputField(CrudForm inCrudForm, final String inFieldId, final String inValue, final WebRequestContext inContext) throws BizViolation {
        String val = inValue;
        // Only non-empty values are trimmed, so null reaches the validator unchanged and "  x "
        // arrives as "x".
        if (!StringUtils.isEmpty(val)) {
            val = val.trim();
        }
        final IMetafieldDictionary mfdi = inContext.getIMetafieldDictionary();

        // The validator is taken from the dictionary of the given request context, so the rules
        // depend on that context.
        final InputValidator iv = InputValidator.getInputValidator(mfdi);
        iv.validateInputField(inContext, inCrudForm, inFieldId, val);

    }

    private static final Logger LOGGER = Logger.getLogger(ValidationActionBase.class);
}
