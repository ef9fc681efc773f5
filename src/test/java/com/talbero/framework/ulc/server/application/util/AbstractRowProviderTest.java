/*
 * Checks the initialization flag of AbstractRowProvider with a stub whose initialize does nothing
 * and whose fetch returns an empty list. Rows can be read only after initializeIfNeeded has run,
 * and reset clears the flag again.
 */
package com.talbero.framework.ulc.server.application.util;

import com.talbero.framework.metafields.MetafieldIdList;

import java.util.Collections;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class AbstractRowProviderTest extends TestCase {

  private AbstractRowProvider _rowProvider;

  @Override
  protected void setUp() throws Exception {
    _rowProvider = new AbstractRowProvider() {
      @Override
      protected List internalGetRows(int inRowIndexFrom, int inRowIndexTo, MetafieldIdList inConstraints) {
        return Collections.EMPTY_LIST;
      }

      @Override
      public int getTotalRowCount() {
        return -1;
      }

      @Override
      protected void initialize() {}
    };
  }

  public void testInitializationState() {
    assertEquals(false, _rowProvider.isInitialized());
    assertEquals(true, _rowProvider.initializeIfNeeded());
    // A second call returns false because the flag is already set, so initialize runs only once.
    assertEquals(false, _rowProvider.initializeIfNeeded());
    _rowProvider.reset();
    assertEquals(false, _rowProvider.isInitialized());
  }

  public void testInternalGetRows() {
    assertEquals(false, _rowProvider.isInitialized());
    try {
      // The stub ignores the -1 indexes, so the expected exception comes from the initialization
      // check alone.
      _rowProvider.getRows(-1, -1);
      fail("Should fail because row provider not initialized yet");
    } catch (Exception e) {
      //  good
    }
    _rowProvider.initializeIfNeeded();
    // Once initialized, the same call reaches the stub and returns without throwing.
    _rowProvider.getRows(-1, -1);
  }

  public static Test suite() {
    return new TestSuite(AbstractRowProviderTest.class);
  }

  public static void main(String inArgs[]) {
    TestRunner.run(suite());
  }

}
