/*
 * Read-only iterator over the MediationService entries in source.d_3. An entry matches when its
 * network equals filterType and at least one row of source.b_3 holds a positive value at the same
 * index. It works one element ahead: the constructor and each next call run advance, which stores
 * the following match in nextAdapter, and hasNext only checks that field. A null source yields
 * nothing.
 */
package com.velvovik.internal.content;

import com.microsoft.clarity.Qf.k;

import java.util.Iterator;

public final class FilteredAdapterIterator implements Iterator, com.microsoft.clarity.Rf.a {
    public final com.microsoft.clarity.qa.d source;
    public final int filterType;
    public int index;
    public com.velvovik.internal.mediation.MediationService nextAdapter;

    public FilteredAdapterIterator(com.microsoft.clarity.qa.d source, int filterType) {
        this.source = source;
        this.filterType = filterType;
        // Primes nextAdapter so that hasNext is correct before the first next.
        advance();
    }

    // Moves to the next adapter of the filtered network that has a positive priority in any tier.
    public final void advance() {
        nextAdapter = null;
        com.microsoft.clarity.qa.d source = this.source;
        if (source == null) return;
        while (index < ((com.velvovik.internal.mediation.MediationService[]) source.d_3).length) {
            // index moves past each entry before it is tested, so a match is not revisited on the
            // next advance.
            int currentIndex = index++;
            com.velvovik.internal.mediation.MediationService adapter =
                    ((com.velvovik.internal.mediation.MediationService[]) source.d_3)[currentIndex];
            if (adapter.source.network == filterType) {
                for (float[] priorityArray : (float[][]) source.b_3) {
                    if (priorityArray != null) {
                        // Rows shorter than the current index are skipped. For example, rows {0,
                        // 0} and {0, 0.5} make index 1 a match but not index 0.
                        Number priorityNumber = (0 <= currentIndex && currentIndex < priorityArray.length) ? priorityArray[currentIndex] : null;
                        if (priorityNumber != null && priorityNumber.floatValue() > 0) {
                            nextAdapter = adapter;
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final boolean hasNext() {
        return nextAdapter != null;
    }

    @Override
    public final Object next() {
        com.velvovik.internal.mediation.MediationService mediationService = nextAdapter;
        k.c(mediationService);
        advance();
        return mediationService;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
