/*
 * Builds a button model from the tag's attributes and either hands it to an enclosing click
 * element holder or renders it in place, which happens when the tag is inline or no holder is
 * found. When no link attribute was given, the body supplies the link, because doAfterBody reads
 * it before doEndTag runs. That body link is dropped again after rendering.
 */
package com.talbero.framework.web.taglibs.layout;

import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.model.ClickElement;
import com.talbero.framework.web.html.model.ClickElementAppearance;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

@SuppressWarnings({"FieldCanBeLocal"})
public class ButtonTag extends ButtonTagBase {

	@Override
	public int doEndTag() throws JspException {

		ClickElement button = createClickElementModel();
		button.setTarget(_target);
		button.setDefault(isDefault());
		button.setDisabled(isDisabled());
		button.setName(getName());
		button.setAppearance(ClickElementAppearance.BUTTON);

		ClickElementHolder beh = null;
		// Inline buttons skip the holder search, so they always render where the tag stands.
		if (!isInline()) {
			beh = findButtonHolder();
		}

		if (beh != null) {
			beh.addClickElement(button);
		} else {
			try {
				JspWriter out = pageContext.getOut();
				RenderController.renderClickElement(out, button,
						(HttpServletRequest) pageContext.getRequest());
			} catch (IOException e) {
				LOGGER.error("Cannot find ClickElementHolder to take over button tag.", e);
			}
		}

		// Runs on both paths, so a body link never carries into the next use.
		dropLinkFromBody();

		return EVAL_PAGE;
	}

	/**
	 * Determines if this tag has a link, and if not, gets it from between the tags.
	 *
	 * @return SKIP_BODY
	 * @throws javax.servlet.jsp.JspException
	 */
	@Override
	public int doAfterBody() throws JspException {
		BodyContent bc = getBodyContent();

		// Body text becomes the link only when no link or goto attribute set one.
		if (StringUtils.isEmpty(getLink())) {
			setLinkFromBody(bc.getString());
		} else if (StringUtils.isNotEmpty(bc.getString())) {
			LOGGER.error("Contents of tag ignored because link already set.");
		}

		return SKIP_BODY;
	}

	private static final Logger LOGGER = Logger.getLogger(ButtonTag.class);
}
