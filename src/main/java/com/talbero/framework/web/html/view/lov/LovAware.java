package com.talbero.framework.web.html.view.lov;

import com.talbero.framework.metafields.LovExtraEntry;
import com.talbero.framework.presentation.lovs.LovFactory;
import com.talbero.framework.presentation.lovs.key.LovKey;

/**
 * Implemented by widgets that show a list of values; RenderController hands them the factory and
 * the key of the list.
 */
public interface LovAware {

    void setLovFactory(LovFactory inLovFactory);

    void setLovKey(LovKey inLovKey);

    /**
     * @param inLovKey the key string of the list
     */
    void setLovKey(String inLovKey);

    /**
     * @param inExtraEntry the entry shown before the values (none, wildcard...), may be null
     */
    void setLovExtraEntry(LovExtraEntry inExtraEntry);
}
