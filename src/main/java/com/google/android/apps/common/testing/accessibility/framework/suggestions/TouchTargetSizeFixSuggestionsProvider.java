/*
 * Supplies BaseFixSuggestionsProvider with TouchTargetSizeCheck as its target check class, and
 * with a single FixSuggestionProducers set that holds only an ExpandViewSizeFixSuggestionProducer.
 */
package com.google.android.apps.common.testing.accessibility.framework.suggestions;

import com.google.android.apps.common.testing.accessibility.framework.checks.TouchTargetSizeCheck;

import unnamed.FixSuggestionProducers;

/** Provider for touch target size fix suggestions. */
class TouchTargetSizeFixSuggestionsProvider extends BaseFixSuggestionsProvider<TouchTargetSizeCheck> {

  /**
   * Built once when the class loads, so every provider instance and every call to
   * getFixSuggestionProducers returns this same set.
   */
  private static final FixSuggestionProducers FIX_SUGGESTION_PRODUCERS =
          FixSuggestionProducers.of(
                  new ExpandViewSizeFixSuggestionProducer()
          );

  @Override
  protected Class<TouchTargetSizeCheck> getTargetCheckClass() {
    return TouchTargetSizeCheck.class;
  }

  @Override
  protected FixSuggestionProducers getFixSuggestionProducers() {
    return FIX_SUGGESTION_PRODUCERS;
  }
}
