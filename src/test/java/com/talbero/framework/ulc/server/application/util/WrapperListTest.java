/*
 * Checks WrapperList over a given list. filter keeps the elements an ICacheFilter accepts, in
 * their order. indexOf gives the first accepted index, or -1 when none is accepted. sort(null)
 * orders the wrapper's own elements naturally and leaves the given list untouched.
 */
package com.talbero.framework.ulc.server.application.util;

import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

public class WrapperListTest extends TestCase {

    private static final ICacheFilter LONG_NAMES = new ICacheFilter() {
        public boolean accept(Object inCachedElement) {
            return inCachedElement.toString().length() > 3;
        }
    };

    public void testFilterSortAndFind() {
        List given = Arrays.asList("pear", "fig", "apple", "kiwi");
        WrapperList list = new WrapperList(given);
        assertEquals(Arrays.asList("pear", "apple", "kiwi"), list.filter(LONG_NAMES));
        assertEquals(0, list.indexOf(LONG_NAMES));

        list.sort(null);
        assertEquals(Arrays.asList("apple", "fig", "kiwi", "pear"), list.getElements());
        assertEquals(Arrays.asList("pear", "fig", "apple", "kiwi"), given);
        // After the sort, apple is at 0. Removing it leaves fig at 0, which is rejected, so kiwi
        // at 1 is found.
        list.remove(0);
        assertEquals(1, list.indexOf(LONG_NAMES));
        list.clear();
        assertEquals(-1, list.indexOf(LONG_NAMES));
    }
}
