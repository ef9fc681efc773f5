/*
 * Renders a ClickElement as either a button in a table cell or an anchor. The label is translated
 * from the model's resource key, and the click behaviour is inline JavaScript built by
 * createOnClickJavaScript. render ignores its WidgetModel argument and works only from the model
 * given to the constructor. The onclick script combines a confirm prompt, a form mark assignment,
 * custom script, and navigation or form submission in a fixed order. Anchor ids come from a
 * counter shared by all instances.
 */
package com.talbero.framework.web.html.view;

import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.Renderable;
import com.talbero.framework.web.html.model.ClickElement;
import com.talbero.framework.web.html.model.ClickElementAppearance;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * A renderer whose underlying model is a ClickElement.
 */
public class ClickElementRenderer implements Renderable {
	/**
	 * Instantiates a new ClickElementRenderer
	 *
	 * @param inModel the associated model
	 */
	public ClickElementRenderer(ClickElement inModel) {
		// The model is fixed for the renderer's lifetime and is read again on every render.
		_model = inModel;
	}

	/**
	 * Renders the widget to html
	 *
	 * @param inWebRequestContext the current request context
	 * @param inModel the associated model
	 *
	 * @return the html render for a widget model
	 * @see Renderable#render(com.talbero.framework.web.context.WebRequestContext,
	 * com.talbero.framework.presentation.widgets.WidgetModel)
	 */
    @Override
    public String render(WebRequestContext inWebRequestContext, WidgetModel inModel) {
        StringBuilder sb = new StringBuilder();

        PropertyKey labelKey = _model.getLabelResourceKey();
        String label = inWebRequestContext.getMessageTranslator().getMessage(labelKey);
        String href = _model.getDestinationPage();
        // Only a non-empty destination gets the context path, e.g. "/app" + "/orders/list.do"
        // gives "/app/orders/list.do". An empty one stays empty, so the click script falls back to
        // submitting the form.
        if (StringUtils.isNotEmpty(href)) {
            href = inWebRequestContext.getContextPath() + href;
        }
        String onClickJS = createOnClickJavaScript(inWebRequestContext, href, _model.getTarget());
        String onClickAttr = " onclick=\"" + onClickJS + "\"";
        // The tooltip attribute is only added in the anchor branch; buttons do not use it.
        String toolTipAttr = " tip=\"" + label + "\" ";

        if (_model.getClickElementAppearance() == ClickElementAppearance.BUTTON) {
            // The default flag switches both the cell and button CSS classes to their _default
            // variants.
            String tdsc =  ( _model.isDefault() ? "button1Td_default" : "button1Td");
            String btsc =  ( _model.isDefault() ? "button1_default" : "button1");
            sb.append("<td class=\"").append(tdsc).append("\">");
            sb.append("<button ");
            sb.append("class=\"").append(btsc).append("\" ");
            sb.append(onClickAttr);
            // Only a button that is both submit and default gets type="submit". With no
            // destination, its onclick adds no return false, so the browser's own form submission
            // goes ahead.
            if (_model.isSubmit() && _model.isDefault()) {
                sb.append(" type=\"submit\"");
            }
            if (_model.isDisabled()) {
                sb.append(" disabled");
            }
            sb.append(">");
            sb.append(label);
            sb.append("</button>");
            sb.append("</td>");
        } else {
            // Successive renders yield anchor0, anchor1 and so on across all instances, so ids on
            // one page do not repeat.
            String anchorId = "anchor" + _serialNumber.getAndIncrement();
            sb.append("<a href=\"#\"");
            sb.append(" id=\"").append(anchorId).append("\"");
            sb.append(toolTipAttr);
            sb.append(onClickAttr);
            sb.append(" style=\"vertical-align:middle\">");

            // Iconic links show only the image, decorated links put the image left or right of the
            // label, and any other appearance shows the label alone.
            if (_model.getClickElementAppearance() == ClickElementAppearance.ICONIC_HYPERLINK) {
                sb.append(renderImage(inWebRequestContext, label));
            } else if (_model.getClickElementAppearance() == ClickElementAppearance.DECORATED_HYPERLINK_LEFT) {
                sb.append(renderImage(inWebRequestContext, label));
                sb.append(label);
                sb.append("\n");
            } else if (_model.getClickElementAppearance() == ClickElementAppearance.DECORATED_HYPERLINK_RIGHT) {
                sb.append(label);
                sb.append(renderImage(inWebRequestContext, label));
                sb.append("\n");
            } else {
                sb.append(label);
            }
            sb.append("</a>");
        }
        return sb.toString();
    }

