package com.talbero.framework.web.html.view;

import com.talbero.framework.web.html.Renderable;

/**
 * Base of the renderers that produce their HTML in render alone.
 */
public abstract class RenderBase implements Renderable {
}
