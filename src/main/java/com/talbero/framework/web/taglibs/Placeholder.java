/*
 * Declares an empty package-private class with only a package-private constructor.
 */
package com.talbero.framework.web.taglibs;

class Placeholder {

    Placeholder() {
    }
}
