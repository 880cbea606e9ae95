/*
 * Maps page numbers to two-page spreads. Pages pair from 0, or, when coverAlone is set, page 0
 * gets its own spread and pages pair 1-2, 3-4 onward; getSpreadStartPage finds a page's spread
 * index and passes it to getPageOfSpread.
 */
package com.bririzo.ui.reader;

import java.util.ArrayList;
import java.util.List;

final class PageSpread {

    final int leftPage;
    final int rightPage;

    private PageSpread(int leftPage, int rightPage) {
        this.leftPage = leftPage;
        this.rightPage = rightPage;
    }

    public static int getSpreadCount(int pageCount, boolean coverAlone) {
        if (pageCount <= 0) {
            return 0;
        }
        // With 5 pages, coverAlone gives 5/2+1 = 3 spreads (cover, 1-2, 3-4); otherwise (5+1)/2 =
        // 3 (0-1, 2-3, 4).
        return coverAlone ? pageCount / 2 + 1 : (pageCount + 1) / 2;
    }

    public static int getSpreadStartPage(int pageNum, boolean coverAlone) {
        if (pageNum <= 0) {
            return pageNum;
        }
        // The shift by one keeps pairs aligned: page 4 becomes 5, spread 5/2 = 2, whose start page
        // is 3.
        int searchPage = coverAlone ? pageNum + 1 : pageNum;
        return getPageOfSpread(searchPage / 2, coverAlone);
    }

    public static int getPageOfSpread(int spreadIndex, boolean coverAlone) {
        if (coverAlone) {
            // The cover owns spread 0. Body spreads are [1,2], [3,4], ...
            return spreadIndex == 0 ? 0 : spreadIndex * 2 - 1;
        }
        return spreadIndex * 2;
    }

    public static List buildSpreads(int pageCount, boolean coverAlone) {
        ArrayList spreads = new ArrayList();
        int startPage = coverAlone ? 1 : 0;
        for (int left = startPage; left < pageCount; left += 2) {
            // -1 marks a missing right page on an odd tail and is what hasRightPage tests.
            int right = left + 1 < pageCount ? left + 1 : -1;
            spreads.add(new PageSpread(left, right));
        }
        return spreads;
    }

    public boolean hasRightPage() {
        return rightPage != -1;
    }

    public boolean reachesPage(int pageNum) {
        return leftPage + 2 >= pageNum;
    }
}
