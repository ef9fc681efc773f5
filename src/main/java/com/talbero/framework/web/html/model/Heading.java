/*
 * Holds a heading widget's resource key, an optional list of buttons and a flag for showing the
 * required message. The key is resolved once through PropertyKeyFactory at construction, while the
 * button list is stored as given and copied only when it is read.
 */
package com.talbero.framework.web.html.model;

import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class Heading implements WidgetModel {
    private final PropertyKey _propertyKey;
    private final List<ClickElement> _buttons;
    private boolean _showRequiredMessage;

    public Heading(String inResourceKey, List inButtons) {
        _propertyKey = PropertyKeyFactory.valueOf(inResourceKey);
        _buttons = inButtons;
    }

    /**
     * Returns a new ArrayList over the stored buttons, so adding to or removing from the result
     * leaves the held list unchanged; returns null when no list was given.
     */
    @Nullable
    public List<ClickElement> getButtons() {
        if (_buttons != null) {
            return new ArrayList<ClickElement>(_buttons);
        }

        return null;
    }


    public int getDisplaySize() {
        return 2;
    }

    public PropertyKey getResourceKey() {
        return _propertyKey;
    }

    public boolean isShowRequiredMessage() {
        return _showRequiredMessage;
    }

    public void setShowRequiredMessage(boolean inShowRequiredMessage) {
        _showRequiredMessage = inShowRequiredMessage;
    }
}
