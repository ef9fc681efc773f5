package com.talbero.framework.presentation.lovs.key;

import com.talbero.framework.metafields.MetafieldId;

/**
 * Creates the keys of lists of values.
 */
public final class LovKeyFactory {

	private LovKeyFactory() {
	}

	/**
	 * @param inKey the name of the list
	 * @return its key, or null for a null name
	 */
	public static LovKey valueOf(String inKey) {
		return valueOf(inKey, (String) null);
	}

	/**
	 * @param inKey     the name of the list
	 * @param inFieldId the field it is fetched for
	 * @return its key, or null for a null name
	 */
	public static LovKey valueOf(String inKey, MetafieldId inFieldId) {
		return valueOf(inKey, inFieldId == null ? null : inFieldId.getFieldId());
	}

	/**
	 * @param inKey     the name of the list
	 * @param inFieldId the id of the field it is fetched for
	 * @return its key, or null for a null name
	 */
	public static LovKey valueOf(String inKey, String inFieldId) {
		if (inKey == null) {
			return null;
		}
		return new SimpleLovKey(inKey, inFieldId);
	}

	/**
	 * Keys are equal when their names and fields are.
	 */
	private static final class SimpleLovKey implements LovKey {

		private SimpleLovKey(String inKey, String inFieldId) {
			_key = inKey;
			_fieldId = inFieldId;
		}

		public String getKey() {
			return _key;
		}

		public boolean equals(Object inObject) {
			if (!(inObject instanceof SimpleLovKey)) {
				return false;
			}
			SimpleLovKey other = (SimpleLovKey) inObject;
			return _key.equals(other._key) && (_fieldId == null ? other._fieldId == null : _fieldId.equals(other._fieldId));
		}

		public int hashCode() {
			return _key.hashCode();
		}

		public String toString() {
			return _fieldId == null ? _key : _key + "/" + _fieldId;
		}

		private final String _key;
		private final String _fieldId;
	}
}
