/*
 * Contract for a disposable UI processor that sets a status bar message from a property key.
 */
package com.talbero.framework.presentation.ui;

import com.talbero.framework.presentation.IDisposable;
import com.talbero.framework.util.internationalization.PropertyKey;

public interface IUiProcessor extends IDisposable {

	void setStatusBarMessage(PropertyKey inPropertyKey);

}
