package com.talbero.framework.web.util;

/**
 * Marks a form bean whose page posts back the hidden inputs (action, mark, model instance key, page id, variform id,
 * submit path) that keep its state between requests.
 */
public interface HiddenInputs {
}
