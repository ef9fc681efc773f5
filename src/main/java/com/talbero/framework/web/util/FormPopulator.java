package com.talbero.framework.web.util;

import org.jetbrains.annotations.Nullable;

/**
 * The values a form is shown with, as the renderers read them.
 */
public interface FormPopulator {

    /**
     * @param inFieldId qualified field id
     * @return the current value of the field, or null
     */
    @Nullable
    Object getMasterValue(String inFieldId);
}
