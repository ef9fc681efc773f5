package com.talbero.framework.web.html.view.lov;

import com.talbero.framework.metafields.LovExtraEntry;
import com.talbero.framework.web.context.WebRequestContext;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Remembers, for the page a request renders, which lists of values were already written into it as
 * script arrays and under which name, so later fields of the same list and extra entry reuse the
 * array.
 */
public final class LovsOnPageCache {

    private LovsOnPageCache() {
    }

    public static boolean hasLovBeenWritten(WebRequestContext inRequestContext, String inLovKey, LovExtraEntry inExtraEntry) {
        return getWritten(inRequestContext).containsKey(key(inLovKey, inExtraEntry));
    }

    public static void setLovHasBeenWritten(WebRequestContext inRequestContext, String inLovKey, LovExtraEntry inExtraEntry,
                                            String inJavaScriptName) {
        getWritten(inRequestContext).put(key(inLovKey, inExtraEntry), inJavaScriptName);
    }

    /**
     * @return the name of the script array the list was written under, or null
     */
    @Nullable
    public static String getLovJavaScriptName(WebRequestContext inRequestContext, String inLovKey, LovExtraEntry inExtraEntry) {
        return getWritten(inRequestContext).get(key(inLovKey, inExtraEntry));
    }

    private static String key(String inLovKey, LovExtraEntry inExtraEntry) {
        return inLovKey + "|" + inExtraEntry;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> getWritten(WebRequestContext inRequestContext) {
        Map<String, String> written = (Map<String, String>) inRequestContext.getRequest().getAttribute(ATTRIBUTE);
        if (written == null) {
            written = new HashMap<String, String>();
            inRequestContext.getRequest().setAttribute(ATTRIBUTE, written);
        }
        return written;
    }

    private static final String ATTRIBUTE = LovsOnPageCache.class.getName();
}
