package com.talbero.framework.web.html.model;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.presentation.metafields.FieldUsageImp;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

public class FieldUsageModel extends FieldUsageImp {
    private String _htmlId;
    private String _controlId;
    /**
     * Stays 0 until setTabIndex is called.
     */
    private int _tabIndex;

    public FieldUsageModel(String inFieldId, IMetafieldDictionary inMFD) {
        super(inFieldId, inMFD);
    }

    @Override
    public String toString() {
        Object value = getValue();
        return "FieldUsageModel " +
                " id=" + getFieldId() +
                " htmlId=" + _htmlId +
                " controlId=" + _controlId +
                " lovExtraEntry=" + getLovExtraEntry() +
                " onChange=" + getOnChange() +
                " value=" + (value != null ? value : "null") +
                " widget=" + getWidgetType() + " / " + getWidgetSubType();
    }


    @Override
    public String getControlId() {
        return _controlId;
    }

    public void setControlId(String inControlId) {
        this._controlId = inControlId;
    }

    /**
     * Gets html identifier for this field.
     * Name might be derived from html Id or from field id.
     *
     * @return html identifier
     */
    @Deprecated
    @Nullable
    public String getHtmlName() {
        // When an html id is set it is returned bare ("x"), not wrapped as getGuiName would return
        // it ("value(x)").
        if (StringUtils.isEmpty(_htmlId)) {
            return getGuiName();
        }

        return _htmlId;
    }

    @Override
    public String getGuiName() {
        // Built from getGuiId, so it follows any html id set through setGuiId; e.g. html id "x"
        // gives "value(x)".
        return "value(" + getGuiId() + ")";
    }

    /**
     * Sets html identifier for this field.
     *
     * @param inHtmlId html id
     */
    public void setGuiId(String inHtmlId) {
        this._htmlId = inHtmlId;
    }

    /**
     * Gets html identifier for this field.
     *
     * @return html identifier
     */
    @Override
    public String getGuiId() {
        // A null or empty html id falls back to the id computed by FieldUsageImp, so
        // setGuiId(null) or setGuiId("") restores the default.
        if (StringUtils.isEmpty(_htmlId)) {
            return super.getGuiId();
        }

        return _htmlId;
    }

    /**
     * Gets tab-index value for this field.
     *
     * @return tab-index value
     */
    public int getTabIndex() {
        return _tabIndex;
    }

    /**
     * Sets tab-index value for this field.
     *
     * @param inTabIndex tab-index value
     */
    public void setTabIndex(int inTabIndex) {
        this._tabIndex = inTabIndex;
    }
}
