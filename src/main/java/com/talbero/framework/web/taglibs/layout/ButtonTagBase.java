package com.talbero.framework.web.taglibs.layout;

/**
 * Button-specific attributes shared by ButtonTag and ButtonTdTag, on top of the click element
 * attributes.
 */
@SuppressWarnings({"FieldCanBeLocal"})
public class ButtonTagBase extends ClickElementTagBase {


	public String getName() {
		return _name;
	}

	public void setName(String inName) {
		_name = inName;
	}

	public boolean isDefault() {
		return _default;
	}

	public void setDefault(boolean inDefault) {
		_default = inDefault;
	}

	public boolean isDisabled() {
		return _disabled;
	}

	public void setDisabled(boolean inDisabled) {
		_disabled = inDisabled;
	}

	public String getTarget() {
		return _target;
	}

	public void setTarget(String inTarget) {
		_target = inTarget;
	}

	/**
	 * Takes the body text as the link of this use only.
	 */
	protected void setLinkFromBody(String inLink) {
		setLink(inLink);
		_linkFromBody = true;
	}

	/**
	 * Drops a link taken from the body, so the next use of this pooled instance reads its own
	 * body; a link given as an attribute stays.
	 */
	protected void dropLinkFromBody() {
		if (_linkFromBody) {
			setLink(null);
			_linkFromBody = false;
		}
	}

	private boolean _linkFromBody;
	private String _name;
	private boolean _default;
	private boolean _disabled;
	// Protected because the subclasses read it directly when building the model.
	protected String _target;
}
