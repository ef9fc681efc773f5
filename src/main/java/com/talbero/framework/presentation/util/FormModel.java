package com.talbero.framework.presentation.util;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.ValueObject;

import java.io.Serializable;
import java.util.List;

import org.jdom.Element;

/**
 * The values a form shows. It reads and writes through its master value object, so it sees every
 * change made to that object, and a new master replaces all values. A form that lists several
 * records also holds them as its collection.
 */
public class FormModel implements Serializable {

	public FormModel() {
		_formMaster = new ValueObject(ON_THE_FLY);
	}

	public ValueObject getFormMaster() {
		return _formMaster;
	}

	/**
	 * @param inFormMaster the value object the form now shows
	 */
	public void setFormMaster(ValueObject inFormMaster) {
		_formMaster = inFormMaster;
	}

	/**
	 * Copies the values of the given object into the master.
	 */
	public void addValues(ValueObject inValueObject) {
		_formMaster.appendValueObject(inValueObject);
	}

	/**
	 * @return the value of the field in the master, or null
	 */
	public Object getFieldValue(String inFieldId) {
		return _formMaster.getFieldValue(inFieldId);
	}

	/**
	 * @return the value of the field in the master, or null
	 */
	public Object getFieldValue(MetafieldId inFieldId) {
		return _formMaster.getFieldValue(inFieldId);
	}

	/**
	 * Sets the value of the field in the master.
	 */
	public void setFieldValue(String inFieldId, Object inValue) {
		_formMaster.setFieldValue(inFieldId, inValue);
	}

	/**
	 * @return true if the master holds the field, even with a null value
	 */
	public boolean isFieldPresent(String inFieldId) {
		return _formMaster.getValueMapCopy().containsKey(inFieldId);
	}

	public List getFormCollection() {
		return _formCollection;
	}

	public void setFormCollection(List inFormCollection) {
		_formCollection = inFormCollection;
	}

	public Element getPrimaryDataTable() {
		return _primaryDataTable;
	}

	public void setPrimaryDataTable(Element inPrimaryDataTable) {
		_primaryDataTable = inPrimaryDataTable;
	}

	public String toString() {
		return "FormModel " + _formMaster;
	}

	/**
	 * Entity name of the master of a form that shows no stored entity.
	 */
	private static final String ON_THE_FLY = "on-the-fly";

	private ValueObject _formMaster;
	private List _formCollection;
	private Element _primaryDataTable;
}
