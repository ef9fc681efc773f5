/*
 * Supplies the password form's content start renderer for the page whose id is
 * "SECURITY_MY_USER_PASSWORD".
 */
package com.talbero.security.web.html.view;

import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.Renderable;
import com.talbero.framework.web.html.view.page.AbstractPageRendererFactory;
import com.talbero.framework.web.sitemap.Page;

import org.jetbrains.annotations.Nullable;

public class SecurityPageRendererFactory extends AbstractPageRendererFactory {
	@Override
	@Nullable
	public Renderable createPageContentStartRenderer(WebRequestContext inRequest, Page inPage, String inSubmitTo, String inFormOnSubmitScript) {
		if ("SECURITY_MY_USER_PASSWORD".equals(inPage.getId())) {
			return new PasswordFormContentStartRenderer(inPage, inSubmitTo, inFormOnSubmitScript);
		}
		// Every other page id gets null from this factory.
		return null;
	}
}
