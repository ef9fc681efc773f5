package com.talbero.framework.metafields;

/**
 * A metafield id with a row index, used where one field appears several times on a page. The qualified id is the
 * field id followed by the index in plain decimal ("myField2"); index 0 gives the bare field id.
 */
public class IndexedMetafieldId extends MetafieldId {

    public IndexedMetafieldId(String inFieldId, int inIndex) {
        super(inFieldId);
        _index = inIndex;
        _qualifiedId = encodeToQualifiedName(inFieldId, inIndex);
    }

    /**
     * @param inQualifiedName a qualified name such as "myField2" or "myField"
     */
    public IndexedMetafieldId(String inQualifiedName) {
        this(decodeFieldIdFromQualifiedName(inQualifiedName), decodeIndexFromQualifiedName(inQualifiedName));
    }

    public int getIndex() {
        return _index;
    }

    public String getQualifiedId() {
        return _qualifiedId;
    }

    /**
     * @throws IllegalArgumentException for a negative index or a field id that ends in a digit
     */
    public static String encodeToQualifiedName(String inFieldId, int inIndex) {
        if (inIndex < 0) {
            throw new IllegalArgumentException("negative index " + inIndex + " for field " + inFieldId);
        }
        if (inFieldId.length() > 0 && Character.isDigit(inFieldId.charAt(inFieldId.length() - 1))) {
            throw new IllegalArgumentException("field id " + inFieldId + " ends in a digit and cannot be indexed");
        }
        return inIndex == 0 ? inFieldId : inFieldId + inIndex;
    }

    /**
     * @return the qualified name without its trailing digits
     */
    public static String decodeFieldIdFromQualifiedName(String inQualifiedName) {
        return inQualifiedName.substring(0, startOfIndex(inQualifiedName));
    }

    /**
     * @return the number formed by the trailing digits, 0 when there are none
     */
    public static int decodeIndexFromQualifiedName(String inQualifiedName) {
        int start = startOfIndex(inQualifiedName);
        return start == inQualifiedName.length() ? 0 : Integer.parseInt(inQualifiedName.substring(start));
    }

    private static int startOfIndex(String inQualifiedName) {
        int start = inQualifiedName.length();
        while (start > 0 && Character.isDigit(inQualifiedName.charAt(start - 1))) {
            start--;
        }
        return start;
    }

    private final int _index;
    private final String _qualifiedId;
}
