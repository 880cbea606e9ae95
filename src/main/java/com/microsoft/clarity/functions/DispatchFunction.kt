/*
 * Packs many unrelated two-argument operations into one function object, and the kind fixed at
 * construction picks which one invoke runs. Several kinds are fold steps over coroutine context
 * elements: joining their text, adding an element while keeping an interceptor outermost, counting
 * elements, finding the first thread context element, and recording earlier thread state in a
 * caller-owned holder. Other kinds build saved-state lists for lazy grids, staggered grids and
 * text field scrolling, turn PDF link content into selection objects, handle a PDF link tap, emit
 * composable content, or build string keys. The object keeps no state of its own; only the holder
 * passed to the last branch is changed.
 */
package com.microsoft.clarity.functions

import android.graphics.PointF
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.text.TextFieldScrollerPosition
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RecomposeScopeImplKt
import androidx.compose.runtime.SnapshotMutableFloatStateImpl
import androidx.compose.runtime.SnapshotMutableStateImpl
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.SnapshotStateKt
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.snapshots.SnapshotMutableState
import androidx.compose.ui.text.input.TextFieldValue
import androidx.pdf.PdfPoint
import androidx.pdf.content.PdfPageGotoLinkContent
import androidx.pdf.content.PdfPageLinkContent
import androidx.pdf.selection.SelectionMenuSession
import androidx.pdf.selection.model.GoToLinkSelection
import androidx.pdf.selection.model.HyperLinkSelection
import androidx.pdf.selection.model.TextSelection
import androidx.pdf.view.PdfView
import com.inmobi.unification.sdk.model.initialization.TimeoutConfigurations
import com.microsoft.clarity.collections.listOfValues
import com.microsoft.clarity.components.ComposeUtils
import com.microsoft.clarity.concurrent.ThreadContextElement
import com.microsoft.clarity.core.UnitObject
import com.microsoft.clarity.coroutines.CombinedContext
import com.microsoft.clarity.coroutines.ContextElement
import com.microsoft.clarity.coroutines.ContinuationInterceptorKey
import com.microsoft.clarity.coroutines.CoroutineContext
import com.microsoft.clarity.coroutines.EmptyContext
import com.microsoft.clarity.documents.DocumentSource
import com.microsoft.clarity.files.FileSource
import com.microsoft.clarity.functiontypes.BinaryFunction
import com.microsoft.clarity.pdfviewer.ComposeRecomposer
import com.microsoft.clarity.pdfviewer.PdfPageRange
import com.microsoft.clarity.strings.StringHelper
import com.microsoft.clarity.threading.ContextHolder
import com.microsoft.clarity.ui.ComposeHelper
import org.json.JSONObject

/**
 * A single class serves every operation, so callers choose behaviour only through kind; kinds 0 to
 * 28 have their own branches, and any other value, negative ones included, falls through to the
 * thread-context branch.
 */
class DispatchFunction(val kind: Int) : BinaryFunction<Any?, Any?, Any?> {

    /**
     * The first argument is ignored, so both constructors give the same object for the same kind.
     */
    constructor(unused: Int, kind: Int) : this(kind)

