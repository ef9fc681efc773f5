package com.talbero.framework.web.html.model;

import com.talbero.framework.presentation.widgets.WidgetModel;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.web.context.WebRequestContext;

import org.jetbrains.annotations.Nullable;

/**
 * A button or link the user clicks: its label, where it leads or whether it submits the form, its
 * images and the script it runs.
 */
public class ClickElement implements WidgetModel {

    public ClickElement(ClickElementAppearance inAppearance) {
        _appearance = inAppearance;
    }

    /**
     * A text link with the given label.
     */
    public ClickElement(PropertyKey inLabelResourceKey) {
        this(ClickElementAppearance.HYPERLINK);
        _labelResourceKey = inLabelResourceKey;
    }

    /**
     * A link showing its label with the image right of it.
     */
    public ClickElement(PropertyKey inLabelResourceKey, String inDestinationPage, AppUri inImagePath) {
        this(ClickElementAppearance.DECORATED_HYPERLINK_RIGHT);
        _labelResourceKey = inLabelResourceKey;
        _destinationPage = inDestinationPage;
        _imagePath = inImagePath;
    }

    public PropertyKey getLabelResourceKey() {
        return _labelResourceKey;
    }

    public void setLabelResourceKey(PropertyKey inLabelResourceKey) {
        _labelResourceKey = inLabelResourceKey;
    }

    public String getDestinationPage() {
        return _destinationPage;
    }

    public void setDestinationPage(String inDestinationPage) {
        _destinationPage = inDestinationPage;
    }

    public String getTarget() {
        return _target;
    }

    public void setTarget(String inTarget) {
        _target = inTarget;
    }

    public ClickElementAppearance getClickElementAppearance() {
        return _appearance;
    }

    public void setAppearance(ClickElementAppearance inAppearance) {
        _appearance = inAppearance;
    }

    public boolean isDefault() {
        return _default;
    }

    public void setDefault(boolean inDefault) {
        _default = inDefault;
    }

    public boolean isSubmit() {
        return _submit;
    }

    public void setSubmit(boolean inSubmit) {
        _submit = inSubmit;
    }

    public boolean isDisabled() {
        return _disabled;
    }

    public void setDisabled(boolean inDisabled) {
        _disabled = inDisabled;
    }

    public boolean hasImage() {
        return _imagePath != null && _imagePath.isSet();
    }

    public void setImagePath(AppUri inImagePath) {
        _imagePath = inImagePath;
    }

    public void setImageMouseOverPath(AppUri inImageMouseOverPath) {
        _imageMouseOverPath = inImageMouseOverPath;
    }

    /**
     * @return the address of the image, or null when the element has none
     */
    @Nullable
    public String getImageUri(WebRequestContext inRequestContext) {
        return _imagePath == null ? null : _imagePath.getUri(inRequestContext);
    }

    /**
     * @return the address of the image shown under the mouse, or null when the element has none
     */
    @Nullable
    public String getImageMouseOverUri(WebRequestContext inRequestContext) {
        return _imageMouseOverPath == null ? null : _imageMouseOverPath.getUri(inRequestContext);
    }

    public PropertyKey getConfirmMessageResourceKey() {
        return _confirmMessageResourceKey;
    }

    public void setConfirmMessageResourceKey(PropertyKey inConfirmMessageResourceKey) {
        _confirmMessageResourceKey = inConfirmMessageResourceKey;
    }

    public void setConfirmMessageResourceKey(String inConfirmMessageResourceKey) {
        _confirmMessageResourceKey = PropertyKeyFactory.valueOf(inConfirmMessageResourceKey);
    }

    public String getOnclick() {
        return _onclick;
    }

    public void setOnclick(String inOnclick) {
        _onclick = inOnclick;
    }

    /**
     * The mark is written into the form's "mark" input before the click submits, so the action can
     * tell which element was clicked.
     */
    public String getMark() {
        return _mark;
    }

    public void setMark(String inMark) {
        _mark = inMark;
    }

    /**
     * @param inName the name a tag gives the button
     */
    public void setName(String inName) {
        _name = inName;
    }

    public String getAccessKey() {
        return _accessKey;
    }

    public void setAccessKey(String inAccessKey) {
        _accessKey = inAccessKey;
    }

    private ClickElementAppearance _appearance;
    private PropertyKey _labelResourceKey;
    private String _destinationPage;
    private String _target;
    private boolean _default;
    private boolean _submit;
    private boolean _disabled;
    private AppUri _imagePath;
    private AppUri _imageMouseOverPath;
    private PropertyKey _confirmMessageResourceKey;
    private String _onclick;
    private String _mark;
    private String _accessKey;
    private String _name;
}
