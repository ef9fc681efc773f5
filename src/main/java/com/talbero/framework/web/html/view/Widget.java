package com.talbero.framework.web.html.view;

import com.talbero.framework.web.html.Renderable;

/**
 * A field's input on the page: it renders the field and interprets what was submitted.
 */
public interface Widget extends Renderable, Interpreter {
}
