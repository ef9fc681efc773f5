/*
 * Extends the sparse row list so that every row fetch passes a list of metafield constraints to
 * the row provider. The list is copied when built or cleared, and getConstraints returns a copy.
 * Adding a new constraint fetches only that metafield for every cached range and merges its value
 * into each cached row. Removing a constraint changes only the list used by later fetches, and
 * removing the last one sets it back to null, which means no constraints.
 */
package com.talbero.framework.ulc.server.application.model.table;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.ulc.server.application.util.IRowProvider;
import com.talbero.framework.ulc.server.application.util.SparseList;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ConstraintsAwareSparseList extends SparseList {

  private MetafieldIdList _constraints;

  public ConstraintsAwareSparseList(IRowProvider inRowProvider, int inLookAheadMargin) {
    this(inRowProvider, inLookAheadMargin, null);
  }

  public ConstraintsAwareSparseList(IRowProvider inRowProvider, int inLookAheadMargin, MetafieldIdList inConstraints) {
    super(inRowProvider, inLookAheadMargin);
    // A new list is built from the argument, so later edits to the caller's list do not change
    // what is fetched.
    _constraints = inConstraints != null ? new MetafieldIdList(inConstraints) : null;
  }

  @Override
  protected List fetchRowsFromRowProvider(IRowProvider inRowProvider, int inOptimizedRowIndexFrom, int inOptimizedRowIndexTo) {
    // Null constraints here are passed on as is, which the provider treats like the two-argument
    // getRows.
    return inRowProvider.getRows(inOptimizedRowIndexFrom, inOptimizedRowIndexTo, _constraints);
  }

  public boolean containsConstraint(MetafieldId inConstraint) {
    return _constraints != null && _constraints.contains(inConstraint);
  }

  public void clear(MetafieldIdList inConstraints) {
    clear();
    _constraints = inConstraints != null ? new MetafieldIdList(inConstraints) : null;
  }

  public void addConstraint(MetafieldId inConstraint) {
    if (_constraints == null) {
      _constraints = new MetafieldIdList();
    }
    // A duplicate is ignored, so cached rows are fetched again only for a metafield that was not
    // yet present.
    if (!_constraints.contains(inConstraint)) {
      _constraints.add(inConstraint);
      handleConstraintAdded(inConstraint);
    }
  }

  protected void handleConstraintAdded(MetafieldId inConstraint) {
    // Each cached range gets its own provider call for the new metafield.
    for (int i = 0; i < getCache().size(); i++) {
      SparseListRange range = (SparseListRange) getCache().get(i);
      //
      //  add constraint metafield in List for every row in the range
      //
      updateRangeWithAddedConstraint(range, inConstraint);
    }
  }

  protected void updateRangeWithAddedConstraint(SparseListRange inRange, MetafieldId inConstraint) {
    // Fetches only the added metafield over the range's inclusive from and to indexes.
    List rows = getRowProvider().getRows(inRange.getFrom(), inRange.getTo(), new MetafieldIdList(new MetafieldId[] {inConstraint}));
    int rangeIndex = inRange.getFrom(), rangeIndexTo = inRange.getTo(), rowIndex = 0;
    while (rangeIndex <= rangeIndexTo) {
      ValueHolder currentValues = (ValueHolder) inRange.get(rangeIndex);
      // If the provider returns fewer rows than the range holds, the leftover rows get null. For a
      // range 10..14 with 3 rows returned, rows 13 and 14 get null for the new metafield.
      ValueHolder newValues     = rowIndex < rows.size() ? (ValueHolder) rows.get(rowIndex) : null;
      //
      //  copy all current values from the current list and add new constraint metafield
      //
      ValueObject mergedValues = new ValueObject(null);
      // Every existing field is copied into a new ValueObject, and the cached holder is replaced
      // rather than changed.
      MetafieldIdList fields = currentValues.getFields();
      for (int i = 0; i < fields.getSize(); i++) {
        MetafieldId fieldId = fields.get(i);
        Object fieldValue   = currentValues.getFieldValue(fieldId);
        mergedValues.setFieldValue(fieldId, fieldValue);
      }
      //
      //  get new constraint metafield value for current row from new rows list and add this value to merged values
      //
      mergedValues.setFieldValue(inConstraint, newValues != null ? newValues.getFieldValue(inConstraint) : null);
      //
      //  set primary key fields settings
      //
      mergedValues.setEntityPrimaryKey(currentValues.getEntityPrimaryKey());
      // Carries the cached row's primary key settings over to the merged row.
      mergedValues.setPrimaryKeyField(currentValues.getPrimaryKeyField());
      // The absolute row index is used, not the position within the fetched list.
      inRange.set(rangeIndex, mergedValues);
      ++rangeIndex;
      ++rowIndex;
    }
  }

  public void removeConstraint(MetafieldId inConstraint) {
    if (_constraints == null) {
      return;
    }
    if (_constraints.contains(inConstraint)) {
      _constraints.remove(inConstraint);
      // An emptied list goes back to null, the same state as a list built with no constraints.
      if (_constraints.getSize() == 0) {
        _constraints = null;
      }
      handleConstraintRemoved(inConstraint);
    }
  }

  /**
   * Cached rows keep their values for the removed metafield; nothing is fetched again.
   */
  protected void handleConstraintRemoved(MetafieldId inConstraint) {
    //
    //  no need for special handling as we just not use in current request and simple redefinition of start and/or end rows should be enough
    //
  }

  @Nullable
  protected MetafieldIdList getConstraints() {
    // Returns a copy, or null when there are no constraints.
    return _constraints != null ? new MetafieldIdList(_constraints) : null;
  }

}
