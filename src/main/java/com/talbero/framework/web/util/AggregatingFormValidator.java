package com.talbero.framework.web.util;

import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.web.context.WebRequestContext;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * A FormValidator that aggregates the validations of many others validators (added to this one, via add()) into a single
 * validation. Each method simply calls the corresponding method of each FormValidator added to it. This makes it easy
 * to create validation chains for a particular action.
 *
 */
public class AggregatingFormValidator implements FormValidator {
    private final List _validators;

    public AggregatingFormValidator() {
        _validators = new ArrayList();
    }

    public void add(FormValidator inValidator) {
        _validators.add(inValidator);
    }

    @Override
    public void checkRequiredFields(HttpServletRequest inRequest, CrudForm inCrudForm, ActionErrors inOutErrors) {
        for (Object aValidator : _validators) {
            FormValidator validator = (FormValidator) aValidator;
            validator.checkRequiredFields(inRequest, inCrudForm, inOutErrors);
        }
    }

    @Override
    public void checkRequiredFields(CrudForm inCrudForm, EntityId inEntityId, ActionErrors inOutErrors, WebRequestContext inContext) {
        for (Object aValidator : _validators) {
            FormValidator validator = (FormValidator) aValidator;
            validator.checkRequiredFields(inCrudForm, inEntityId, inOutErrors, inContext);
        }
    }

    @Override
    public void checkGKeyPresent(CrudForm inCrudForm, EntityId inEntityId, ActionErrors inOutErrors, WebRequestContext inContext) {
        for (Object aValidator : _validators) {
            FormValidator validator = (FormValidator) aValidator;
            validator.checkGKeyPresent(inCrudForm, inEntityId, inOutErrors, inContext);
        }
    }
}
