/*
 * Checks that the changes DiffFacade computes between two arrays rebuild the second array when
 * applied to the first, and that equal arrays give no changes at all. The changes come as a chain
 * of DiffElement hunks joined by getLinkedDiffElement, each giving a start index in both arrays, a
 * delete count and an insert count.
 */
package com.talbero.framework.ulc.server.application.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

public class DiffFacadeTest extends TestCase {

    public void testChangesTurnFirstIntoSecond() {
        assertTurns(new Object[]{"x", "y", "z"}, new Object[]{"x", "z"});
        assertTurns(new Object[]{"a", "b", "c", "d"}, new Object[]{"e", "a", "c", "f", "d", "g"});
        assertTurns(new Object[]{"a", "b", "a"}, new Object[]{"a", "a", "b"});
        // An empty first array allows only insertion, and an empty second array allows only
        // deletion.
        assertTurns(new Object[]{}, new Object[]{"a"});
        assertTurns(new Object[]{"a", "b"}, new Object[]{});
    }

    public void testEqualArraysHaveNoChange() {
        assertNull(new DiffFacade(new Object[]{"a", "b"}, new Object[]{"a", "b"}).getChanges());
    }

    /** Applies the changes, last hunk first so earlier indexes stay valid, and compares. */
    private static void assertTurns(Object[] inFirst, Object[] inSecond) {
        List hunks = new ArrayList();
        for (DiffFacade.DiffElement e = new DiffFacade(inFirst, inSecond).getChanges(); e != null; e = e.getLinkedDiffElement()) {
            // Inserting at index 0 reverses the order of the chain.
            hunks.add(0, e);
        }
        List result = new ArrayList(Arrays.asList(inFirst));
        for (Object hunk : hunks) {
            DiffFacade.DiffElement e = (DiffFacade.DiffElement) hunk;
            for (int i = 0; i < e.getDeleteCount(); i++) {
                // Each removal at the same index shifts the rest left, so repeating it deleteCount
                // times drops a run: line0 2 with deleteCount 2 on [a, b, c, d] removes c, then d.
                result.remove(e.getLine0());
            }
            // The inserted elements are the insertCount elements of the second array that start at
            // line1.
            result.addAll(e.getLine0(), Arrays.asList(inSecond).subList(e.getLine1(), e.getLine1() + e.getInsertCount()));
        }
        assertEquals(Arrays.asList(inSecond), result);
    }
}
