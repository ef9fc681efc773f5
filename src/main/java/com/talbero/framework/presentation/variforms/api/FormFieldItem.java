package com.talbero.framework.presentation.variforms.api;

import com.talbero.framework.presentation.metafields.FieldUsage;

/**
 * A field shown by a variform, with the display mode of the action the content was taken for.
 */
public interface FormFieldItem extends FieldUsage, HorizontallyAlignable {
}
