/*
 * Turns a TagValueSource into its value during composition: a literal yields its stored value, and
 * a binding is looked up in the resolved state.
 */
package com.selnodex.ui.internal.text

import androidx.compose.runtime.Composable
import com.selnodex.ui.internal.script.get
import com.selnodex.ui.internal.ui.resolveState

/**
 * With no else branch, this when compiles only while Literal and Binding cover every
 * TagValueSource, so any new subtype needs a branch here.
 */
@Composable
internal fun TagValueSource.resolve() = when(this) {
    is TagValueSource.Literal -> value
    is TagValueSource.Binding -> resolveState().get(this)
}
