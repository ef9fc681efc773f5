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

/**
 * Button tag used as a cell of a table row; always renders the button in place.
 */
@SuppressWarnings({"FieldCanBeLocal"})
public class ButtonTdTag extends ButtonTagBase implements TableCell {

	/**
	 * Renders the button directly to the page.
	 * 
	 * @return Tag.EVAL_PAGE
	 */
	@Override
	public int doEndTag() throws JspException {

		// Unlike ButtonTag, this tag never looks for a holder; a table cell must emit its markup
		// where it stands.
		ClickElement button = createClickElementModel();
		button.setTarget(_target);
		button.setDefault(isDefault());
		button.setDisabled(isDisabled());
		button.setName(getName());
		button.setAppearance(ClickElementAppearance.BUTTON);

		JspWriter out = pageContext.getOut();
		try {
			// An IOException is only printed, so the page carries on without this cell's button.
			RenderController.renderClickElement(out, button, (HttpServletRequest) pageContext.getRequest());
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		dropLinkFromBody();

		return EVAL_PAGE;
	}

	/**
	 * Determines if this tag has a link, and if not, gets it from between the
	 * tags.
	 * 
	 * @return SKIP_BODY
	 * @throws javax.servlet.jsp.JspException
	 */
	@Override
	public int doAfterBody() throws JspException {
		// Same rule as ButtonTag: body text fills the link only when the link attribute is empty,
		// and is otherwise ignored.
		BodyContent bc = getBodyContent();
		if (StringUtils.isEmpty(getLink())) {
			setLinkFromBody(bc.getString());
		} else if (StringUtils.isNotEmpty(bc.getString())) {
			LOGGER.error("Contents of tag ignored because link already set.");
		}
		return SKIP_BODY;
	}

	private static final Logger LOGGER = Logger.getLogger(ButtonTdTag.class);
}
