package com.talbero.framework.web.html.view.lov;

import com.talbero.framework.presentation.lovs.key.LovKey;

/**
 * A key of a list whose values change from field to field, so every field writes its own values
 * into the page instead of sharing those written before.
 */
public interface IDynamicWebLovKey extends LovKey {
}
