/*
 * Gives the ULC component of the view it controls, and can be disposed through IDisposable.
 */
package com.talbero.framework.ulc.server.application.controller;

import com.talbero.framework.presentation.IDisposable;
import com.ulcjava.base.application.ULCComponent;

/**
 * Controls one view.
 */
public interface IController extends IDisposable {

	ULCComponent getComponent();
}
