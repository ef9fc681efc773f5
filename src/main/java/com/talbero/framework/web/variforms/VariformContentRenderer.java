package com.talbero.framework.web.variforms;

import com.talbero.framework.web.html.Renderable;

/**
 * Renders the content of a variform for one of its actions.
 */
public interface VariformContentRenderer extends Renderable {
}
