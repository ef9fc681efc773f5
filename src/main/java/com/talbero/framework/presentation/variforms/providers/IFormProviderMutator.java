package com.talbero.framework.presentation.variforms.providers;

/**
 * Marks a form provider whose forms may be changed while the application runs.
 */
public interface IFormProviderMutator {
}
