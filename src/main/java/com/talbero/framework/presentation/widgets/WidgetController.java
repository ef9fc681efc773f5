package com.talbero.framework.presentation.widgets;

/**
 * Marker for the class that picks, sets up and runs the widgets of a presentation layer.
 */
public interface WidgetController {
}
