package com.talbero.framework.web.html.view.lov;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.LovExtraEntry;
import com.talbero.framework.metafields.Metafield;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.LovFactory;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.html.view.WidgetBase;

import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Common state for widgets that take their choices from a LOV: the factory that supplies it, the
 * key that names it and an optional extra entry. Whether input is split into several values is
 * fixed at construction.
 */
public abstract class LovWidgetBase extends WidgetBase implements LovAware {

    protected LovFactory _lovFactory;
    protected LovExtraEntry _extraEntry;
    protected LovKey _lovKey;
    protected Lov _lov;
    private final boolean _multiSelect;

    /**
     * This constructor can be called to build a widget for multiple inputs
     *
     * @param inMultiSelect Whether the lovwidget accepts multiple inputs
     */
    protected LovWidgetBase(boolean inMultiSelect) {
        _multiSelect = inMultiSelect;
    }

    public void setLovExtraEntry(LovExtraEntry inExtraEntry) {
        _extraEntry = inExtraEntry;
    }

    public void setLovKey(LovKey inLovKey) {
        _lovKey = inLovKey;
    }

    @Deprecated
    public void setLovKey(String inLovKey) {
        _lovKey = LovKeyFactory.valueOf(inLovKey);
    }

    public void setLovFactory(LovFactory inLovFactory) {
        _lovFactory = inLovFactory;
    }

    @Nullable
    protected Lov getLov(WebRequestContext inRequestContext) {
        // A preset LOV takes priority. Otherwise the factory is asked on every call, so the
        // fetched LOV is not kept.
        if (_lov != null) {
            return _lov;
        }
        if (_lovFactory != null) {
            return _lovFactory.fetchLov(_lovKey, inRequestContext);
        }
        // Null when neither a LOV nor a factory has been set, so callers must allow for it.
        return null;
    }

    /**
     * @param inRequestContext        Fetch lov based on this webrequest context.
     * @param inMetafieldDictionary   Global metafield dictionary.
     * @param inMetafield             The metafield this value applies to.
     * @param inMetafieldId           The id of the field.
     * @param inValue                 The input value.
     * @return the converted value, or an array of converted values for a multi-select widget
     * @throws com.talbero.framework.util.BizViolation
     *
     */
    @Nullable
    public Object validateAndConvert(RequestContext       inRequestContext,
                                     IMetafieldDictionary inMetafieldDictionary,
                                     Metafield            inMetafield,
                                     MetafieldId          inMetafieldId,
                                     String               inValue) throws BizViolation {
        final Object[] conformedValue;

        // If the widget is multi value then validate every individual value
        if (_multiSelect) {
            // Empty or null input yields null, not an empty array.
            if (StringUtils.isEmpty(inValue)) {
                return null;
            } else {
                // StringTokenizer skips empty pieces and does not trim, so "A,,B" gives two tokens
                // and an array of length 2, and "A, B" gives "A" and " B".
                StringTokenizer tokenizer = new StringTokenizer(inValue, ",", false);
                conformedValue = new String[tokenizer.countTokens()];
                int i = 0;
                while (tokenizer.hasMoreTokens()) {
                    String token = tokenizer.nextToken();
                    if (StringUtils.isNotEmpty(token)) {
                        // Each token is converted on its own, so one bad value throws BizViolation
                        // for the whole input.
                        conformedValue[i++] = super.validateAndConvert(
                                inRequestContext,
                                inMetafieldDictionary,
                                inMetafield,
                                inMetafieldId,
                                token);
                    }
                }
            }
            return conformedValue;
        } else {
            return super.validateAndConvert(
                    inRequestContext,
                    inMetafieldDictionary,
                    inMetafield,
                    inMetafieldId,
                    inValue);
        }
    }

    /**
     * A key must already have been set through setLovKey; otherwise this throws
     * NullPointerException.
     */
    protected String getLovKey() {
        return _lovKey.getKey();
    }
}
