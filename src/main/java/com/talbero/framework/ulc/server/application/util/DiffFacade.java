/*
 * Turns the result of CarinaDiff into a chain of read-only DiffElement nodes. Each call to
 * getChanges runs a new diff of the two arrays, walks the Change links in order and wraps each
 * change. The wrappers are linked in the same order. It returns the first wrapper, or null when
 * the diff reports no change. Each element gives one hunk: its start index in each array and how
 * many elements are deleted and inserted.
 */
package com.talbero.framework.ulc.server.application.util;

import org.jetbrains.annotations.Nullable;

/**
 * Facade for easier consumption of the carina diff. 
 *
 */
public class DiffFacade {

  private final Object[] _first;
  private final Object[] _second;

  public DiffFacade(Object[] inFirst, Object[] inSecond) {
    _first = inFirst;
    _second = inSecond;
  }

  @Nullable
  public DiffElement getChanges() {
    final CarinaDiff diff = new CarinaDiff(_first, _second);
    CarinaDiff.Change change = diff.diff();
    DiffElement last = null;
    DiffElement root = null;

    while (change != null) {
      final DiffElement newElm = new DiffElement(change);

      // Linking after the previous wrapper keeps the chain in the diff's order.
      if (last != null) {
        last._linked = newElm;
        last = newElm;
      } else {
        last = newElm;
        //  Keep the root element for later;
        root = newElm;
      }

      // The loop ends when a change has no following link.
      change = change._link;
    }
    return root;
  }

  /**
   * Object representing a single diff element in a diff of two source arrays.
   */
  public static final class DiffElement {

    private final CarinaDiff.Change _change;
    private DiffElement _linked;

    private DiffElement(CarinaDiff.Change inChange) {
      assertNotNull(inChange);
      _change = inChange;
    }

    private void assertNotNull(CarinaDiff.Change inChange) {
      if (inChange == null) {
        throw new IllegalArgumentException("DiffElement must be backed by non-null element");
      }
    }

    public int getLine0() {
      return _change._line0;
    }

    public int getLine1() {
      return _change._line1;
    }

    public int getDeleteCount() {
      return _change._deleted;
    }

    public int getInsertCount() {
      return _change._inserted;
    }

    public DiffElement getLinkedDiffElement() {
      return _linked;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
      // Includes the rest of the chain by calling toString on the linked element in turn.
      return
        "line0=" + _change._line0 +
          ", line1=" + _change._line1 +
          ", deleted=" + _change._deleted +
          ", inserted=" + _change._inserted +
          ", link=[" + _linked + "]"
          ;
    }
  }

}
