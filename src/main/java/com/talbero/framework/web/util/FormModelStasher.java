package com.talbero.framework.web.util;

import com.talbero.framework.presentation.util.FormModel;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps the form models pages were shown with in the user's session, each under a key that its page posts back, so
 * that a submit can find what the user changed. The session keeps the last MAX_MODELS of them.
 */
public class FormModelStasher {

    private FormModelStasher() {
    }

    public static void stashInitialValues(HttpServletRequest inRequest, String inKey, FormModel inFormModel) {
        getModels(inRequest.getSession()).put(inKey, inFormModel);
    }

    @Nullable
    public static FormModel getInitialModel(HttpServletRequest inRequest, String inKey) {
        return getModels(inRequest.getSession()).get(inKey);
    }

    @SuppressWarnings("unchecked")
    private static synchronized Map<String, FormModel> getModels(HttpSession inSession) {
        Map<String, FormModel> models = (Map<String, FormModel>) inSession.getAttribute(KEY);
        if (models == null) {
            models = new LinkedHashMap<String, FormModel>() {
                protected boolean removeEldestEntry(Map.Entry<String, FormModel> inEldest) {
                    return size() > MAX_MODELS;
                }
            };
            inSession.setAttribute(KEY, models);
        }
        return models;
    }

    public static final int MAX_MODELS = 20;
    private static final String KEY = "framework.initialFormModels";
}
