/* Stand-in for Canoo ULC (not served by any registry): a plain class with only the members the project calls; nothing is drawn. */
package com.ulcjava.base.application;

/**
 * A component a cell renderer hands back for one cell.
 */
public interface IRendererComponent {
}
