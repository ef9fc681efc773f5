package com.talbero.framework.web.util;

import org.apache.log4j.Logger;

/**
 * Crud form model. Doesn't currently model all aspects of a form, but will do so eventually.
 *
 */
public class CrudForm extends FormBase {

    public CrudForm() {
        LOGGER.debug("CrudForm instance created");
    }

    /**
     * The NEXT_VALUE is the standard value for the "create" validation button, the "Next >" button.
     * @deprecated
     */
    public static final String NEXT_VALUE = "Next";
    /**
     * The standard value for the validation button, the Submit button. Note that for web apps, no validation occurs inside the Action class.
     * @deprecated
     */
    public static final String SUBMIT_VALUE = "Submit";
    /**
     * The standard value for the validation button, the Submit and Add button. Note that for web apps, no validation occurs inside the Action class.
     * @deprecated
     */
    public static final String SUBMIT_AND_ADD_VALUE = "submitAndAdd";
    /**
     * The standard value for the cancel button.
     * @deprecated
     */
    public static final String CANCEL_VALUE = "Cancel";
    /**
     * The standard value for the complete button.
     * @deprecated
     */
    public static final String COMPLETE_VALUE = "Complete";
    /**
     * The standard value for the revise button.
     * @deprecated
     */
    public static final String REVISE_VALUE = "Revise";

    private static final Logger LOGGER = Logger.getLogger(CrudForm.class);
}
