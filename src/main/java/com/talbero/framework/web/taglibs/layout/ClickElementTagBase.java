/*
 * Abstract body tag that holds the attribute values shared by clickable elements and turns them
 * into a ClickElement model. Subclasses call createClickElementModel from doEndTag, then add their
 * own settings. They use findButtonHolder to decide whether to hand the model to an enclosing
 * holder. Image paths live in two AppUri objects that accept either a context-relative or a
 * skin-relative path.
 */
package com.talbero.framework.web.taglibs.layout;

import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.web.html.model.AppUri;
import com.talbero.framework.web.html.model.ClickElement;
import com.talbero.framework.web.html.model.StandardButton;

import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"FieldCanBeLocal"})
public abstract class ClickElementTagBase extends BodyTagSupport {

	protected ClickElementTagBase() {
	}

	public String getResourceKey() {
		return _resourceKey;
	}

	public void setResourceKey(String inResourceKey) {
		_resourceKey = inResourceKey;
	}

	public String getStandardButton() {
		return _standardButton;
	}

	public void setStandardButton(String inStandardButton) {
		_standardButton = inStandardButton;
	}

	public String getLink() {
		return _link;
	}

	public void setLink(String inLink) {
		_link = inLink;
	}

	// goto is another attribute name for the same link field, so whichever setter the container
	// calls last wins.
	public String getGoto() {
		return _link;
	}

	public void setGoto(String inDestination) {
		_link = inDestination;
	}

	// Image attributes write into the held AppUri instead of replacing it, so context- and
	// skin-relative paths share one object.
	public String getContextRelativeImagePath() {
		return _image.getContextRelativePath();
	}

	public void setContextRelativeImagePath(String inImageUrl) {
		_image.setContextRelativePath(inImageUrl);
	}

	public String getSkinRelativeImagePath() {
		return _image.getSkinRelativePath();
	}

	public void setSkinRelativeImagePath(String inImageUrl) {
		_image.setSkinRelativePath(inImageUrl);
	}

	public String getContextRelativeMouseOverImagePath() {
		return _mouseOverImage.getContextRelativePath();
	}

	public void setContextRelativeMouseOverImagePath(String inImageUrl) {
		_mouseOverImage.setContextRelativePath(inImageUrl);
	}

	public String getSkinRelativeMouseOverImagePath() {
		return _mouseOverImage.getSkinRelativePath();
	}

	public void setSkinRelativeMouseOverImagePath(String inImageUrl) {
		_mouseOverImage.setSkinRelativePath(inImageUrl);
	}

	public String getOnclick() {
		return _onclick;
	}

	public void setOnclick(String inOnclick) {
		_onclick = inOnclick;
	}

	public String getConfirmMessageResourceKey() {
		return _confirmMessageResourceKey;
	}

	public void setConfirmMessageResourceKey(String inConfirmMessageResourceKey) {
		_confirmMessageResourceKey = inConfirmMessageResourceKey;
	}

	public String getAccessKey() {
		return _accessKey;
	}

	public void setAccessKey(String inAccessKey) {
		_accessKey = inAccessKey;
	}

	public String getMark() {
		return _mark;
	}

	public void setMark(String inMark) {
		_mark = inMark;
	}


	public boolean isInline() {
		return _inline;
	}

	public void setInline(boolean inInline) {
		_inline = inInline;
	}

	protected ClickElement createClickElementModel() {
		ClickElement clickElement = new ClickElement(PropertyKeyFactory.valueOf(getResourceKey()));
		clickElement.setDestinationPage(getLink());
		clickElement.setImagePath(getImage());
		clickElement.setImageMouseOverPath(getMouseOverImage());
		clickElement.setOnclick(getOnclick());
		// No link means the element submits the form. For example, a null or empty link gives
		// submit true, while a link such as "save.do" gives false.
		clickElement.setSubmit(StringUtils.isEmpty(_link));
		clickElement.setAccessKey(getAccessKey());
		clickElement.setMark(getMark());
		clickElement.setConfirmMessageResourceKey(getConfirmMessageResourceKey());

		// A standard button is applied last, so its settings override the image and resource key
		// already placed on the model. The conflicting attributes are only logged, not rejected.
		if (getStandardButton() != null) {
			if (getImage().isSet()) {
				LOGGER.error("Ignoring _image because standardButton " + getStandardButton() + " specified");
			}
			if (StringUtils.isNotEmpty(getResourceKey())) {
				LOGGER.error("Ignoring resourceKey because standardButton " + getStandardButton() + " specified");
			}
			StandardButton.resetFromStandardButton(clickElement, getStandardButton());
		}
		return clickElement;
	}

	// Looks at most two levels up: a holding parent is taken first, then a holding grandparent,
	// and otherwise null is returned. Holders further up are not found.
	@Nullable
	protected ClickElementHolder findButtonHolder() {
		ClickElementHolder bh = null;
		Tag parent = getParent();
		if (parent != null) {
			if (parent instanceof ClickElementHolder) {
				bh = (ClickElementHolder) parent;
			}
			if (bh == null) {
				Tag grandParent = parent.getParent();
				if (grandParent != null && grandParent instanceof ClickElementHolder) {
					bh = (ClickElementHolder) grandParent;
				}
			}
		}

		return bh;
	}

	// Returns a new AppUri built from the field on each call, so the model is not given the tag's
	// own instance.
	protected AppUri getImage() {
		return new AppUri(_image);
	}

	protected AppUri getMouseOverImage() {
		return new AppUri(_mouseOverImage);
	}

	private static final Logger LOGGER = Logger.getLogger(ClickElementTagBase.class);

	private String _standardButton;
	private String _resourceKey;
	private String _confirmMessageResourceKey;
	private String _link;
	// Final so that the path setters always have an object to write into.
	private final AppUri _image = new AppUri();
	private final AppUri _mouseOverImage = new AppUri();

	private String _onclick;


	private String _accessKey;
	private String _mark;

	// When true, subclasses such as ButtonTag render in place instead of searching for a holder.
	private boolean _inline;
}
