package com.talbero.framework.ulc.server.application.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple diff utility computing the changes needed to turn one object array into another.
 */
public class CarinaDiff {

  private final Object[] _a;
  private final Object[] _b;

  public CarinaDiff(Object[] inA, Object[] inB) {
    _a = inA;
    _b = inB;
  }

  /**
   * Returns a chain of Change hunks that turn _a into _b, or null when the arrays match element
   * for element.
   */
  public Change diff() {
    // Maps each element to its last index in _a, because a later put overwrites an earlier one for
    // a duplicate.
    final Map<Object, Integer> lastIndexInA = new HashMap<Object, Integer>(_a.length);
    for (int i = 0; i < _a.length; i++) {
      lastIndexInA.put(_a[i], i);
    }
    // nextInA is the next unconsumed index in _a and nextInB the next in _b. inserted counts
    // elements of _b not yet matched.
    int nextInA = 0, nextInB = 0, inserted = 0, deleted = 0;
    final LinkedList changes = new LinkedList();
    for (int i = 0; i < _b.length; i++) {
      Integer matchInA = lastIndexInA.get(_b[i]);
      // A match behind the current position in _a cannot be used, so that element counts as an
      // insertion instead.
      if (matchInA != null && matchInA < nextInA) {
        //  workaround for duplicates
        matchInA = null;
      }
      if (matchInA != null) {
        if (deleted != 0 || inserted != 0 || nextInA != matchInA) {
          // Worked example with a=[x,y,z] and b=[x,z]: x matches in place, then z is found at 2
          // while nextInA is 1. That gives the hunk line0=1, line1=1, deleted=1, inserted=0.
          deleted = matchInA - nextInA;
          changes.addElement(nextInA, nextInB, deleted, inserted);
          inserted = 0;
          deleted = 0;
          nextInA = matchInA + 1;
          nextInB = i + 1;
        } else {
          nextInB++;
          nextInA++;
        }
      } else {
        inserted++;
      }

    }
    // Emits a final hunk for leftover insertions or for unmatched elements at the end of _a.
    if ( inserted > 0 || nextInA < _a.length ) {
      deleted = _a.length - nextInA;
      changes.addElement(nextInA, nextInB, deleted, inserted);
    }
    return changes.getRoot();
  }

  /**
   * A linked list for representation of diff elements.
   */
  private static class LinkedList {
    private Change _root;
    private Change _changeElement;

    void addElement(int inLine0, int inLine1, int inDeleted, int inInserted) {
      if (_changeElement == null) {
        _root = _changeElement = new Change(inLine0, inLine1, inDeleted, inInserted, null);
      } else {
        // The new Change links itself after the previous one, so the chain runs from the root in
        // creation order.
        _changeElement = new Change(inLine0, inLine1, inDeleted, inInserted, _changeElement);
      }
    }

    Change getRoot() {
      return _root;
    }
  }

  /**
   * Represents diff change in a source of 2 compared objects.
   */
  public static class Change {
    public Change _link;
    public final int _inserted;
    public final int _deleted;
    public final int _line0;
    public final int _line1;

    public Change(int inLine0, int inLine1, int inDeleted, int inInserted, Change inOld) {
      _line0 = inLine0;
      _line1 = inLine1;
      _inserted = inInserted;
      _deleted = inDeleted;
      if (inOld != null) {
        inOld._link = this;
      }
    }
  }
}
