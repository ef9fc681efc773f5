package com.talbero.framework.web.html.view;

import com.talbero.framework.web.html.Renderable;

/**
 * A renderer of a query result as a file to export rather than as HTML.
 */
public interface AbstractExportRenderer extends Renderable {
}
