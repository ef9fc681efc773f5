package com.talbero.framework.web.metafields;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.metafields.entity.MetafieldEntity;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.presentation.util.FormModel;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;
import com.talbero.framework.web.util.CrudForm;
import com.talbero.framework.web.util.FormValidator;
import com.talbero.framework.web.util.HiddenInputs;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Given a CrudForm, check that required fields have a value. <p/> A field is required if the metafield dictionary
 * says it requires validation.
 *
 */
public class MetafieldDictionaryFormValidator implements FormValidator {

	protected MetafieldDictionaryFormValidator(IMetafieldDictionary inMetafieldDictionary) {
		_metafieldDictionary = inMetafieldDictionary;
	}

  private static MetafieldDictionaryFormValidator _instance;

	public static synchronized FormValidator getInstance(IMetafieldDictionary inMetafieldDictionary) {
    if (_instance == null || _instance.getMetafieldDictionary() != inMetafieldDictionary) {
      _instance = new MetafieldDictionaryFormValidator(inMetafieldDictionary);
    }
		return _instance;
	}

	public IMetafieldDictionary getMetafieldDictionary() {
		return _metafieldDictionary;
	}

	/**
	 * Validation is only performed for POST requests.
	 * @param inForm
	 * @param inMapping
	 * @param inHttpServletRequest
	 * @return true if the request method is POST
	 */
	public boolean shouldValidate(HiddenInputs inForm, ActionMapping inMapping, HttpServletRequest inHttpServletRequest) {
        return StringUtils.equalsIgnoreCase(inHttpServletRequest.getMethod(), "POST");
	}

	/**
	 * {@inheritDoc}
     */
	@Override
	public void checkRequiredFields(HttpServletRequest inRequest, CrudForm inCrudForm, ActionErrors inOutErrors) {
		WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);
		FormModel formModel = inCrudForm.getFormModel();
		FieldChanges fieldChanges = inCrudForm.getMasterFieldChanges();
		checkRequiredFields(null, formModel, fieldChanges, inOutErrors, wrc);
	}    	

	/**
	 * {@inheritDoc}
     */
	@Override
	public void checkRequiredFields(CrudForm inCrudForm, final EntityId inEntityId, final ActionErrors inOutErrors, final WebRequestContext inContext) {
		FormModel formModel = inCrudForm.getFormModel();
		FieldChanges fieldChanges = inCrudForm.getMasterFieldChanges();
		checkRequiredFields(inEntityId, formModel, fieldChanges, inOutErrors, inContext);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void checkGKeyPresent(final CrudForm inCrudForm, final EntityId inEntityId, final ActionErrors inOutErrors, final WebRequestContext inContext) {
		final IMetafieldDictionary dictionary = inContext.getIMetafieldDictionary();
		MetafieldEntity entity = dictionary.getEntityEntry(inEntityId);
		MetafieldId id = entity.getPrimaryId();
		FormModel formModel = inCrudForm.getFormModel();
		FieldChanges fieldChanges = inCrudForm.getMasterFieldChanges();
		boolean valueWillBeNullAfterwards = willFieldBeNullAfterChange(id, fieldChanges, formModel) && willFieldBeNullAfterChange(MetafieldId.PRIMARY_KEY, fieldChanges, formModel);

		if (valueWillBeNullAfterwards) {
			PropertyKey fieldNameKey = dictionary.findFieldLongLabelKey(id);
			MessageTranslator mt = inContext.getMessageTranslator();
			String fieldName = mt.getMessage(fieldNameKey);
			ActionError err = new ActionError(FrameworkPropertyKeys.VALIDATION__REQUIRED_FIELD.getKey(), fieldName);
			inOutErrors.add(id.getFieldId(), err);
		}

	}


	/**
	 * Perform the check for all fields on the given form: any field that requires validation (other than the primary
	 * key) and would be left blank is reported as an error.
	 *
	 * @param inEntityId            The entity we're editing on this form; its primary key is not checked. May be null.
	 * @param inInitialModel        The form that we're checking. The values in this data structure represent the current
	 *                              view, before modifications made by the user.
	 * @param inFieldsChangedByUser a list of FieldChanges, representing the modifications made by the user, that cannot
	 *                              be represented by the union of the Map for the fields in the FormModel.
	 */
	private void checkRequiredFields(EntityId inEntityId,
	                                 FormModel inInitialModel,
	                                 FieldChanges inFieldsChangedByUser,
	                                 ActionErrors inOutErrors,
	                                 WebRequestContext inContext) {
		MessageTranslator mt = inContext.getMessageTranslator();
		IMetafieldDictionary md = inContext.getIMetafieldDictionary();
		MetafieldId primaryKey = null;
		if (inEntityId != null) {
			final IMetafieldDictionary dictionary = inContext.getIMetafieldDictionary();
			MetafieldEntity entity = dictionary.getEntityEntry(inEntityId);
			primaryKey = entity.getPrimaryId();
		}
		for (Iterator iterator = inInitialModel.getFormMaster().getFieldIterator(); iterator.hasNext();) {
			String fieldId = (String) iterator.next();
			MetafieldId id = MetafieldIdFactory.valueOf(fieldId);
			if (_metafieldDictionary.isFieldValidationRequired(id) && !id.equals(primaryKey) && !id.equals(MetafieldId.PRIMARY_KEY)) {
				boolean valueWillBeNullAfterwards = willFieldBeNullAfterChange(id, inFieldsChangedByUser, inInitialModel);
				if(valueWillBeNullAfterwards) {
					PropertyKey fieldNameKey = md.findFieldLongLabelKey(id);
					String fieldName = mt.getMessage(fieldNameKey);
					ActionError err = new ActionError(FrameworkPropertyKeys.VALIDATION__REQUIRED_FIELD.getKey(), fieldName);
					inOutErrors.add(fieldId, err);
				}
			}
		}
	}

	private boolean willFieldBeNullAfterChange(final MetafieldId inFieldId, final FieldChanges inFieldsChangedByUser, final FormModel inInitialModel) {
		FieldChange change = inFieldsChangedByUser.getFieldChange(inFieldId);
		boolean valueWillBeNullAfterwards;
		if (change == null) {
			boolean oldValueNull;

			if (inInitialModel.getFieldValue(inFieldId) == null) {
				oldValueNull = true;
			} else {
				oldValueNull = CarinaUtils.isBlank(inInitialModel.getFieldValue(inFieldId).toString());
			}
			valueWillBeNullAfterwards = oldValueNull;
		} else {
			Object newValue = change.getNewValue();
			valueWillBeNullAfterwards = newValue == null || CarinaUtils.isBlank(newValue.toString());
		}
		return valueWillBeNullAfterwards;
	}

	private final IMetafieldDictionary _metafieldDictionary;
	private static final Logger LOGGER = Logger.getLogger(MetafieldDictionaryFormValidator.class);
}
