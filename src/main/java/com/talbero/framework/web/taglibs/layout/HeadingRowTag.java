/*
 * Heading row tag that gathers a heading resource key and its buttons. At its end it either gives
 * a Heading model to a directly enclosing TableTag or renders the heading itself. Buttons come
 * first from the button1 and button2 attributes in doStartTag, then from child click element tags
 * through addClickElement while the body runs, so the list order is button1, button2, then the
 * children. All per-use button state is cleared at the end so that a reused instance starts empty.
 * Column counts from child cells are tracked through the TableRow methods.
 */
package com.talbero.framework.web.taglibs.layout;

import com.talbero.framework.presentation.util.MessageDictionary;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.model.AppUri;
import com.talbero.framework.web.html.model.ClickElement;
import com.talbero.framework.web.html.model.Heading;
import com.talbero.framework.web.html.view.HeadingTableRowRenderer;
import com.talbero.framework.web.taglibs.bizresponse.TableTag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.util.MessageResources;
import org.jetbrains.annotations.Nullable;

public class HeadingRowTag extends TagSupport implements ClickElementHolder, TableRow {

	public String getResourceKey() {
		return _resourceKey;
	}

	public void setResourceKey(String inResourceKey) {
		_resourceKey = inResourceKey;
	}

	/**
	 * Display size is fixed at 2, and the setter discards its argument.
	 */
	@Deprecated
	public int getDisplaySize() {
		return 2;
	}

	public void setDisplaySize(int inDisplaySize) {
	}

	public String getButton1resourceKey() {
		return _button1resourceKey;
	}

	public void setButton1resourceKey(String inButton1resourceKey) {
		_button1resourceKey = inButton1resourceKey;
	}

	public String getButton1link() {
		return _button1link;
	}

	public void setButton1link(String inButton1link) {
		_button1link = inButton1link;
	}

	public String getButton1image() {
		return _button1image;
	}

	public void setButton1image(String inButton1image) {
		_button1image = inButton1image;
	}

	public String getButton2resourceKey() {
		return _button2resourceKey;
	}

	public void setButton2resourceKey(String inButton2resourceKey) {
		_button2resourceKey = inButton2resourceKey;
	}

	public String getButton2link() {
		return _button2link;
	}

	public void setButton2link(String inButton2link) {
		_button2link = inButton2link;
	}

	public String getButton2image() {
		return _button2image;
	}

	public void setButton2image(String inButton2image) {
		_button2image = inButton2image;
	}

	public boolean isShowRequiredMessage() {
		return _showRequiredMessage;
	}

	public void setShowRequiredMessage(boolean inShowRequiredMessage) {
		_showRequiredMessage = inShowRequiredMessage;
	}

	/**
	 * Collects the ClickElements that sit inside this tag.
	 *
	 * @param inClickElement from child tags
	 */
	public void addClickElement(ClickElement inClickElement) {
		// The list is created lazily, so it stays null when no button was added.
		if (_buttons == null) {
			_buttons = new ArrayList();
		}
		_buttons.add(inClickElement);
	}

	/**
	 * Starts the tag. Turns the button1/button2 attributes into ClickElements.
	 *
	 * @return Tag.EVAL_BODY_INCLUDE
	 */
	public int doStartTag() throws JspException {

		_columnCount = 0;              // reinit for each new input row
		if (_button1resourceKey != null) {
			if (_buttons == null) {
				_buttons = new ArrayList();
			}

			AppUri uri = new AppUri();
			uri.setSkinRelativePath(_button1image);

			// The button1 image is treated as a skin-relative path; the link may be null.
			_buttons.add(new ClickElement(PropertyKeyFactory.valueOf(_button1resourceKey), _button1link, uri));

			// Clearing the used attributes means a later use that omits button1 adds no stale
			// button.
			_button1link = null;
			_button1resourceKey = null;
		}

		if (_button2resourceKey != null) {
			if (_buttons == null) {
				_buttons = new ArrayList();
			}

			AppUri uri = new AppUri();
			uri.setSkinRelativePath(_button2image);

			_buttons.add(new ClickElement(PropertyKeyFactory.valueOf(_button2resourceKey), _button2link, uri));

			_button2link = null;
			_button2resourceKey = null;
		}


		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Finishes the tag. Hands the heading to an enclosing table tag, or
	 * renders it directly when there is none.
	 *
	 * @return Tag.EVAL_PAGE
	 */
	public int doEndTag() throws JspException {

		// _buttons may still be null here when no button attribute or child supplied one.
		Heading hr = new Heading(_resourceKey, _buttons);
		hr.setShowRequiredMessage(_showRequiredMessage);

		Tag parent = getParent();
		// Only the direct parent is checked. Inside a TableTag, the table takes over rendering and
		// nothing is written here.
		if (parent instanceof TableTag) {
			TableTag tt = (TableTag) parent;
			tt.addHeadingRow(hr);
		} else {
			MessageResources mr = getMessageResources();
			// The text is looked up only to decide whether to render; the renderer gets the
			// Heading, not this string.
			String heading = mr != null ? mr.getMessage(_resourceKey) : null;


			if (!StringUtils.isEmpty(heading)) {
				try {
					JspWriter out = pageContext.getOut();
					HeadingTableRowRenderer hrr = new HeadingTableRowRenderer(hr);
					RenderController.render(out, hrr, (HttpServletRequest) pageContext.getRequest());
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			} else {
				// Missing resources, or a missing or empty message, skip rendering and are only
				// logged.
				LOGGER.error("No heading string found.");
			}
		}

		_button1resourceKey = null;
		_button1link = null;

		_button2resourceKey = null;
		_button2link = null;

		// Dropping the list keeps buttons from this use out of the next Heading.
		_buttons = null;

		return EVAL_PAGE;
	}


	/**
	 * A failed resource lookup is logged and yields null, which the caller treats as no heading
	 * text.
	 */
	@Nullable
	protected MessageResources getMessageResources() {

		MessageResources mr = null;
		try {
			mr = MessageDictionary.findMessageResources(pageContext);
		}
		catch (JspException e) {
			LOGGER.error("Can't find resources.");
			LOGGER.error(e.getMessage());
		}
		return mr;
	}


	//
	// TableRow interface
	//

	public void addColumns(int inHowMany) {
		// Child cells add their widths here, and the sum starts again from zero at each
		// doStartTag.
		_columnCount += inHowMany;
	}

	public int getColumnCount() {
		return _columnCount;
	}


	private static final Logger LOGGER = Logger.getLogger(HeadingRowTag.class);

	// Attributes of this tag
	private String _resourceKey;   // Needed to resolve heading title text
	private String _button1resourceKey;
	private String _button1link;
	private String _button1image;
	private String _button2resourceKey;
	private String _button2link;
	private String _button2image;

	/**
	 * Raw list of ClickElement values shared by doStartTag, addClickElement and doEndTag.
	 */
	private List _buttons;
	private boolean _showRequiredMessage;
	private int _columnCount;
}