    /**
     * Each branch casts acc and element to the types it expects, so a mismatched argument throws
     * ClassCastException even where the value is not otherwise used.
     */
    override fun invoke(acc: Any?, element: Any?): Any? {
        when (kind) {
            0 -> {
                // Every item gets a span of one, whatever the index passed as element.
                acc as LazyGridItemSpanScope
                element as Int
                return GridItemSpan(1)
            }

            1 -> {
                acc as SaverScope
                val lazyGridState = element as LazyGridState
                // The list holds the results of g() and h() in that order, so any restoring code
                // must read them back in the same order.
                return listOfValues(lazyGridState.g(), lazyGridState.h())
            }

            2 -> {
                val it = acc as JSONObject
                val result = TimeoutConfigurations.a(it, element as Int)
                return result
            }

            3 -> {
                acc as SaverScope
                val position = (element as LazyStaggeredGridState).c
                return listOfValues(position.b, position.d)
            }

            4 -> {
                val str = acc as String
                val ctx = element as ContextElement
                // Joins element texts: folding X then Y from an empty string gives "X" and then
                // "X, Y", with no leading comma.
                val result = if (str.length == 0) ctx.toString() else ("$str, $ctx")
                return result
            }

            // Adds the element to the context, keeping a continuation interceptor outermost
            5 -> {
                val context = acc as CoroutineContext
                val ctxElement = element as ContextElement
                var result: CoroutineContext = ctxElement
                // Removing the element's own key first means an existing element with the same key
                // is replaced, not kept alongside.
                val remaining = context.minusKey(ctxElement.key)
                // When nothing is left, the result is the new element alone.
                if (remaining !== EmptyContext) {
                    val interceptor = remaining.get(ContinuationInterceptorKey)
                    if (interceptor == null) {
                        result = CombinedContext(ctxElement, remaining)
                    } else {
                        val rest = remaining.minusKey(ContinuationInterceptorKey)
                        if (rest === EmptyContext) {
                            result = CombinedContext(interceptor, result)
                        } else {
                            // Example: adding B to [A, I] leaves rest [A], so the result is
                            // Combined(I, Combined(B, A)) and the interceptor stays outermost.
                            result = CombinedContext(interceptor, CombinedContext(ctxElement, rest))
                        }
                    }
                }
                return result
            }

            6 -> {
                val menuSession = acc as SelectionMenuSession
                val pdfView = element as PdfView
                val result = pdfView.currentSelection
                // Only a go-to-link selection calls n, with a PdfPoint built from its
                // destination's a and its b and c as a PointF; other selection types skip this
                // step.
                if (result is GoToLinkSelection) {
                    val destination = result.a_4
                    pdfView.n(PdfPoint(destination.a, PointF(destination.b, destination.c)))
                }
                // The menu session is closed and c is called for every selection type, after any
                // link handling.
                menuSession.close()
                pdfView.c()
                return UnitObject
            }

            7 -> {
                val pdfPageLinkContent = acc as PdfPageLinkContent
                val textSelection = element as TextSelection
                // Keeps the link content's b and takes the text selection's a and b unchanged.
                return HyperLinkSelection(pdfPageLinkContent.b, textSelection.a, textSelection.b)
            }

            8 -> {
                val pdfPageLinkGotoContent = acc as PdfPageGotoLinkContent
                val textSelection = element as TextSelection
                val destination = pdfPageLinkGotoContent.b
                // Copies all four destination fields into a new Destination in the same order, so
                // the selection does not hold the content's own destination object.
                return GoToLinkSelection(
                    GoToLinkSelection.Destination(
                        destination.a,
                        destination.b,
                        destination.c,
                        destination.d
                    ),
                    textSelection.a,
                    textSelection.b
                )
            }

            9 -> {
                acc as SaverScope
                element as TextFieldScrollerPosition
                // Saves the scroller's float value and a Boolean that is true only when its
                // orientation is Vertical.
                return listOfValues(
                    (element.a as SnapshotMutableFloatStateImpl).a(),
                    (element.f as SnapshotMutableStateImpl<*>).value == Orientation.Vertical
                )
            }

            10 -> {
                acc as Int
                val doc = element as DocumentSource
                // The acc count is cast but not used; the key is "file-" followed by the id.
                return StringHelper.concat("file-", doc.id)
            }

            11 -> {
                val composer = acc as Composer
                element as Int
                // Element is only type-checked; the composable is called with the composer and the
                // value from a(1).
                ComposeHelper.Content(composer, RecomposeScopeImplKt.a(1))
                return UnitObject
            }

            12 -> {
                val composer = acc as Composer
                element as Int
                ComposeUtils.Content(composer, RecomposeScopeImplKt.a(1))
                return UnitObject
            }

            13 -> {
                val recordContextState = acc as Composer
                element as Int
                // Unlike the sibling branches, this one passes a(7) and not a(1).
                ComposeUtils.ItemContent(recordContextState, RecomposeScopeImplKt.a(7))
                return UnitObject
            }

            14 -> {
                val recordContextState = acc as Composer
                element as Int
                ComposeUtils.EmptyContent(recordContextState, RecomposeScopeImplKt.a(1))
                return UnitObject
            }

            15 -> {
                val composer = acc as Composer
                val changed = element as Int
                // The low bits of changed set both arguments: changed 2 gives 0 and false, changed
                // 3 gives 1 and true, changed 0 gives 0 and true.
                if (!composer.s(changed and 1, (changed and 3) != 2)) {
                    composer.K()
                }
                return UnitObject
            }

            16 -> {
                val composer = acc as Composer
                val changed = element as Int
                if (!composer.s(changed and 1, (changed and 3) != 2)) {
                    composer.K()
                }
                return UnitObject
            }

            17 -> {
                val scope = acc as SaverScope
                val state = element as MutableState<*>
                // Only snapshot-backed states can be saved, because the state's own mutation
                // policy is read back below.
                if (state !is SnapshotMutableState<*>) {
                    throw IllegalArgumentException("If you use a custom MutableState implementation you have to write a custom Saver and pass it as a saver param to rememberSaveable()")
                }
                val value = state.value
                val saved = TextFieldValue.d.a.invoke(scope, value)
                var result: Any? = null
                // If the value saver returns null, nothing is saved and the branch returns null.
                if (saved != null) {
                    @Suppress("UNCHECKED_CAST")
                    val policy = state.c() as SnapshotMutationPolicy<Any?>
                    // The saved value is passed to e with the state's original policy, so that
                    // policy is carried along with it.
                    result = SnapshotStateKt.e(saved, policy)
                }
                return result
            }

            18 -> {
                acc as SaverScope
                // Returns element unchanged; the scope is only type-checked.
                return element
            }

            19 -> {
                val flag = acc as Boolean
                element as ContextElement
                // Returns the incoming flag unchanged for every element.
                return flag
            }

            20 -> {
                // Same operation as kind 21, so either kind gives the same context.
                return (acc as CoroutineContext).plus(element as ContextElement)
            }

            21 -> {
                return (acc as CoroutineContext).plus(element as ContextElement)
            }

            22 -> {
                val composer = acc as Composer
                element as Int
                ComposeRecomposer.Content(composer, RecomposeScopeImplKt.a(1))
                return UnitObject
            }

            23 -> {
                acc as Int
                val file = element as FileSource
                // Uses "file:" with a colon, unlike the "file-" key built for document sources.
                return StringHelper.concat("file:", file.id)
            }

            24 -> {
                val index = acc as Int
                element as PdfPageRange
                // Only the running index goes into the key, so ranges at the same index get equal
                // keys.
                return "range:$index"
            }

            25 -> {
                // Kotlin == is null-safe, so two nulls compare equal and a single null compares
                // unequal.
                return acc == element
            }

            26 -> {
                val count = acc as Int
                val ctxElement = element as ContextElement
                // Adds one for every element, whatever its type.
                val result = count + 1
                return result
            }

            // Counts thread context elements; a zero count yields the element itself
            27 -> {
                val threadLocalElement = element as ContextElement
                val result = when {
                    threadLocalElement is ThreadContextElement<*> -> {
                        // A non-Int acc, null included, counts as one, so a thread element then
                        // gives 2.
                        val isZero = (acc as? Int ?: 1) == 0

                        if (isZero) {
                            threadLocalElement
                        } else {
                            (acc as? Int ?: 1) + 1
                        }
                    }
                    else -> acc
                }
                return result
            }

            // Keeps the first thread context element found
            28 -> {
                val first = acc as ThreadContextElement<*>?
                element as ContextElement
                val result = when {
                    // Once a thread element is found it stays the result, even when later elements
                    // are also thread elements.
                    first != null -> first
                    element is ThreadContextElement<*> -> element
                    else -> null
                }
                return result
            }

            // Updates each thread context element and records its previous state
            else -> {
                val holder = acc as ContextHolder
                val ctxElement = element as ContextElement
                if (ctxElement is ThreadContextElement<*>) {
                    // The element's earlier value goes into values at the same index that elements
                    // uses, so the two stay paired for later restoring.
                    val oldValue = ctxElement.updateThreadContext(holder.context)
                    val index = holder.index
                    holder.values[index] = oldValue
                    // The holder's arrays need room for every thread element in the context,
                    // because indexing past their size fails.
                    holder.index = index + 1
                    holder.elements[index] = ctxElement
                }
                return holder
            }
        }
    }
}
