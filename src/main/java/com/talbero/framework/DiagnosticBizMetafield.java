/*
 * Declares eight field ids of diagnostic rows, five prefixed PACKAGE_ and three prefixed THREAD_,
 * each built once at initialisation by MetafieldIdFactory from its camelCase string.
 */
package com.talbero.framework;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Fields of the diagnostic rows (packages, threads); each id is the camelCase of its constant name.
 */
public interface DiagnosticBizMetafield {

    MetafieldId PACKAGE_IMPLEMENTATION_TITLE = MetafieldIdFactory.valueOf("packageImplementationTitle");
    MetafieldId PACKAGE_NAME = MetafieldIdFactory.valueOf("packageName");
    MetafieldId PACKAGE_SPEC_VERSION = MetafieldIdFactory.valueOf("packageSpecVersion");
    MetafieldId PACKAGE_VENDOR = MetafieldIdFactory.valueOf("packageVendor");
    MetafieldId PACKAGE_VERSION = MetafieldIdFactory.valueOf("packageVersion");
    MetafieldId THREAD_NAME = MetafieldIdFactory.valueOf("threadName");
    /**
     * Only the string passed to valueOf forms the id, so renaming a constant leaves its id as it
     * was, while changing the string changes the id.
     */
    MetafieldId THREAD_SEARCHABLE_STACK = MetafieldIdFactory.valueOf("threadSearchableStack");
    MetafieldId THREAD_STATE = MetafieldIdFactory.valueOf("threadState");
}
