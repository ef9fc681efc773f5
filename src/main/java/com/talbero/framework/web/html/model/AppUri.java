package com.talbero.framework.web.html.model;

import com.talbero.framework.web.context.WebRequestContext;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * The address of a resource of the web application, given relative to the context root or relative
 * to the images of the skin. A context-relative path wins when both are set.
 */
public class AppUri {

    public AppUri() {
    }

    public AppUri(AppUri inAppUri) {
        _contextRelativePath = inAppUri._contextRelativePath;
        _skinRelativePath = inAppUri._skinRelativePath;
    }

    public String getContextRelativePath() {
        return _contextRelativePath;
    }

    public void setContextRelativePath(String inContextRelativePath) {
        _contextRelativePath = inContextRelativePath;
    }

    public String getSkinRelativePath() {
        return _skinRelativePath;
    }

    public void setSkinRelativePath(String inSkinRelativePath) {
        _skinRelativePath = inSkinRelativePath;
    }

    public boolean isSet() {
        return StringUtils.isNotEmpty(_contextRelativePath) || StringUtils.isNotEmpty(_skinRelativePath);
    }

    /**
     * For example "/app" with the skin path "buttons/add.gif" gives "/app/common/images/buttons/add.gif".
     *
     * @return the path of the resource on the server, or null when no path is set
     */
    @Nullable
    public String getUri(WebRequestContext inRequestContext) {
        if (StringUtils.isNotEmpty(_contextRelativePath)) {
            return inRequestContext.getContextPath() + _contextRelativePath;
        }
        if (StringUtils.isNotEmpty(_skinRelativePath)) {
            return inRequestContext.getContextPath() + SKIN_IMAGES + _skinRelativePath;
        }
        return null;
    }

    private static final String SKIN_IMAGES = "/common/images/";

    private String _contextRelativePath;
    private String _skinRelativePath;
}
