package com.bririzo.ui.reader;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.ui.reader.accessibility.AccessibilityBuildContext;
import com.bririzo.ui.reader.accessibility.AccessibilityNodeAction;
import com.bririzo.ui.reader.accessibility.AccessibilityNodeActionMapper;
import com.bririzo.ui.reader.accessibility.AccessibilityNodeRole;
import com.bririzo.ui.reader.accessibility.AccessibilityNodeSupport;
import com.bririzo.ui.reader.accessibility.AccessibilitySemanticNode;
import com.bririzo.ui.reader.accessibility.provider.CPDFTextAccessibilityNodeSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class PageTextAccessibilityHelper extends ExploreByTouchHelper implements CPDFTextAccessibilityNodeSource {

    public static final class VirtualNodeInfo {
        final int pageNum;
        final int index;
        final Rect bounds;
        final CharSequence text;
        final String nodeId;
        final CharSequence stateDescription;

        public VirtualNodeInfo(int pageNum, int index, Rect bounds, CharSequence text, String nodeId, CharSequence stateDescription) {
            this.pageNum = pageNum;
            this.index = index;
            this.bounds = bounds;
            this.text = text;
            this.nodeId = nodeId;
            this.stateDescription = stateDescription;
        }
    }

    private final CPDFPageView pageView;
    private final PageAccessibilityManager host;
    private final ArrayList cachedNodes = new ArrayList<>();
    private int cachedPage = -1;
    private int cachedWidth = -1;
    private int cachedHeight = -1;
    private int nextIndex = 1;

    public PageTextAccessibilityHelper(CPDFPageView pageView, PageAccessibilityManager host) {
        super(pageView);
        this.pageView = pageView;
        this.host = host;
    }

    @Override
    public List buildSemanticTextNodes(AccessibilityBuildContext context) {
        ArrayList nodes = new ArrayList();
        ArrayList textNodes = collectTextNodes(context);
        for (int i = 0; i < textNodes.size(); i++) {
            nodes.add(TextNodeItem.createNode((TextNodeItem)textNodes.get(i), pageView.getPageNum(), i));
        }
        return nodes;
    }

    @Override
    public int getVirtualViewAt(float x, float y) {
        refreshIfChanged();
        int left = Math.round(x);
        int top = Math.round(y);
        Iterator iterator = cachedNodes.iterator();
        while (iterator.hasNext()) {
            VirtualPageNode node = (VirtualPageNode)iterator.next();
            if (!VirtualPageNode.getBounds(node).contains(left, top)) continue;
            return VirtualPageNode.getIndex(node);
        }
        return Integer.MIN_VALUE;
    }

    @Override
    public void getVisibleVirtualViews(List list) {
        refreshIfChanged();
        Iterator iterator = cachedNodes.iterator();
        while (iterator.hasNext()) {
            VirtualPageNode node = (VirtualPageNode)iterator.next();
            list.add(VirtualPageNode.getIndex(node));
        }
    }

    @Override
    public boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle args) {
        VirtualPageNode node = this.findNodeById(virtualViewId);
        if (node == null || VirtualPageNode.getNode(node) == null) {
            return false;
        }
        return host.performNodeAction(VirtualPageNode.getNode(node), action, args);
    }

    @Override
    public void onPopulateNodeForHost(AccessibilityNodeInfoCompat node) {
        refreshIfChanged();
        host.populateNodeInfo(node);
    }

    @Override
    public void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        VirtualPageNode virtualNode = this.findNodeById(virtualViewId);
        if (virtualNode == null) {
            node.setBoundsInParent(new Rect());
            node.setContentDescription("");
            return;
        }
        node.setBoundsInParent(VirtualPageNode.getBounds(virtualNode));
        node.setContentDescription(VirtualPageNode.getText(virtualNode));
        node.setClassName(TextView.class.getName());
        node.setEnabled(true);
        if (VirtualPageNode.getNode(virtualNode) != null && VirtualPageNode.getNode(virtualNode).getStateDescription() != null) {
            node.setStateDescription(VirtualPageNode.getNode(virtualNode).getStateDescription());
        }
        if (VirtualPageNode.getNode(virtualNode) != null) {
            boolean supportsClickAction = false;
            boolean hasNonFocusAction = false;
            Iterator actions = VirtualPageNode.getNode(virtualNode).getActions().iterator();
            while (actions.hasNext()) {
                Integer action;
                AccessibilityNodeAction semanticAction = (AccessibilityNodeAction)actions.next();
                if (semanticAction == AccessibilityNodeAction.FOCUS) continue;
                action = AccessibilityNodeActionMapper.toPlatformAction(semanticAction);
                if (action != null) {
                    node.addAction(action);
                    if (action == 16) {
                        supportsClickAction = true;
                    }
                }
                hasNonFocusAction = true;
            }
            // Nodes with actions stay activatable even without an explicit click mapping
            if (hasNonFocusAction && !supportsClickAction) {
                node.addAction(16);
            }
        }
    }

    public void notifyContentChanged() {
        clearCache();
        pageView.sendAccessibilityEvent(2048);
    }

    public java.util.List getVirtualNodeInfos() {
        refreshIfChanged();
        ArrayList virtualNodes = new ArrayList();
        for (int i = 0; i < cachedNodes.size(); i++) {
            VirtualPageNode node = (VirtualPageNode) cachedNodes.get(i);
            virtualNodes.add(new VirtualNodeInfo(
                pageView.getPageNum(),
                i,
                new Rect(VirtualPageNode.getBounds(node)),
                VirtualPageNode.getText(node),
                VirtualPageNode.getNode(node) == null ? null : VirtualPageNode.getNode(node).getNodeId(),
                VirtualPageNode.getNode(node) == null ? null : VirtualPageNode.getNode(node).getStateDescription()
            ));
        }
        return virtualNodes;
    }

    public void invalidateCache() {
        clearCache();
    }

    public void clearCache() {
        cachedNodes.clear();
        cachedPage = -1;
        cachedWidth = -1;
        cachedHeight = -1;
        invalidateRoot();
    }

    private void refreshIfChanged() {
        ReaderView readerView = host.getReaderView();
        if (readerView == null) {
            return;
        }
        RectF displaySize = readerView.getPageSize(pageView.getPageNum());
        int width = displaySize == null ? -1 : Math.round(displaySize.width());
        int height = displaySize == null ? -1 : Math.round(displaySize.height());
        if (!cachedNodes.isEmpty() && cachedPage == pageView.getPageNum() && cachedWidth == width && cachedHeight == height) {
            return;
        }
        this.refreshCache();
    }

    private void refreshCache() {
        ArrayList semanticNodes = collectSemanticNodes(true);
        for (int i = 0; i < semanticNodes.size(); i++) {
            VirtualPageNode node = (VirtualPageNode) semanticNodes.get(i);
            VirtualPageNode.setIndex(node, nextIndex++);
        }
        cachedNodes.clear();
        cachedNodes.addAll(semanticNodes);
        RectF displaySize = host.getReaderView() == null ? null : host.getReaderView().getPageSize(pageView.getPageNum());
        cachedPage = pageView.getPageNum();
        cachedWidth = displaySize == null ? -1 : Math.round(displaySize.width());
        cachedHeight = displaySize == null ? -1 : Math.round(displaySize.height());
    }

    private ArrayList collectTextNodes(AccessibilityBuildContext context) {
        ArrayList nodes = new ArrayList();
        if (context == null || context.getReaderView() == null) {
            return nodes;
        }
        CPDFDocument document = context.getDocument();
        CPDFPage page = context.getPage();
        if (document == null || page == null || !page.isValid()) {
            return nodes;
        }
        RectF pageRectInPage = context.getPageRectInPage();
        RectF displaySize = context.getPageDisplaySize();
        if (pageRectInPage == null || pageRectInPage.isEmpty() || displaySize == null || displaySize.isEmpty()) {
            return nodes;
        }
        CPDFTextPage textPage = page.getTextPage(context.shouldRecreateTextPage());
        if (textPage == null || !textPage.isValid()) {
            return nodes;
        }
        CPDFTextSelection[] selections = textPage.getSelectionsByLineForRect(pageRectInPage);
        if (selections == null) {
            return nodes;
        }
        for (CPDFTextSelection selection : selections) {
            CharSequence text;
            Rect bounds;
            if (selection == null || !selection.isValid() || selection.getTextRange() == null) continue;
            String selectedText = textPage.getText(selection.getTextRange());
            text = normalizeText(selectedText);
            if (TextUtils.isEmpty(text)) continue;
            bounds = toPageRect(page, context, selection.getRectF());
            if (bounds.isEmpty()) continue;
            nodes.add(new TextNodeItem(bounds, text, selection));
        }
        return nodes;
    }

    private ArrayList collectSemanticNodes(boolean refreshLazyPlaceholders) {
        ArrayList nodes = new ArrayList();
        List semantics = host.collectSemanticNodes(refreshLazyPlaceholders);
        Iterator semanticIterator = semantics.iterator();
        while (semanticIterator.hasNext()) {
            AccessibilitySemanticNode semanticNode = (AccessibilitySemanticNode)semanticIterator.next();
            if (semanticNode == null) continue;
            Rect bounds = new Rect();
            semanticNode.getBoundsInPageView().roundOut(bounds);
            if (bounds.isEmpty()) continue;
            CharSequence text = AccessibilityNodeSupport.composeAnnouncement(semanticNode);
            if (text == null || text.length() == 0) continue;
            nodes.add(new VirtualPageNode(bounds, text, semanticNode));
        }
        return nodes;
    }

    private CharSequence normalizeText(String rawText) {
        if (TextUtils.isEmpty(rawText)) {
            return null;
        }
        String normalizedText = rawText.replace('\u0000', ' ').replace('\n', ' ').replace('\r', ' ').trim().replaceAll("\\s+", " ");
        if (TextUtils.isEmpty(normalizedText)) {
            return null;
        }
        return normalizedText;
    }

    private Rect toPageRect(CPDFPage page, AccessibilityBuildContext context, RectF sourceRect) {
        context.getReaderView();
        RectF displaySize = context.getPageDisplaySize();
        RectF pageRect = page.convertRectFromPage(context.isCropMode(), displaySize.width(), displaySize.height(), new RectF(sourceRect));
        int left = Math.round(Math.min(pageRect.left, pageRect.right));
        int top = Math.round(Math.min(pageRect.top, pageRect.bottom));
        int right = Math.round(Math.max(pageRect.left, pageRect.right));
        int bottom = Math.round(Math.max(pageRect.top, pageRect.bottom));
        Rect result = new Rect(left, top, right, bottom);
        if (!result.intersect(new Rect(0, 0, context.getHostWidth(), context.getHostHeight()))) {
            return new Rect();
        }
        return result;
    }

    private VirtualPageNode findNodeById(int virtualViewId) {
        Iterator iterator = cachedNodes.iterator();
        while (iterator.hasNext()) {
            VirtualPageNode node = (VirtualPageNode)iterator.next();
            if (VirtualPageNode.getIndex(node) != virtualViewId) continue;
            return node;
        }
        return null;
    }

    public static final class VirtualPageNode {
        private int index;
        private final Rect bounds;
        private final CharSequence text;
        private final AccessibilitySemanticNode node;

        private VirtualPageNode(Rect bounds, CharSequence text, AccessibilitySemanticNode node) {
            this.bounds = bounds;
            this.text = text;
            this.node = node;
        }

        public static int getIndex(VirtualPageNode node) {
            return node.index;
        }

        public static int setIndex(VirtualPageNode node, int index) {
            node.index = index;
            return index;
        }

        public static CharSequence getText(VirtualPageNode node) {
            return node.text;
        }

        public static AccessibilitySemanticNode getNode(VirtualPageNode node) {
            return node.node;
        }

        public static Rect getBounds(VirtualPageNode node) {
            return node.bounds;
        }

    }

    public static final class TextNodeItem {
        private final Rect bounds;
        private final CharSequence text;
        private final CPDFTextSelection selection;

        private TextNodeItem(Rect bounds, CharSequence text, CPDFTextSelection selection) {
            this.bounds = bounds;
            this.text = text;
            this.selection = selection;
        }

        public static AccessibilitySemanticNode createNode(TextNodeItem item, int pageNum, int ordinal) {
            return item.buildNode(pageNum, ordinal);
        }

        private AccessibilitySemanticNode buildNode(int pageNum, int ordinal) {
            return new AccessibilitySemanticNode(
                "text-" + pageNum + "-" + ordinal,
                pageNum,
                AccessibilityNodeRole.TEXT,
                bounds,
                text,
                null,
                Collections.singletonList(AccessibilityNodeAction.FOCUS)
            );
        }
    }
}
