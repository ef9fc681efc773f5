package com.talbero.framework.web.util;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.IndexedMetafieldId;
import com.talbero.framework.metafields.Metafield;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.metafields.InputValidator;
import com.talbero.framework.presentation.util.FormModel;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.web.actions.GenericActionPurpose;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.jdom.Element;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for forms extended from Struts action forms.
 * <p/>
 * Handles identification of changes to form data for caller
 */
@SuppressWarnings({"ClassWithTooManyMethods"})
public class FormBase extends ActionForm implements FormSubmission, FormPopulator, ListFormBeanBehavior, HiddenInputs
{

	@SuppressWarnings({"AssignmentToCollectionOrArrayFieldFromParameter", "OverridesJavaDocButNotJavadoc", "MethodWithMultipleReturnPoints"})
	public final void populateFieldChanges(WebRequestContext inRequestContext, ActionErrors inOutActionErrors)
	{
		HttpServletRequest request = inRequestContext.getRequest();
		// log the request, if so desired
		if (LOGGER.isDebugEnabled())
		{
			WebUtils.logRequestParameters(request);
		}
		// call lookupOriginalFormModel to load the initial values that were stashed in the user's session in order
		// to find the changes made.
		lookupOriginalFormModel(request);
		// A fresh change set is built on every call. Fields that fail validation are reported in
		// inOutActionErrors and left out, so the set can be partial when errors are present.
		_fieldChanges = new FieldChanges();

		// log the form data
		logFormData(request);
		try
		{
			// While this flag is set, haveChanges() returns false, so any getMasterValue() call
			// made back into this form during validation reads the current form model rather than
			// a half-built change set. The finally block clears it even when a runtime exception
			// escapes.
			_calculatingFieldChanges = true;

			// do the conversions (based on the metafields)
			InputValidator inputValidator = InputValidator.getInputValidator(_metafieldDictionary);

			// without a stashed original model, every submitted value is taken as a change
			if (_originalFormModel == null)
			{
				Iterator iterator = _formModel.getFormMaster().getFieldIterator();
				while (iterator.hasNext())
				{
					String fieldId = (String)iterator.next(); // note! fieldId can be changed later if the field is an alias!
					String updatedFieldStr = _formModel.getFormMaster().getFieldString(fieldId);
          Metafield fieldEntry = _metafieldDictionary.findMetafield(MetafieldIdFactory.valueOf(fieldId));
					if (fieldEntry != null)
					{
						try
						{
							Object updatedFieldValue = inputValidator.validateInputField(inRequestContext, this, fieldId, updatedFieldStr);
							// set the updated form model key/value
							if (fieldEntry.getAliases() != null)
							{
								// The change is keyed by the alias id, but validation above used
								// the submitted id. A BizViolation is therefore always reported
								// against the submitted id.
								fieldId = fieldEntry.getAliases().getFieldId();
							}
							FieldChange fc = new FieldChange(fieldId, updatedFieldValue);
							_fieldChanges.setFieldChange(fc);
						}
						catch (BizViolation bv)
						{
							ActionError error = MessageUtils.userMessage2ActionError(bv, request);
							inOutActionErrors.add(fieldId, error);
							MessageUtils.stickErrInfoInRequest(request, bv);
						}
					}
					else
					{
						// A field with no metafield is passed through unvalidated, using the form
						// model's stored value rather than its string form.
						FieldChange fc = new FieldChange(fieldId, _formModel.getFieldValue(fieldId));
						_fieldChanges.setFieldChange(fc);
					}
				}
			}
			else
			{
				// The TreeSet sorts the field ids and merges ids found in both models, so each
				// field is compared exactly once. The primary key id is left out from the original
				// side but is still processed if it was submitted.
				Set<String> fieldSet = new TreeSet<String>();

				// we have an original form model, which has all the original fields.
				// add the original fields to the list of fields that might be in our changed list
				Iterator<String>iterator = _originalFormModel.getFormMaster().getFieldIterator();
				while (iterator.hasNext())
				{
					String fieldId = iterator.next();
					if(!StringUtils.equals(MetafieldId.PRIMARY_KEY.getFieldId(), fieldId))
					fieldSet.add(fieldId);
				}

				// add all the updated fields to the list of fields that might be in our changed list
				iterator = _formModel.getFormMaster().getFieldIterator();
				while (iterator.hasNext())
				{
					fieldSet.add(iterator.next());
				}

				// now we are set to process all the fields
				for (String fieldId: fieldSet)
				{
					// get the original value (old)
					Object originalFieldValue = _originalFormModel.getFormMaster().getFieldValue(fieldId);
					// get the value from the user
					String updatedFieldStr = _formModel.getFormMaster().getFieldString(fieldId);

					// see if we even want to process
					boolean isOriginalEmpty = originalFieldValue == null || originalFieldValue instanceof String && StringUtils.isEmpty((String)originalFieldValue);
					// A field that was empty before and was not submitted at all is skipped. A
					// field that was non-empty and is now missing goes on to validation with a
					// null string.
					if (isOriginalEmpty && updatedFieldStr == null)
					{
						continue;
					}

					// find the metafield
					try
					{
						MetafieldId metafieldId = MetafieldIdFactory.valueOf(fieldId);
						Metafield fieldEntry = _metafieldDictionary.findMetafield(metafieldId);
						if (fieldEntry != null)
						{
							Object updatedFieldValue = inputValidator.validateInputField(inRequestContext, this, fieldId, updatedFieldStr);
							boolean valuesDiffer = doValuesDiffer(fieldEntry, fieldId, originalFieldValue, updatedFieldValue);
							if (valuesDiffer)
							{
								// set the updated form model key/value
								if (fieldEntry.getAliases() != null)
								{
									fieldId = fieldEntry.getAliases().getFieldId();
								}
								_fieldChanges.setFieldChange(new FieldChange(fieldId, originalFieldValue, updatedFieldValue));
							}
						}
						else
						{
							// A field with no metafield is recorded as a change without any
							// comparison. An unchanged value for it still shows up as a change
							// here.
							_fieldChanges.setFieldChange(new FieldChange(fieldId, originalFieldValue, updatedFieldStr));
						}
					}
					catch (BizViolation bv)
					{
						ActionError error = MessageUtils.userMessage2ActionError(bv, request);
						inOutActionErrors.add(fieldId, error);
						MessageUtils.stickErrInfoInRequest(request, bv);
					}
				}
			}
		}
		finally
		{
			// This must run on every exit, including unchecked exceptions from validation or
			// number parsing. Otherwise haveChanges() would stay false for the rest of the form's
			// life.
			_calculatingFieldChanges = false;
		}
	}

