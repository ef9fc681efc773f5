/*
 * Adds widget and display attributes to the metafield tag base. Widget type and sub-type come from
 * explicit attributes when given, and otherwise from the metafield dictionary entry for the field
 * id. The hidden and viewOnly flags combine into one DisplayMode. The field tags call these
 * resolvers while filling a FieldUsageModel.
 */
package com.talbero.framework.web.taglibs.metafields;

import com.talbero.framework.metafields.GuiWidgetSubtype;
import com.talbero.framework.metafields.GuiWidgetType;
import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.util.FuzzyBoolean;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Implements widgetsubType and extraEntry and viewOnly.
 */
@SuppressWarnings({"serial"})

public class MetafieldWidgetTagSupport extends MetafieldTagSupport {
    public MetafieldWidgetTagSupport() {
        _viewOnly = false;
    }

    @Deprecated
    public void setWidgetSubType(String inWidgetSubType) {
        _widgetSubType = inWidgetSubType;
    }

    @Nullable
    public GuiWidgetSubtype getWidgetSubTypeResolved() {
        if (StringUtils.isNotEmpty(_widgetSubType)) {
            // A non-empty attribute bypasses the dictionary entirely.
            return GuiWidgetSubtype.valueOf(_widgetSubType);
        }

        IMetafieldDictionary meta = getMetafieldDictionary();
        //noinspection unchecked
        if (StringUtils.isNotEmpty(getFieldId())) {
            return meta.findFieldGuiWidgetSubType(MetafieldIdFactory.valueOf(getFieldId()));
        }
        // With neither an attribute nor a field id the result is null, unlike the widget type,
        // which falls back to TEXT.
        return null;
    }

    @Deprecated
    public void setWidgetType(String inWidgetType) {
        _widgetType = inWidgetType;
    }

    public GuiWidgetType getWidgetTypeResolved() {
        GuiWidgetType gwt = null;
        if (StringUtils.isNotEmpty(_widgetType)) {
            gwt = GuiWidgetType.valueOf(_widgetType);
        }
        // The null check also covers a null returned by valueOf, so the dictionary is consulted in
        // that case too.
        if (gwt == null) {
            IMetafieldDictionary meta = getMetafieldDictionary();
            //noinspection unchecked
            if (StringUtils.isNotEmpty(getFieldId())) {
                gwt = meta.findFieldGuiWidgetType(MetafieldIdFactory.valueOf(getFieldId()));
            } else {
                // Without a field id there is no dictionary entry to ask, so a plain text widget
                // is assumed.
                gwt = GuiWidgetType.TEXT;
            }
        }
        return gwt;
    }

    /**
     * @return the value set for entry
     */
    @Deprecated
    public String getExtraEntry() {
        return _extraEntry;
    }

    public void setExtraEntry(String inExtraEntry) {
        _extraEntry = inExtraEntry;
    }

    public boolean isViewOnly() {
        return _viewOnly;
    }

    public void setViewOnly(boolean inViewOnly) {
        _viewOnly = inViewOnly;
    }

    public boolean getHidden() {
        return FuzzyBoolean.getValue(_hidden, false);
    }

    public void setHidden(boolean inHidden) {
        _hidden = FuzzyBoolean.getFuzzyBoolean(inHidden);
    }

    protected DisplayMode getDisplayMode() {
        DisplayMode dm;
        // Hidden outranks viewOnly: hidden with viewOnly gives HIDDEN, not VIEW_ONLY. Only when
        // the field is not hidden does viewOnly choose between VIEW_ONLY and EDITABLE.
        if (!getHidden()) {
            if (!_viewOnly) {
                dm = DisplayMode.EDITABLE;
            } else {
                dm = DisplayMode.VIEW_ONLY;
            }
        } else {
            dm = DisplayMode.HIDDEN;
        }
        return dm;
    }

    private String _widgetType;
    private String _widgetSubType;
    private String _extraEntry;
    // Protected so the field tags' releaseInternal can reset it to false between uses.
    protected boolean _viewOnly;
    protected FuzzyBoolean _hidden = FuzzyBoolean.FALSE;
}
