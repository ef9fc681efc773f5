package com.talbero.framework.web.html.view;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.Metafield;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.metafields.InputValidator;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.web.context.WebRequestContext;

import org.jetbrains.annotations.Nullable;

/**
 * Base for widgets. Input text is passed through unchanged by interpret, and validation is
 * delegated to the InputValidator for the given dictionary.
 */
public abstract class WidgetBase extends RenderBase
		implements Widget {
	// ------------------------------------------------------------
	//
	// Methods
	//
	// ------------------------------------------------------------

	@Override
	@Nullable
	public String interpret(WebRequestContext inWebRequestContext, MetafieldId inFieldId, String inValueStr) throws BizViolation {
		// No interpretation by default. The raw string comes back as is, null included.
		return inValueStr;
	}

	/**
	 * Validates and converts input parameters in one step.
	 * Relays to the appropriate Input Validator method.
	 *
	 * @param inRequestContext an instance of a request context. It's needed to be passed to the
	 *                         InputValidator.validate and BizViolation
	 * @param inMetafield      an instance of the metafield.
	 * @param inMetafieldId
	 * @param inValue          the input value
	 * @return an object holding the validated value.
	 * @throws com.talbero.framework.util.BizViolation
	 *          relays the biz violation thrown by the lower layers
	 * <br>
	 */
	@Override
	@Nullable
	public Object validateAndConvert(RequestContext inRequestContext,
	                                 IMetafieldDictionary inMetafieldDictionary,
	                                 Metafield inMetafield,
	                                 MetafieldId inMetafieldId,
	                                 String inValue) throws BizViolation {
		// The validator is chosen by the dictionary passed in, so fields from different
		// dictionaries may validate differently. Any BizViolation it throws reaches the caller.
		InputValidator validator = InputValidator.getInputValidator(inMetafieldDictionary);
		return validator.validateAndConvert(inRequestContext, inMetafield, inMetafieldId, inValue);
	}
}