	/**
	 * Compares old/new values based on type.
	 *
	 * @param inMetafield metafield for this old/new value
	 * @param inFieldId field id we are comparing
	 * @param inOldValue old value
	 * @param inNewValue new value
	 * @return true, if the values differ
	 */
	boolean doValuesDiffer(@Nullable Metafield inMetafield, String inFieldId, Object inOldValue, Object inNewValue)
	{
		// Null and the empty string count as equal, so "" against null is not a change. A null new
		// value against any non-String old value is always a change.
		if (inOldValue == null)
		{
			if (inNewValue instanceof String)
			{
				return StringUtils.isNotEmpty((String)inNewValue);
			}
			else
			{
				return inNewValue != null;
			}
		}
		if (inNewValue == null)
		{
			if (inOldValue instanceof String)
			{
				return StringUtils.isNotEmpty((String)inOldValue);
			}
			else
			{
				return true;
			}
		}
		if (inOldValue instanceof String && inNewValue instanceof String)
		{
			return !StringUtils.equals((String)inOldValue, (String)inNewValue);
		}
		// Arrays are compared element by element with equals, so two arrays with equal contents in
		// the same order do not differ.
		if (inOldValue instanceof Serializable[] && inNewValue instanceof Serializable[])
		{
			return !Arrays.equals((Serializable[])inOldValue, (Serializable[])inNewValue);
		}

		// Once both values are non-null, values of the same class are compared with equals(). Only
		// values of different classes go on to the measured or conversion paths below.
		if (inOldValue.getClass() == inNewValue.getClass())
		{
			return !ObjectUtils.equals(inOldValue, inNewValue);
		}

		// measured values may come with different classes, so compare their text
		if (inMetafield != null && inMetafield.getMeasured() != null)
		{
			// A measured old and new value of different classes are compared by their toString()
			// text.
			return !StringUtils.equals(inOldValue.toString(), inNewValue.toString());
		}
		LOGGER.debug("doValuesDiffer(): Something may be wrong, because data types differ (old/new):"
		             + inOldValue.getClass().getName() + "/" + inNewValue.getClass().getName());
		// we have to worry about data types!
		Object newConverted = convertToClass(inNewValue, inOldValue.getClass());

		return !ObjectUtils.equals(inOldValue, newConverted);
	}

	/**
	 * convert to expected type, currently best effort
	 *
	 * @param inObject we are to convert
	 * @param inExpectedClass to what
	 * @return object of that type
	 */
	@Nullable
	protected Object convertToClass(Object inObject, Class inExpectedClass)
	{
		// Long, Double and date targets cast inObject to String. Any other non-matching type
		// throws ClassCastException. A non-numeric string throws NumberFormatException from the
		// constructor. Neither exception is caught here.
		if (inExpectedClass.isInstance(inObject))
		{
			return inObject;
		}

    if (inExpectedClass == Long.class)
    {
      return new Long((String)inObject);
    }
    if (inExpectedClass == Double.class)
    {
      return new Double((String)inObject);
    }

    // Parsing uses the default-locale DateFormat, first as date and time and then as date only.
    // The result is a java.util.Date even when a java.sql.Date or Timestamp was requested.
    if (inExpectedClass == Date.class || inExpectedClass == java.sql.Date.class   || inExpectedClass == Timestamp.class)
    {
      // try assuming datetime
      DateFormat df = DateFormat.getDateTimeInstance();
      try
      {
        return df.parse((String)inObject);
      }
      catch (Exception e)
      {
        if (LOGGER.isDebugEnabled())
        {
          LOGGER.debug(e);
        }
      }
      df = DateFormat.getDateInstance();  // we wanted a date, give them one
      try
      {
        return df.parse((String)inObject);
      }
      catch (Exception e)
      {
        if (LOGGER.isDebugEnabled())
        {
          LOGGER.debug(e);
        }
      }
      // else return null
      return null;
    }
    // For any other class an error is logged and the text form is returned. Compared against a
    // non-String old value, that text makes the field count as changed.
    if (inExpectedClass != String.class)
    {
      LOGGER.error("Unknown expected class " + inExpectedClass.getName());
    }
    // else
    return inObject.toString();
	}

