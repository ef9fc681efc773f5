package com.talbero.framework.ulc.server.application.controller;

import com.ulcjava.base.application.ULCWindow;

/**
 * Something that opens its dialogs over a parent window.
 */
public interface IParentWindowAware {

	ULCWindow getParentWindow();

	void setParentWindow(ULCWindow inParentWindow);
}
