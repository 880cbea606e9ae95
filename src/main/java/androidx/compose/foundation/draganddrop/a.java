/*
 * A one-argument function object whose final integer code, set by either constructor, selects one
 * branch of invoke, so each instance keeps a single behaviour for its lifetime. The branches do
 * not depend on each other: they rebuild lazy grid and staggered-grid states from lists, prune
 * Set-valued preferences and record how many matched, count the rows of a documents table, apply
 * semantics settings, produce keys and content types for K items, and build
 * DeleteSurroundingTextCommand values for deleting backward, forward or by word from a cursor. No
 * state is shared between calls, several branches return the shared A.a object, and every
 * throwable leaves invoke as the same object.
 */
package androidx.compose.foundation.draganddrop;

import android.content.Context;

import androidx.compose.animation.AnimatedContentKt;
import androidx.compose.animation.AnimatedContentTransitionScope;
import androidx.compose.animation.ContentTransform;
import androidx.compose.animation.EnterExitTransitionKt;
import androidx.compose.animation.EnterTransition;
import androidx.compose.animation.ExitTransition;
import androidx.compose.foundation.lazy.grid.LazyGridMeasureResult;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.foundation.lazy.grid.LazyGridStateKt;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;
import androidx.compose.foundation.text.BasicSecureTextField_androidKt$DefaultContentResolverForSecureTextField$1$1;
import androidx.compose.foundation.text.BasicTextFieldKt;
import androidx.compose.foundation.text.StringHelpers_androidKt;
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection;
import androidx.compose.ui.draganddrop.DragAndDropEvent;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.semantics.SemanticsPropertiesKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.text.TextLayoutResult;
import androidx.compose.ui.text.TextRange;
import androidx.compose.ui.text.input.DeleteSurroundingTextCommand;
import androidx.compose.ui.text.input.TextFieldValue;
import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.emoji2.text.EmojiCompat;
import androidx.pdf.PdfDocument;
import androidx.pdf.selection.model.TextSelection;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.microsoft.clarity.Ca.k;
import com.microsoft.clarity.Fd.C;
import com.microsoft.clarity.G9.r;
import com.microsoft.clarity.Xf.p;
import com.microsoft.clarity.ad.I;
import com.microsoft.clarity.ad.J;
import com.microsoft.clarity.ad.K;
import com.microsoft.clarity.zf.A;
import com.task.features.editor.pdf.presentation.fallback.FallbackPdfViewerActivity;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class a implements com.microsoft.clarity.Pf.c {
    /**
     * Picks the branch of invoke; it is final, so it cannot change after construction.
     */
    public final int a_4;

    public a(int i) {
        this.a_4 = i;
    }

    // The first argument is ignored.
    public a(Object obj, int i) {
        this.a_4 = i;
    }

    @Override // com.microsoft.clarity.Pf.c
    public final Object invoke(Object obj) {
        // Checked exceptions from the calls below are passed on undeclared.
        try {
            // Values 0 to 28 each have their own case; any other value, including a negative one,
            // reaches the default branch.
            int i = this.a_4;
            A unitObject = A.a;
            switch (i) {
                case 0:
                    ((DragAndDropEvent) obj).getClass();
                    throw null;
                case 1:
                    List list = (List) obj;
                    // The list must hold two Numbers, the first visible item index and its scroll
                    // offset, so [3, 40] yields LazyGridState(3, 40); a shorter list throws
                    // IndexOutOfBoundsException.
                    return new LazyGridState(((Number) list.get(0)).intValue(), ((Number) list.get(1)).intValue());
                case 2:
                    ((Integer) obj).getClass();
                    LazyGridMeasureResult emptyMeasureResult = LazyGridStateKt.a;
                    return com.microsoft.clarity.Af.A.a_4;
                case 3:
                    ((Integer) obj).getClass();
                    LazyGridMeasureResult emptyGridResult = LazyGridStateKt.a;
                    return -1;
                case 4:
                    List list2 = (List) obj;
                    // Both elements must be int arrays, or the cast throws ClassCastException.
                    return new LazyStaggeredGridState((int[]) list2.get(0), (int[]) list2.get(1));
                case 5:
                    MutablePreferences mutablePreferences = (MutablePreferences) obj;
                    Preferences.Key key = k.c;
                    long count = 0L;
                    // Only entries whose value is a Set are touched; any other value, including
                    // whatever is stored under k.c, passes through unchanged.
                    for (Map.Entry entry : mutablePreferences.a().entrySet()) {
                        if (entry.getValue() instanceof Set) {
                            Preferences.Key key2 = (Preferences.Key) entry.getKey();
                            Set set = (Set) entry.getValue();
                            String todayKey = k.b(System.currentTimeMillis());
                            // A set holding the string from k.b is replaced through f by a
                            // one-element set of that string and counted; any other set has its
                            // key passed to e.
                            if (set.contains(todayKey)) {
                                // Keep only today's entry in this set
                                HashSet<Object> todaySet = new HashSet<>(1);
                                Objects.requireNonNull(todayKey);
                                if (!todaySet.add(todayKey)) {
                                    throw new IllegalArgumentException("duplicate element: " + todayKey);
                                }
                                mutablePreferences.f(key2, Collections.unmodifiableSet(todaySet));
                                count++;
                            } else {
                                mutablePreferences.e(key2);
                            }
                        }
                    }
                    // count is the number of Set entries that held the string: with sets {s, x}
                    // and {y} and s from k.b, the first becomes {s}, the second key goes to e, and
                    // 1 is written under k.c; with no match, k.c goes to e instead.
                    if (count == 0L) {
                        mutablePreferences.e(key);
                        return null;
                    }
                    mutablePreferences.f(key, Long.valueOf(count));
                    return null;
                case 6:
                    PdfDocument pdfDocument = (PdfDocument) obj;
                    int pdfViewerConstant = FallbackPdfViewerActivity.stable;
                    com.microsoft.clarity.Qf.k.f(pdfDocument, "it");
                    return unitObject;
                case 7:
                    // The statement comes from o1 on the connection passed in, so the caller owns
                    // that connection while this branch uses it.
                    SQLiteStatement statement = ((SQLiteConnection) obj).o1("SELECT COUNT(*) FROM documents");
                    try {
                        // l1 must return true before column 0 is read; a false result or a NULL
                        // column gives null, and the (int) cast keeps only the low 32 bits of the
                        // count.
                        return statement.l1() && !statement.isNull(0) ? Integer.valueOf((int) statement.getLong(0)) : null;
                    } finally {
                        // Runs on every exit, both the return and any exception, so the statement
                        // is closed once per call.
                        statement.close();
                    }
                case 8:
                    com.microsoft.clarity.Qf.k.f((com.microsoft.clarity.Ic.c) obj, "it");
                    // The argument's content is unused; every call that returns gives the fixed
                    // string "?".
                    return "?";
                case 9:
                    SemanticsPropertyReceiver semanticsPropertyReceiver = (SemanticsPropertyReceiver) obj;
                    p[] properties = SemanticsPropertiesKt.a;
                    semanticsPropertyReceiver.c(SemanticsProperties.e, unitObject);
                    return unitObject;
                case 10:
                    TextSelection textSelection = (TextSelection) obj;
                    com.microsoft.clarity.Qf.k.f(textSelection, "it");
                    return textSelection.a;
                case 11:
                    com.microsoft.clarity.Qf.k.f((C) obj, "it");
                    return unitObject;
                case 12:
                    com.microsoft.clarity.Qf.k.f((C) obj, "it");
                    return unitObject;
                case 13:
                    SemanticsPropertyReceiver semanticsPropertyReceiver2 = (SemanticsPropertyReceiver) obj;
                    com.microsoft.clarity.Qf.k.f(semanticsPropertyReceiver2, "$this$semantics");
                    SemanticsPropertiesKt.c(semanticsPropertyReceiver2);
                    return unitObject;
                case 14:
                    SemanticsPropertyReceiver semanticsPropertyReceiver3 = (SemanticsPropertyReceiver) obj;
                    com.microsoft.clarity.Qf.k.f(semanticsPropertyReceiver3, "$this$semantics");
                    SemanticsPropertiesKt.c(semanticsPropertyReceiver3);
                    return unitObject;
                case 15:
                    AnimatedContentTransitionScope animatedContentTransitionScope = (AnimatedContentTransitionScope) obj;
                    com.microsoft.clarity.Qf.k.f(animatedContentTransitionScope, "$this$AnimatedContent");
                    EnterTransition enterTransition = EnterExitTransitionKt.d(null, 3);
                    ExitTransition exitTransition = EnterExitTransitionKt.e(null, 3);
                    int animatedContentConstant = AnimatedContentKt.b;
                    // A new ContentTransform is built on each call from EnterExitTransitionKt.d
                    // and e, each given null and 3; the scope argument is not used beyond the
                    // check.
                    return new ContentTransform(enterTransition, exitTransition);
                case 16:
                    // True for any non-null Integer, including 0; false only for null.
                    return Boolean.valueOf(((Integer) obj) != null);
                case 17:
                    SemanticsPropertyReceiver semanticsPropertyReceiver4 = (SemanticsPropertyReceiver) obj;
                    com.microsoft.clarity.Qf.k.f(semanticsPropertyReceiver4, "$this$semantics");
                    SemanticsPropertiesKt.i(semanticsPropertyReceiver4, 0);
                    return unitObject;
                case 18:
                    com.microsoft.clarity.Qf.k.f((C) obj, "it");
                    return unitObject;
                case 19:
                    K item = (K) obj;
                    com.microsoft.clarity.Qf.k.f(item, "item");
                    if (item instanceof J) {
                        return ((J) item).a.a_4;
                    }
                    if (!(item instanceof I)) {
                        throw new r(0);
                    }
                    return com.microsoft.clarity.l.a.n("header:", ((I) item).a);
                case 20:
                    K contentItem = (K) obj;
                    com.microsoft.clarity.Qf.k.f(contentItem, "item");
                    // Uses the same J/I split as case 19, so each key kind pairs with content type
                    // "row" or "header"; other subtypes throw r(0) here too.
                    if (contentItem instanceof J) {
                        return "row";
                    }
                    if (!(contentItem instanceof I)) {
                        throw new r(0);
                    }
                    return "header";
                case 21:
                    return com.microsoft.clarity.l.a.k((Integer) obj, "shimmer-");
                case 22:
                    ((Context) obj).getContentResolver();
                    return new BasicSecureTextField_androidKt$DefaultContentResolverForSecureTextField$1$1();
                case 23:
                    TextLayoutResult textLayoutResult = (TextLayoutResult) obj;
                    int basicTextFieldConstant = BasicTextFieldKt.a;
                    return unitObject;
                case 24:
                    Long l = (Long) obj;
                    // Unboxing throws NullPointerException on null; otherwise the same Long object
                    // comes back.
                    l.longValue();
                    return l;
                case 25:
                    Offset offset = (Offset) obj;
                    throw null;
                case 26:
                    TextFieldValue textFieldValue = (TextFieldValue) obj;
                    return unitObject;
                case 27:
                    TextFieldPreparedSelection textFieldPreparedSelection = (TextFieldPreparedSelection) obj;
                    String str = textFieldPreparedSelection.g.b;
                    int backspaceRangeConstant = TextRange.c;
                    // The cursor is the low 32 bits of the packed long f; the high 32 bits are
                    // ignored.
                    int cursor = (int) (textFieldPreparedSelection.f & 4294967295L);
                    int previousOffset = -1;
                    // At cursor 0 there is nothing before it, so previousOffset stays -1 and the
                    // result is null.
                    if (cursor > 0) {
                        EmojiCompat emojiCompat = StringHelpers_androidKt.c();
                        if (emojiCompat != null) {
                            // EmojiCompat.c is asked about the char just before the cursor; when
                            // StringHelpers_androidKt.c gives null, only the code-point step below
                            // is used.
                            previousOffset = emojiCompat.c(str, cursor - 1);
                        }
                        // Fall back to the previous code point when no emoji boundary is found
                        if (previousOffset < 0) {
                            // Steps back one code point, so a surrogate pair ending at the cursor
                            // is removed whole: with a pair at indices 2 and 3 and cursor 4, the
                            // offset is 2.
                            previousOffset = Character.offsetByCodePoints(str, cursor, -1);
                        }
                    }
                    // Deletes cursor minus previousOffset chars before the cursor and none after;
                    // in the example above that is DeleteSurroundingTextCommand(2, 0).
                    return previousOffset != -1 ? new DeleteSurroundingTextCommand((int) ((textFieldPreparedSelection.f & 4294967295L) - previousOffset), 0) : null;
                case 28:
                    TextFieldPreparedSelection textFieldPreparedSelection2 = (TextFieldPreparedSelection) obj;
                    String str2 = textFieldPreparedSelection2.g.b;
                    int deleteRangeConstant = TextRange.c;
                    // A result of -1 gives null; otherwise nextOffset minus the cursor chars are
                    // deleted after it, so cursor 5 and nextOffset 6 give
                    // DeleteSurroundingTextCommand(0, 1).
                    int nextOffset = StringHelpers_androidKt.a((int) (textFieldPreparedSelection2.f & 4294967295L), str2);
                    return nextOffset != -1 ? new DeleteSurroundingTextCommand(0, nextOffset - ((int) (textFieldPreparedSelection2.f & 4294967295L))) : null;
                default:
                    TextFieldPreparedSelection textFieldPreparedSelection3 = (TextFieldPreparedSelection) obj;
                    // A null from d() produces no command; otherwise the span from wordOffset up
                    // to the cursor is deleted before it, so cursor 10 and wordOffset 4 give
                    // DeleteSurroundingTextCommand(6, 0).
                    Number wordOffset = textFieldPreparedSelection3.d();
                    int wordRangeConstant = TextRange.c;
                    return wordOffset != null ? new DeleteSurroundingTextCommand((int) ((textFieldPreparedSelection3.f & 4294967295L) - wordOffset.intValue()), 0) : null;
            }
        } catch (Throwable thrown) {
            // Every throwable, including the NullPointerExceptions raised inside the switch, is
            // rethrown as the same object rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is unchecked and erased at runtime, so the original throwable is thrown as is;
     * the RuntimeException return type only lets the caller write throw, and the method never
     * returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