  /**
   * setCancel is used when a cancel action marks us as cancelled.
   */
  @Deprecated
  public void setCancel(String inCancel)
  {
    // The argument is ignored; any call at all marks the form cancelled.
    _cancel = true;
  }

  /**
   * isCancelled used for a checker. If true, then we need to stop processing anything.
   *
   * @return true if cancelled.
   */
  public boolean isCancelled()
  {
    // The form counts as cancelled either through the cancel mark or through the flag set by
    // setCancel.
    if (StringUtils.equals(getMark(), CANCEL_MARK))
    {
      return true;
    }
    return _cancel;
  }

  /**
   * Clear the cancel mark.
   */
  public void resetCancel()
  {
    _cancel = false;
  }


  /**
   * Resets the form when called to requery.  Faster.
   */
  public void resetForRequery()
  {
    // drop the current and original models so the requery starts from scratch
    _formModel = new FormModel();
    _fieldChanges = null;
    _originalFormModel = null;
  }

  /**
   * Method reset resets the ActionForm.
   */
  public void reset(ActionMapping inMapping, HttpServletRequest inRequest)
  {
    if (LOGGER.isDebugEnabled())
    {
      LOGGER.debug("FormBase.reset called when action = " + getAction());
    }
    // we MUST set the _formModel to something! lets not depend on the instanceKey
    {
      _formModel = new FormModel();
      _fieldChanges = null;
      _originalFormModel = null;
    }

    _bizResponse = null;

    _tableHtml = null;

    _action = null;
    _mark = null;
    _modelInstanceKey = null;
    _pageId = null;
    _variformId = null;
    _wizardPageNumber = 0;
    // If this value survived into a request that did not submit, wasFormSubmitted() would report a
    // submit.
    _formSubmit = null;  // essential!

    _viewPath = null;
    _submitToPath = null;
    // Kept so that lookupOriginalFormModel(null) can still reach the session later.
    _lastRequest = inRequest;
    // _returnPath --last one wins

    // reset cancellation, so we can return to the list (cancel) over and over
    resetCancel();

    // The metafield dictionary is taken again from each request's context, so field lookups follow
    // the current request.
    WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);
    IMetafieldDictionary mfdi = wrc.getIMetafieldDictionary();
    setMetafieldDictionary(mfdi);

