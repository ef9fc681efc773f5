/*
 * Checks a variform's required field items on the server side. The constructor stores the form,
 * the form action and a field validator. The overload that takes an entity id and a request
 * context looks up the form content for the stored action, reads each field item's value from the
 * crud form's master values, and adds a required-field error for each required item whose value is
 * empty. The request-only overload and checkGKeyPresent have empty bodies, so they add no errors.
 */
package com.talbero.framework.web.util;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.IFieldValidator;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.variforms.api.FormContentTree;
import com.talbero.framework.presentation.variforms.api.FormFieldItem;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.web.context.WebRequestContext;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Enforces the required definition of the variform's field items on the server side, adding an error for each
 * required field that has no value.
 *
 */
public class VariformFormValidator implements FormValidator {

    public VariformFormValidator(Form inVariform, FormAction inFormAction, IFieldValidator inFieldValidator) {
        _variform = inVariform;
        _formAction = inFormAction;
        _fieldValidator = inFieldValidator;
    }

    @Override
    public void checkRequiredFields(HttpServletRequest inRequest, CrudForm inCrudForm, ActionErrors inOutErrors) {
        // TODO implement if we want to enable server-side checking of date formats and required fields

    }

    @Override
    public void checkRequiredFields(CrudForm inCrudForm, EntityId inEntityId, ActionErrors inOutErrors, WebRequestContext inContext) {
        // The action selects which content tree is returned, so the same form can require
        // different fields for different actions.
        FormContentTree content = _variform.getFormContent(_formAction);

        for (Object o : content.getItems()) {
            // The items come back as plain Objects; anything that is not a FormFieldItem is
            // skipped.
            if (o instanceof FormFieldItem) {
                FormFieldItem item = (FormFieldItem) o;
                MetafieldId metafieldId = item.getMetafieldId();
                // The qualified id is used both to read the value and to key the error below, so
                // the error is attached to the field that was checked.
                String value = inCrudForm.getMasterValueAsString(metafieldId.getQualifiedId());

                // StringUtils.isEmpty is true only for null or "", so a value of " " counts as
                // filled in and raises no error.
                if (item.isRequired() && StringUtils.isEmpty(value)) {
                    BizViolation bizViolation = BizViolation.createFieldViolation(FrameworkPropertyKeys.VALIDATION__REQUIRED_FIELD, null, metafieldId);
                    ActionError err = MessageUtils.userMessage2ActionError(inContext, bizViolation);
                    inOutErrors.add(metafieldId.getQualifiedId(), err);
                }
            }
        }
    }

    @Override
    public void checkGKeyPresent(CrudForm inCrudForm, EntityId inEntityId, ActionErrors inOutErrors, WebRequestContext inContext) {
    }

    private final Form _variform;
    private final FormAction _formAction;
    private final IFieldValidator _fieldValidator;
}
