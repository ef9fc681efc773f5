package com.talbero.framework.presentation.widgets;

/**
 * Marker for the objects a widget renders from (field usages, click elements, headings...).
 */
public interface WidgetModel {
}