    // The set is emptied rather than dropped, so it is reused across requests.
    if (_temporaryIds != null)
    {
      _temporaryIds.clear();
    }
  }

  // Cleared first so that an earlier submit's model is never reused. When no key is set, or
  // nothing is stashed under it, the model stays null and populateFieldChanges treats every
  // submitted value as a change.
  private void lookupOriginalFormModel(HttpServletRequest inRequest)
  {
    _originalFormModel = null;

    // look up the initial values. lack of an instanceKey or the failure to find it means there are no changes, or this form
    // was just set from the object.
    String initialFormModelKey = getModelInstanceKey();
    if (!StringUtils.isEmpty(initialFormModelKey))
    {
      FormModel initialModel = null;
      if (inRequest != null)
      {
        initialModel = FormModelStasher.getInitialModel(inRequest, initialFormModelKey);
      }
      else if (_lastRequest != null)
      {
        // With no request given, the request remembered by reset() is used instead. getValue
        // relies on this by passing null.
        initialModel = FormModelStasher.getInitialModel(_lastRequest, initialFormModelKey);
      }

      if (initialModel != null)
      {
        _originalFormModel = initialModel;
      }
      else
      {
        LOGGER.error("validate: model not found in user session, user");
      }
    }
  }

  /**
   * Property formCollection.
   * <p/>
   * We have a collection IF formBase is in here for a multi-record. Otherwise, see formVao for the data.
   *
   * @param inVOs list of data
   */
  @Deprecated
  public void setFormCollection(List inVOs)
  {
    _formModel.setFormCollection(inVOs);
  }

  /**
   * getFormCollection returns list of data
   */
  @Deprecated
  public List getFormCollection()
  {
    return _formModel.getFormCollection();
  }

  @SuppressWarnings({"AssignmentToCollectionOrArrayFieldFromParameter"})
  @Deprecated
  public void appendToFormModel(ValueObject inVAO)
  {
    if (_formModel.getFormMaster() == null)
    {
      LOGGER.error("appendToFormModel: existing model is null");
      // With no master yet, the given object becomes the master instead of being appended.
      _formModel.setFormMaster(inVAO);
    }
    else
    {
      _formModel.getFormMaster().appendValueObject(inVAO);
    }
  }

  /**
   * Mark a field name as a temporary value. Do not process for return to the server!
   *
   * @param inFieldId current field
   */
  public void markAsTemporaryValue(String inFieldId)
  {
    if (_temporaryIds == null)
    {
      // The set is created lazily, on the first field that is marked temporary.
      _temporaryIds = new HashSet<String>(1);
    }
    _temporaryIds.add(inFieldId);
  }

  /**
   * updateMap is a copy of the field data of the form master, by field id.
   */
  @Deprecated
  public Map getUpdateMap()
  {
    if (_formModel.getFormMaster() == null)
    {
      LOGGER.error("getUpdateMap called, but _formModel is null(?)");
      // An empty map is returned when there is no master, so callers never receive null.
      return new HashMap();
    }
    return _formModel.getFormMaster().getValueMapCopy();
  }

  // FormPopulator
  /*
  setValue
  add replace a key value, string means to convert when using
  */
  public void setValue(String inKey, Object inValue)
  {
    // An empty or null key is logged and ignored. Every accepted value is logged at info level.
    if (StringUtils.isEmpty(inKey))
    {
      LOGGER.error("setValue: called with null/empty key");
      return;
    }
    _formModel.setFieldValue(inKey, inValue);
    LOGGER.info("setValue: " + inKey + " set to '" + inValue + "'");
  }


  /**
   * This getter is called from web pages to access field data for a detail record.
   *
   * If the field is not found in the existing form, its alias is tried, then
   * the stashed form model.
   *
   * @param inFieldId the field identifier
   * @return data object or null, if id not found
   */
  @Deprecated
  @Nullable
  public Object getValue(String inFieldId)
  {
    // Lookup order is the current value, then the current value under the field's alias, then the
    // stashed original, then getMasterValue().
    Object o = _formModel.getFieldValue(inFieldId);
    if (o != null)
    {
      return o;
    }

    // there was no hit, try looking up the field alias
    if (_metafieldDictionary != null)
    {
      Metafield mf = _metafieldDictionary.findMetafield(MetafieldIdFactory.valueOf(inFieldId));
      if (mf != null)
      {
        MetafieldId aid = mf.getAliases();
        if (aid != null)
        {
          Object ao = _formModel.getFieldValue(aid.getFieldId());
          if (ao != null)
          {
            return ao;
          }
        }
      }
    }

    if (_originalFormModel == null)
    {
      // When called with a null request, the lookup falls back to the request remembered by
      // reset().
      lookupOriginalFormModel(null); // if we were just set from vao, last request here is ok
    }
    if (_originalFormModel != null)
    {
      Object v = _originalFormModel.getFieldValue(inFieldId);
      if (v != null)
      {
        return v;
      }
    }

    return getMasterValue(inFieldId);
  }

  /**
   * This is the getter called from web pages to access a fieldId.
   *
   * Gets the object from getValue, then prints it using toString().
   *
   * @param inKey value key
   * @return string for value
   */
  @Deprecated
  @Nullable
  public String getValueAsString(String inKey)
  {
    Object fieldValue = getValue(inKey);
    if (fieldValue != null)
    {
      return fieldValue.toString();
    }
    return null;
  }

  public void setPrimaryDataTable(Element inDataTable)
  {
    _formModel.setPrimaryDataTable(inDataTable);
  }

  public Element getPrimaryDataTable()
  {
    return _formModel.getPrimaryDataTable();
  }

  /**
   * Stash the initial form data. Called from endEnterPopulate.
   *
   * @param inRequest web request.
   */
  public void stashInitialFormData(HttpServletRequest inRequest)
  {
    // A new key is made on every stash and kept on the form, so the next submit looks up this
    // stash and not an older one.
    String key = WebUtils.createNewAlphanumericKey();
    setModelInstanceKey(key);
    FormModelStasher.stashInitialValues(inRequest, key, _formModel);
  }

  /**
   * Get the field changes found when the user submitted the form.
   *
   * @return map of field id to new value.
   * @deprecated -- use getMasterFieldChanges().getBriefPropertyMap() instead when they get to the BaseAction
   */
  @Deprecated
  public Map getFieldsChangedByUserAsMap()
  {
    // Requires populateFieldChanges to have run first. Before that, _fieldChanges is null and this
    // call throws NullPointerException.
    Map changes = new HashMap(_fieldChanges.getFieldChangeCount());
    for (Iterator iterator = _fieldChanges.getIterator(); iterator.hasNext();)
    {
      FieldChange change = (FieldChange)iterator.next();
      changes.put(change.getFieldId(), change.getNewValue());
    }
    return changes;
  }

  /**
   * Get the field changes, without those of fields marked as temporary.
   *
   * @return fields changed by the user
   */
  public FieldChanges getMasterFieldChanges()
  {
    if (_fieldChanges == null)
    {
      // Change sets exist only after populateFieldChanges and are cleared by reset() and
      // resetForRequery(), so calling this outside that window throws.
      throw new IllegalStateException();
    }
    FieldChanges fcs = new FieldChanges(_fieldChanges);
    if (_temporaryIds != null && !_temporaryIds.isEmpty())
    {
      for (String id : _temporaryIds)
      {
        // the value stays in the form master; only the change is dropped
        fcs.removeFieldChange(MetafieldIdFactory.valueOf(id));
      }
    }
    return fcs;
  }

  public void appendNonChangedFields(FieldChanges inOutFieldChanges)
  {
    ValueObject vao = getFormModel().getFormMaster();
    for (Iterator iterator = vao.getEntryIterator(); iterator.hasNext();)
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      String fieldId = (String)entry.getKey();
      Object fieldValue = entry.getValue();
      // The check uses the field id as stored in the form master, while the change added below may
      // be keyed by its alias.
      if (!inOutFieldChanges.hasFieldChange(MetafieldIdFactory.valueOf(fieldId)))
      {
        // we do not have it in the list, so it has to be new, and hence it is a value we want to go out to the server
        Metafield mf = _metafieldDictionary.findMetafield(MetafieldIdFactory.valueOf(fieldId));
        if (mf != null && mf.getAliases() != null)
        {
          fieldId = mf.getAliases().getFieldId();
        }
        // Fields added here carry only a new value and no original value.
        FieldChange fc = new FieldChange(fieldId, fieldValue);
        inOutFieldChanges.setFieldChange(fc);
      }
    }
   }

  /**
   * Get value of field in master form. This gets the new value if a change was made.
   *
   * @param inFieldId field we want.
   * @return change if one is found, null otherwise (again, if changed to null return null!) Return the current value, be it changed or any value put there
   * during submit processing.
   */
  @Nullable
  public Object getMasterValue(String inFieldId)
  {
    // During submit processing with changes found, the value is the change's new value, then the
    // original model's value, then null. In that case the current form model is never consulted.
    if (getState() == ActionFormState.SUBMITTED_PAGE)
    {
      if (haveChanges())
      {
        FieldChange change = _fieldChanges.getFieldChange(MetafieldIdFactory.valueOf(inFieldId));
        if (change != null)
        {
          return change.getNewValue();
        }
        else
        {
          // if there is no change, use the value from the original model (which usually
          // is the current model value)
          FormModel ofm = _originalFormModel;
          if (ofm != null && ofm.isFieldPresent(inFieldId))
          {
            return ofm.getFieldValue(inFieldId);
          }
          return null;
        }
      }
      else
      {
        // This covers the time before populateFieldChanges, while it runs, and when no field
        // differed. Control falls through to the current form model.
        LOGGER.warn("Asking for a field when we haven't yet found any changes.");
      }
    }

    // else, we are just entering task, so simple get the value from the model
    return _formModel.getFieldValue(inFieldId);
  }

  @Nullable
  public String getMasterValueAsString(String inFieldId)
  {
   Object o = getMasterValue(inFieldId);
    if (o != null)
    {
      if (o instanceof String)
      {
        return (String)o;
      }
      else
      {
        return  o.toString();
      }
    }
    return null;
  }

  public boolean isMasterValueChanged(String inFieldId)
  {
    if (haveChanges())
    {
      return (_fieldChanges.getFieldChange(MetafieldIdFactory.valueOf(inFieldId)) != null);
    }
    else
    {
      return false;
    }
  }

  public void setMasterValue(String inFieldId, Object inValue)
  {
    // A wrong state is only logged; the value is set anyway. The same applies to setMasterValues
    // and addMasterValues.
    if (getState() != ActionFormState.ENTERING_PAGE)
    {
      LOGGER.error("setMasterValue() is in the wrong state (" + getState() + ") for changing values.");
    }
    setValue(inFieldId, inValue);
  }

  public void setMasterValues(ValueObject inValueObject)
  {
    if (getState() != ActionFormState.ENTERING_PAGE)
    {
      LOGGER.error("setMasterValues() is in the wrong state for changing values.");
    }
    _formModel.setFormMaster(inValueObject);
  }

  public void addMasterValues(ValueObject inValueObject)
  {
    if (getState() != ActionFormState.ENTERING_PAGE)
    {
      LOGGER.error("addMasterValues() is in the wrong state for changing values.");
    }
    _formModel.addValues(inValueObject);
  }


  /**
   * Returns the original value from the entering state that may have changed in the web field.
   *
   * @param inFieldId we seek.
   * @return original value
   */
  @Nullable
  public Object getMasterOriginalValue(String inFieldId)
  {
    FormModel originalModel = _originalFormModel;
    if (originalModel != null && originalModel.isFieldPresent(inFieldId))
    {
      Object originalValue = originalModel.getFieldValue(inFieldId);
      if (originalValue != null)
      {
        return originalValue;
      }
    }
    return null;
  }


  /**
   * Indicates if this field was present in the submitted values. Just because it was sent back in doesn't mean it has changed.
   *
   * @param inFieldId -- qualified name
   * @return true if it was sent back in
   */
  public boolean isMasterValueSubmitted(String inFieldId)
  {
    // A field submitted with a null value counts as not submitted.
    return _formModel.getFieldValue(inFieldId) != null;
  }

  /**
   * This method differs from the detail from the master in that it is field in the grid, not a "master" field being concatenated in a master/detail list.
   *
   * @param inIndex row zero-based index
   * @param inFieldId -- simple, short field name
   * @return value
   */
  @Nullable
  public Object getDetailValue(int inIndex, String inFieldId)
  {
    // Detail fields are read through the master accessors under their indexed qualified name.
    return getMasterValue(IndexedMetafieldId.encodeToQualifiedName(inFieldId, inIndex));
  }

  @Nullable
  public Object getDetailOriginalValue(int inIndex, String inFieldId)
  {
    return getMasterOriginalValue(IndexedMetafieldId.encodeToQualifiedName(inFieldId, inIndex));
  }

  public boolean isDetailValueChanged(int inIndex, String inFieldId)
  {
    return isMasterValueChanged(IndexedMetafieldId.encodeToQualifiedName(inFieldId, inIndex));
  }

  public boolean isDetailValueSubmitted(int inIndex, String inFieldId)
  {
    return isMasterValueSubmitted(IndexedMetafieldId.encodeToQualifiedName(inFieldId, inIndex));
  }

  @Nullable
  public String getDetailValueAsString(int inIndex, String inFieldId)
  {
    return getMasterValueAsString(IndexedMetafieldId.encodeToQualifiedName(inFieldId, inIndex));
  }

  public IMetafieldDictionary getMetafieldDictionary()
  {
    return _metafieldDictionary;
  }

  public void setMetafieldDictionary(IMetafieldDictionary inMetafieldDictionary)
  {
    _metafieldDictionary = inMetafieldDictionary;
  }

  ///////////////////////////////////////////////////////////////////////////
  ///////////                Helpers for State                  /////////////
  ///////////////////////////////////////////////////////////////////////////
  private boolean haveChanges()
  {
    // This is false while changes are being calculated, before the first populate, and when no
    // field differed.
    return !_calculatingFieldChanges && _fieldChanges != null && _fieldChanges.getFieldChangeCount() > 0;
  }

  /*
  Called before the form is populated. This just sets the action and the state
   */
  public void beginEnterPopulate(GenericActionPurpose inAction, RequestContext inRequest)
  {
    // Query key and return path are overwritten only by non-empty request parameters, so values
    // from earlier requests are kept otherwise.
    if (StringUtils.isNotEmpty(inRequest.getParameter("queryKey")))
    {
      setQueryKey(inRequest.getParameter("queryKey"));
    }
    if (StringUtils.isNotEmpty(inRequest.getParameter("returnPath")))
    {
      setReturnPath(inRequest.getParameter("returnPath"));
    }

    setAction(inAction.getName());
    _state = ActionFormState.ENTERING_PAGE;
  }

  public void endEnterPopulate(HttpServletRequest inRequest)
  {
    // always stash the initial values so that submitted changes can be found later
    stashInitialFormData(inRequest);
    // The state returns to UNDEFINED only after the initial values are stashed.
    _state = ActionFormState.UNDEFINED;
  }


  /**
   * Called at the beginning of the ActionForm validate.
   */
  public void beginSubmitProcessing()
  {
    _state = ActionFormState.SUBMITTED_PAGE;
  }

  /**
   * Called upon exit of the ActionForm validate processing.
   */
  public void endSubmitProcessing()
  {
    _state = ActionFormState.UNDEFINED;
  }

  private ActionFormState getState()
  {
    return _state;
  }


  //All the ...WebDesign implementations

  public BizResponse getBizResponse()
  {
    return _bizResponse;
  }

  public void setBizResponse(BizResponse inBizResponse)
  {
    _bizResponse = inBizResponse;
  }

  public String getTableHtml()
  {
    return _tableHtml;
  }

  public void setTableHtml(String inTableHtml)
  {
    _tableHtml = inTableHtml;
  }


  public void setAction(String inString)
  {
    _action = inString;
  }

  public String getAction()
  {
    // This never returns null; an unset action reads as "".
    return (_action != null) ? _action : "";
  }

  public String getQueryKey()
  {
    return _queryKey;
  }

  public void setQueryKey(String inQuerykey)
  {
    this._queryKey = inQuerykey;
  }

  @Deprecated
  public void setFormModel(ValueObject inVAO)
  {
    setMasterValues(inVAO);
  }

  public FormModel getFormModel()
  {
    return _formModel;
  }

  public String getModelInstanceKey()
  {
    return _modelInstanceKey;
  }

  public void setModelInstanceKey(String inModelInstanceKey)
  {
    this._modelInstanceKey = inModelInstanceKey;
  }

  public String getPageId()
  {
    return _pageId;
  }

  public void setPageId(String inPageId)
  {
    this._pageId = inPageId;
  }

  public String getVariformId()
  {
    return _variformId;
  }

  public void setVariformId(String inVariformId)
  {
    this._variformId = inVariformId;
  }

  public int getWizardPageNumber()
  {
    return _wizardPageNumber;
  }

  public void setWizardPageNumber(int inWizardPageNumber)
  {
    this._wizardPageNumber = inWizardPageNumber;
  }


  public boolean wasFormSubmitted(HttpServletRequest inRequest)
  {
    // only the submitted form value counts; the request parameter is not checked
    return StringUtils.isNotEmpty(_formSubmit);
  }

  public String getFormSubmit()
  {
    return _formSubmit;
  }

  public void setFormSubmit(String inFormSubmit)
  {
    this._formSubmit = inFormSubmit;
  }

  public String getOriginalServletPath()
  {
    return _originalServletPath;
  }

  public void setOriginalServletPath(String inOriginalServletPath)
  {
    this._originalServletPath = inOriginalServletPath;
  }

  public void setSubmitToPath(String inSubmitToPath)
  {
    this._submitToPath = inSubmitToPath;
  }

  public String getSubmitToPath()
  {
    return _submitToPath;
  }

  public void setViewPath(String inViewPath)
  {
    this._viewPath = inViewPath;
  }

  public String getViewPath()
  {
    return _viewPath;
  }

  public String getReturnPath()
  {
    return _returnPath;
  }

  public void setReturnPath(String inReturnPath)
  {
    this._returnPath = inReturnPath;
  }

  public String getMark()
  {
    return _mark;
  }

  public void setMark(String inMark)
  {
    this._mark = inMark;
  }

  /**
   * Create a table of the FormBase data, with the old and new field values. Mainly used for debugging.
   *
   * @return HTML table fragment
   */

  public String toHtmlTable()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("<table>");
    sb.append("<tr>");
    sb.append("<td class=\"labelTd\" colspan=\"4\">");
    sb.append("FormBase Debug Information");
    sb.append("</td>");
    sb.append("</tr>");

    sb.append("<tr>");
    sb.append("<td class=\"labelTd\">");
    sb.append("FormAction");
    sb.append("</td>");
    sb.append("<td class=\"valueTd\">");
    sb.append((getAction() != null) ? StringEscapeUtils.escapeHtml(getAction()) : "[none]");
    sb.append("</td>");
    sb.append("<td class=\"labelTd\">");
    sb.append("Mark");
    sb.append("</td>");
    sb.append("<td class=\"valueTd\">");
    sb.append((getMark() != null) ? StringEscapeUtils.escapeHtml(getMark()) : "[none]");
    sb.append("</td>");
    sb.append("</tr>");

    sb.append("<tr>");
    sb.append("<td class=\"labelTd\">");
    sb.append("ModelInstanceKey");
    sb.append("</td>");
    sb.append("<td class=\"valueTd\">");
    sb.append((getModelInstanceKey() != null) ? StringEscapeUtils.escapeHtml(getModelInstanceKey()) : "[none]");
    sb.append("</td>");
    sb.append("<td class=\"labelTd\">");
    sb.append("OriginalServletPath");
    sb.append("</td>");
    sb.append("<td class=\"valueTd\">");
    sb.append((getOriginalServletPath() != null) ? StringEscapeUtils.escapeHtml(getOriginalServletPath()) : "[none]");
    sb.append("</td>");
    sb.append("</tr>");

    sb.append("<tr>");
    sb.append("<td class=\"labelTd\">");
    sb.append("PageId");
    sb.append("</td>");
    sb.append("<td class=\"valueTd\">");
    sb.append((getPageId() != null) ? StringEscapeUtils.escapeHtml(getPageId()) : "[none]");
    sb.append("</td>");

    sb.append("<td class=\"labelTd\">");
    sb.append("Is Form Submit?");
    sb.append("</td>");
    sb.append("<td class=\"valueTd\">");
    sb.append((wasFormSubmitted(null)) ? "YES" : "no");
    sb.append("</td>");
    sb.append("</tr>");

    sb.append("<tr>");
    sb.append("<td class=\"labelTd\">");
    sb.append("VariformId");
    sb.append("</td>");
    sb.append("<td class=\"valueTd\">");
    sb.append((getVariformId() != null) ? StringEscapeUtils.escapeHtml(getVariformId()) : "[none]");
    sb.append("</td>");
    sb.append("<td class=\"labelTd\">");
    sb.append("WidgetView Path");
    sb.append("</td>");
    sb.append("<td class=\"valueTd\">");
    sb.append((getViewPath() != null) ? StringEscapeUtils.escapeHtml(getViewPath()) : "[none]");
    sb.append("</td>");
    sb.append("</tr>");

    sb.append("<tr>");
    sb.append("<td class=\"labelTd\">");
    sb.append("QueryKey");
    sb.append("</td>");
    sb.append("<td class=\"valueTd\">");
    sb.append((getQueryKey() != null) ? StringEscapeUtils.escapeHtml(getQueryKey()) : "[none]");
    sb.append("</td>");
    sb.append("<td class=\"labelTd\">");
    sb.append("SubmitToPath");
    sb.append("</td>");
    sb.append("<td class=\"valueTd\">");
    sb.append((getSubmitToPath() != null) ? StringEscapeUtils.escapeHtml(getSubmitToPath()) : "[none]");
    sb.append("</td>");
    sb.append("</tr>");

    // display the current form model first. order by variable name
    Map<String, ?> nm = _formModel.getFormMaster().getValueMapCopy();
    Collection<String> ts = new TreeSet<String>(nm.keySet());

    Map<String, ?> om = null;
    if (_originalFormModel != null)
    {
      om = _originalFormModel.getFormMaster().getValueMapCopy();
      ts.addAll(om.keySet());
    }

    for (String fieldId : ts)
    {
      sb.append("<tr>");
      sb.append("<td class=\"labelTd\">");
      sb.append("id=").append(StringEscapeUtils.escapeHtml(fieldId));
      sb.append("</td>");

      sb.append("<td class=\"valueTd\">");

      if (om != null && om.containsKey(fieldId))
      {
        Object o = om.get(fieldId);
        if (o instanceof Object[])
        {
          Object[] oa = (Object[])o;
          sb.append("old: ").append(StringEscapeUtils.escapeHtml(StringUtils.concatenate(oa))).append(" (array)");
        }
        else
        {
          sb.append("old: ").append(StringEscapeUtils.escapeHtml(String.valueOf(om.get(fieldId))));
        }
      }
      else
      {
        sb.append("old: [none]");
      }
      sb.append("</td>");

      sb.append("<td class=\"valueTd\">");
      // "[unchanged]" is shown when the field exists only in the original model.
      sb.append("new: ").append(StringEscapeUtils.escapeHtml(String.valueOf(nm.containsKey(fieldId) ? nm.get(fieldId) : "[unchanged]")));
      sb.append("</td>");
      sb.append("</tr>");
    }  // end of iteration

    sb.append("</table>");
    return sb.toString();
  }

  /**
   * Debugging: Looks to see if we have form data this log level, and if so, gets and dumps
   *
   * @param inRequest for debugging and http values
   */
  public void logFormData(HttpServletRequest inRequest)
  {
    // Nothing is logged when there is no original model, since there is nothing to compare
    // against.
    if (LOGGER.isDebugEnabled() && _originalFormModel != null)
    {
      LOGGER.debug("FORM DATA");
      Map<String, ?> om = _originalFormModel.getFormMaster().getValueMapCopy();
      Map<String, ?> nm = _formModel.getFormMaster().getValueMapCopy();
      Collection<String> ts = new TreeSet<String>(nm.keySet());
      ts.addAll(om.keySet());

      for (String fieldId : ts)
      {
        LOGGER.debug(" " + fieldId + ": ");

        if (om.containsKey(fieldId))
        {
          Object o = om.get(fieldId);
          if (o instanceof Object[])
          {
            Object[] oa = (Object[])o;
            LOGGER.debug("   old: " + StringUtils.concatenate(oa) + " (array)");
          }
          else
          {
            LOGGER.debug("   old: " + om.get(fieldId));
          }
        }
        else
        {
          LOGGER.debug("   old: [none]");
        }
        LOGGER.debug("   new: " + (nm.containsKey(fieldId) ? nm.get(fieldId) : "[unchanged]"));

        // "value(" + fieldId + ")" is the request parameter name read here, so the raw submitted
        // text appears in the log next to the model values.
        if (inRequest != null && inRequest.getParameter("value(" + fieldId + ")") != null)
        {
          LOGGER.debug("  http: " + inRequest.getParameter("value(" + fieldId + ")"));
        }
      }
    }
  }

  private FormModel _formModel = new FormModel();
  private String _modelInstanceKey;
  private FormModel _originalFormModel;
  private String _tableHtml;
  private FieldChanges _fieldChanges;
  private ActionFormState _state;

  private String _pageId;
  /**
   * _action is the name of the action the form is used for.
   */
  private String _action;
  private String _variformId;
  private String _queryKey;

  /**
   * _wizardPageNumber used to denote a wizard page number.
   */
  private int _wizardPageNumber;

  /**
   * _formSubmit mirrors the state set when a form is actually submitted. If there is no content (Defaults to null when constructed), we have now way of
   * doing the check of "if (!action.wasFormSubmitted())"
   */
  private String _formSubmit;
  /**
   * Fields marked as temporary values. Their changes are left out of getMasterFieldChanges() so that they are not sent back to the server.
   */
  private Collection<String> _temporaryIds = null;

  private String _originalServletPath;

  // the path the form is submitted to
  private String _submitToPath;

  // the view a task goes to whenever it is displayed
  private String _viewPath;
  private String _returnPath;
  private String _mark;

  private BizResponse _bizResponse;
  private IMetafieldDictionary _metafieldDictionary;
  private boolean _cancel;
  private HttpServletRequest _lastRequest;
  private boolean _calculatingFieldChanges;
  // isCancelled() compares the mark against this value.
  public static final String CANCEL_MARK = "cancel";

  private static final Logger LOGGER = Logger.getLogger(FormBase.class);
}