    /**
     * Renders the image
     *
     * @param inWebRequestContext the current request context
     * @param inLabel             the label
     * @return String html for the image
     */
    private String renderImage(WebRequestContext inWebRequestContext, String inLabel) {
        StringBuilder sb = new StringBuilder();
        String imageUrl = _model.getImageUri(inWebRequestContext);
        // The label doubles as the image's alt text, and the image is always sized 20 by 20.
        sb.append("<img src=\"").append(imageUrl).append("\" alt=\"").append(inLabel);
        sb.append("\" width=\"20\" height=\"20\" border=\"0\" style=\"vertical-align:middle\"/>");
        return sb.toString();
    }



	/**
	 * The script is built as mark assignment, then custom onclick, then navigation or submit, and
	 * the confirm test is inserted at the front last. For example, with mark "save", confirm
	 * "Sure?", no destination and a non-default element, it gives if (!confirm('Sure?')) return
	 * false; followed by the mark assignment, the submit script and return false.
	 */
	private String createOnClickJavaScript(WebRequestContext inRequestContext, String inNextUrl, String inTarget) {
		if (_model.getConfirmMessageResourceKey() != null && StringUtils.isNotEmpty(_model.getOnclick())) {
			LOGGER.error("confirmMessageResourceKey AND onclick cannot be used in the same tag. " +
					"onclick ignored");
		}
		StringBuffer onClick = new StringBuffer();
		if (StringUtils.isNotEmpty(_model.getMark())) {
			// Writes the model's mark into the enclosing form's field named mark, found from the
			// clicked element.
			onClick.append("getParentEl(this,'FORM').mark.value='").append(_model.getMark()).append("';");
		}
		if (StringUtils.isNotEmpty(_model.getOnclick())) {
			onClick.append(_model.getOnclick()).append(";");
		}
		if (_model.getConfirmMessageResourceKey() != null) {
			String msg = inRequestContext.getMessageTranslator().getMessage(_model.getConfirmMessageResourceKey());
			// The message sits in a single-quoted JavaScript string inside a double-quoted
			// attribute, so it is escaped for JavaScript and then for HTML, e.g. it's becomes
			// it\'s and a double quote becomes \&quot;.
			msg = StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(msg));
			// An empty translated message adds no prompt. Inserting at position 0 makes a cancel
			// return before the mark, the custom script or any navigation runs.
			if (StringUtils.isNotEmpty(msg)) {
				onClick.insert(0, "if (!confirm('" + msg + "')) return false;");
			}
		}
		if (StringUtils.isNotEmpty(inNextUrl)) {
			// The target "_new" opens the URL in a new window; any other target replaces the
			// current page's location.
			if (StringUtils.equals("_new", inTarget)) {
				onClick.append("window.open('").append(inNextUrl).append("');");
			} else {
				onClick.append("document.location.href='").append(inNextUrl).append("';");
			}
			// Returning false stops the anchor's "#" link or the button's own default action after
			// the script has navigated.
			onClick.append("return false;");
	    } else if (!_model.isSubmit() || !_model.isDefault()) {
			onClick.append(_submitJavaString);
			onClick.append("return false;");
		}
		return String.valueOf(onClick);
	}

	/**
	 * Replaces the submit script for all later renders by this instance.
	 */
	public void setSubmitJavaString(String inSubmitJavaString) {
		_submitJavaString = inSubmitJavaString;
	}


	//-------------------------------------------------------------------------
	// Variables
	//-------------------------------------------------------------------------
	private final ClickElement _model;
	private String _submitJavaString = "getParentEl(this,'FORM').submit();";

	//-------------------------------------------------------------------------
	// Static variables
	//-------------------------------------------------------------------------
	private static final Logger LOGGER = Logger.getLogger(ClickElementRenderer.class);

	/**
	 * Static and atomic, so renderers on different threads still draw distinct ids.
	 */
	private static final AtomicInteger _serialNumber = new AtomicInteger();
}
