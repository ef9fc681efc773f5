package com.talbero.framework.web.html.util;

import com.talbero.framework.web.html.model.FieldUsageModel;

/**
 * An application's last say on how a form field is shown: the field tag hands it each field it has
 * set up, before rendering, when a bean "formFieldUsageDecorator" exists.
 */
public interface IFormFieldUsageDecorator {

    void decorate(FieldUsageModel inOutFieldUsage);
}
