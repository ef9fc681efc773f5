/*
 * Keeps metafield ids in an array list in the order they were added. The list takes duplicates,
 * and it takes null entries, which the String constructor produces for null or empty strings.
 * Equality, hash and text all come from the underlying list, so two lists are equal only when they
 * hold the same ids in the same order.
 */
package com.talbero.framework.metafields;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered list of metafield ids, such as the fields of a query or of a table.
 */
public class MetafieldIdList implements Serializable, Iterable<MetafieldId> {

    public MetafieldIdList() {
    }

    /**
     * Copies the ids of the given list into a new backing list; a null list gives an empty list.
     */
    public MetafieldIdList(MetafieldIdList inList) {
        if (inList != null) {
            _ids.addAll(inList._ids);
        }
    }

    /**
     * A null array gives an empty list; null elements are added as they are.
     */
    public MetafieldIdList(MetafieldId[] inIds) {
        if (inIds != null) {
            for (MetafieldId id : inIds) {
                add(id);
            }
        }
    }

    /**
     * @param inFieldIds id strings, each turned into its metafield id
     */
    public MetafieldIdList(String[] inFieldIds) {
        // Each string goes through MetafieldIdFactory.valueOf, so a null or empty string becomes a
        // null entry and the size matches the array length.
        if (inFieldIds != null) {
            for (String fieldId : inFieldIds) {
                add(MetafieldIdFactory.valueOf(fieldId));
            }
        }
    }

    public void add(MetafieldId inId) {
        _ids.add(inId);
    }

    /**
     * Removes only the first occurrence, matched with MetafieldId.equals on the qualified id.
     */
    public boolean remove(MetafieldId inId) {
        return _ids.remove(inId);
    }

    public boolean contains(MetafieldId inId) {
        return _ids.contains(inId);
    }

    public MetafieldId get(int inIndex) {
        return _ids.get(inIndex);
    }

    public int getSize() {
        return _ids.size();
    }

    public Iterator<MetafieldId> iterator() {
        return _ids.iterator();
    }

    public boolean equals(Object inObject) {
        return inObject instanceof MetafieldIdList && _ids.equals(((MetafieldIdList) inObject)._ids);
    }

    public int hashCode() {
        return _ids.hashCode();
    }

    public String toString() {
        return _ids.toString();
    }

    private final List<MetafieldId> _ids = new ArrayList<MetafieldId>();
}
