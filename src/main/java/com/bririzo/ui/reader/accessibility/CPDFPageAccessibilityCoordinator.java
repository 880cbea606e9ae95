/*
 * Collects accessibility nodes for one page view from a list of node providers, filters them by
 * role against the current config, and lets the config's label provider rewrite their labels and
 * state descriptions. It keeps the result in reading order as an unmodifiable cached list. The
 * cache is rebuilt lazily: setConfig and setProviders only mark it dirty, and findNodeAt or
 * getVisibleNodes rebuild it on next use. Platform actions are mapped to semantic actions,
 * rerouted to what the node actually offers, and passed to the config's action handler with a
 * fresh build context.
 */
package com.bririzo.ui.reader.accessibility;

import android.os.Bundle;

import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.accessibility.provider.IAccessibilityNodeProvider;
import com.bririzo.ui.reader.accessibility.strategy.AccessibilityActionHandler;
import com.bririzo.ui.reader.accessibility.strategy.AccessibilityLabelProvider;
import com.bririzo.ui.reader.accessibility.strategy.ReadingOrderStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class CPDFPageAccessibilityCoordinator {
    private final CPDFPageView pageView;
    private List<IAccessibilityNodeProvider> providers;
    private final ReadingOrderStrategy readingOrderStrategy;
    /**
     * Never null after construction, because the constructor, setConfig and each rebuild replace a
     * null argument with the default config.
     */
    private CPDFAccessibilityConfig config;
    /**
     * Replaced as a whole on each rebuild rather than edited, so a list handed out earlier stays
     * unchanged.
     */
    private List<AccessibilitySemanticNode> visibleNodes = Collections.emptyList();
    /**
     * Starts true so the first lookup triggers a build even though visibleNodes already holds an
     * empty list.
     */
    private boolean visibleNodesDirty = true;

    public CPDFPageAccessibilityCoordinator(
            CPDFPageView pageView,
            CPDFAccessibilityConfig config,
            List<IAccessibilityNodeProvider> providers,
            ReadingOrderStrategy readingOrderStrategy
    ) {
        this.pageView = pageView;
        this.config = config != null ? config : CPDFAccessibilityConfig.defaultConfig();
        // Copies the caller's list so later changes to it do not alter which providers run; null
        // means no providers, so every rebuild yields an empty list.
        this.providers = providers != null ? new ArrayList<>(providers) : Collections.emptyList();
        this.readingOrderStrategy = readingOrderStrategy;
    }

    /**
     * Empties the cache and marks it clean, so getVisibleNodes and findNodeAt keep returning
     * nothing until invalidateVisibleNodes, setConfig or setProviders marks it dirty again.
     */
    public void clearVisibleNodes() {
        this.visibleNodes = Collections.emptyList();
        this.visibleNodesDirty = false;
    }

    /**
     * Returns the first node in reading order whose bounds contain the point, so where nodes
     * overlap the one sorted earlier wins; null when no node covers the point.
     */
    public AccessibilitySemanticNode findNodeAt(int x, int y) {
        ensureVisibleNodes();
        for (AccessibilitySemanticNode node : visibleNodes) {
            if (node.getBoundsInPageView().contains(x, y)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Returns whatever the last rebuild produced without rebuilding, so the result can be stale or
     * empty while the cache is dirty.
     */
    public List<AccessibilitySemanticNode> getCachedVisibleNodes() {
        return visibleNodes;
    }

    public List<AccessibilitySemanticNode> getVisibleNodes() {
        ensureVisibleNodes();
        return visibleNodes;
    }

    public void invalidateVisibleNodes() {
        this.visibleNodesDirty = true;
    }

    public boolean performPlatformAction(AccessibilitySemanticNode node, int platformActionId, Bundle arguments) {
        AccessibilityNodeAction action = AccessibilityNodeActionMapper.fromPlatformAction(platformActionId);
        return performSemanticAction(node, action, arguments);
    }

    /**
     * Returns false for a null node or action, for an action the node does not offer after
     * rerouting, or when the config has no action handler; otherwise it returns the handler's
     * result.
     */
    public boolean performSemanticAction(AccessibilitySemanticNode node, AccessibilityNodeAction action, Bundle arguments) {
        if (node == null || action == null) {
            return false;
        }

        AccessibilityNodeAction resolvedAction = routeAction(node, action);
        if (resolvedAction == null) {
            return false;
        }
        // A node with an empty action list is not filtered, so any action reaches the handler.
        // ACTIVATE on a node offering only TOGGLE is rerouted to TOGGLE and passes, while a node
        // offering none of the four fallback actions keeps ACTIVATE and is rejected here.
        List<AccessibilityNodeAction> actions = node.getActions();
        if (!actions.isEmpty() && !actions.contains(resolvedAction)) {
            return false;
        }

        // A new build context is made per call from the current config, so the handler sees the
        // config in effect now rather than the one used for the last rebuild.
        AccessibilityBuildContext context = AccessibilityBuildContext.from(pageView, config);
        AccessibilityActionHandler handler = context.getConfig() != null
                ? context.getConfig().getActionHandler()
                : null;
        return handler != null
                && handler.performAction(
                node,
                resolvedAction,
                arguments,
                new AccessibilityActionContext(pageView, context)
        );
    }

    public void rebuildVisibleNodes() {
        rebuildVisibleNodes(this.config);
    }

    public void setConfig(CPDFAccessibilityConfig config) {
        this.config = config != null ? config : CPDFAccessibilityConfig.defaultConfig();
        invalidateVisibleNodes();
    }

    public void setProviders(List<IAccessibilityNodeProvider> providers) {
        if (providers == null) {
            this.providers = Collections.emptyList();
        } else {
            this.providers = new ArrayList<>(providers);
        }
        invalidateVisibleNodes();
    }

    /**
     * Also stores the given config, or the default for null, as the coordinator's config, so later
     * rebuilds and actions use it.
     */
    public void rebuildVisibleNodes(CPDFAccessibilityConfig config) {
        this.config = config != null ? config : CPDFAccessibilityConfig.defaultConfig();
        AccessibilityBuildContext context = AccessibilityBuildContext.from(pageView, this.config);
        List<AccessibilitySemanticNode> collected = new ArrayList<>();

        // Providers run in list order. Null providers, providers whose isEnabled returns false,
        // null node lists and null nodes are all skipped.
        for (IAccessibilityNodeProvider provider : providers) {
            if (provider == null || !provider.isEnabled(context)) {
                continue;
            }
            List<AccessibilitySemanticNode> nodes = provider.buildNodes(pageView, context);
            if (nodes == null) {
                continue;
            }
            for (AccessibilitySemanticNode node : nodes) {
                if (node == null) {
                    continue;
                }
                // isNodeEnabled reads this.config, which was replaced at the top of this method,
                // so role filtering follows the config passed in.
                if (!isNodeEnabled(node)) {
                    continue;
                }
                collected.add(resolveNode(node, context));
            }
        }

        // The strategy sorts a copy so collected stays intact; if the strategy returns null, the
        // unsorted collection order is kept.
        List<AccessibilitySemanticNode> ordered = readingOrderStrategy == null
                ? collected
                : readingOrderStrategy.sort(new ArrayList<>(collected));
        // Copied and wrapped so that neither the strategy's list nor callers can change the cache.
        visibleNodes = Collections.unmodifiableList(
                new ArrayList<>(ordered != null ? ordered : collected)
        );
        visibleNodesDirty = false;
    }

    private void ensureVisibleNodes() {
        if (visibleNodesDirty) {
            rebuildVisibleNodes();
        }
    }

    /**
     * Each listed role is gated by its own config switch; any other role is always exposed.
     */
    private boolean isNodeEnabled(AccessibilitySemanticNode node) {
        switch (node.getRole()) {
            case TEXT:
                return config.isExposeText();
            case LINK:
                return config.isExposeLinks();
            case ANNOTATION:
                return config.isExposeAnnotations();
            case FORM_FIELD:
                return config.isExposeFormFields();
            case SIGNATURE:
                return config.isExposeSignatureFields();
            default:
                return true;
        }
    }

    /**
     * Falls back to the node's own label when there is no config, no label provider, or the
     * provider returns null.
     */
    private CharSequence resolveLabel(AccessibilitySemanticNode node, AccessibilityBuildContext context) {
        if (node == null || context == null || context.getConfig() == null) {
            return node == null ? null : node.getLabel();
        }
        AccessibilityLabelProvider provider = context.getConfig().getLabelProvider();
        if (provider == null) {
            return node.getLabel();
        }
        CharSequence resolved = provider.getLabel(node, new AccessibilityLabelContext(pageView, context));
        return resolved != null ? resolved : node.getLabel();
    }

    /**
     * Same fallback rule as resolveLabel, applied to the state description.
     */
    private CharSequence resolveStateDescription(AccessibilitySemanticNode node, AccessibilityBuildContext context) {
        if (node == null || context == null || context.getConfig() == null) {
            return node == null ? null : node.getStateDescription();
        }
        AccessibilityLabelProvider provider = context.getConfig().getLabelProvider();
        if (provider == null) {
            return node.getStateDescription();
        }
        CharSequence resolved = provider.getStateDescription(node, new AccessibilityLabelContext(pageView, context));
        return resolved != null ? resolved : node.getStateDescription();
    }

    /**
     * Returns the same instance when neither text changed, avoiding a copy; otherwise it builds a
     * new node that keeps id, page, role, bounds, value and actions and swaps in the resolved
     * texts.
     */
    private AccessibilitySemanticNode resolveNode(AccessibilitySemanticNode node, AccessibilityBuildContext context) {
        if (node == null) {
            return null;
        }
        CharSequence label = resolveLabel(node, context);
        CharSequence stateDescription = resolveStateDescription(node, context);
        if (Objects.equals(node.getLabel(), label) && Objects.equals(node.getStateDescription(), stateDescription)) {
            return node;
        }
        return new AccessibilitySemanticNode(
                node.getNodeId(),
                node.getPageIndex(),
                node.getRole(),
                node.getBoundsInPageView(),
                label,
                node.getValue(),
                stateDescription,
                node.getActions()
        );
    }

    /**
     * Any non-ACTIVATE action, any listed action, and every action on a node with no listed
     * actions pass unchanged. ACTIVATE on a node that lacks it is redirected to the first
     * available of EDIT_VALUE, OPEN_SIGNATURE, TOGGLE and OPEN_DETAILS in that order, so a node
     * listing [OPEN_DETAILS, EDIT_VALUE] gets EDIT_VALUE.
     */
    private AccessibilityNodeAction routeAction(AccessibilitySemanticNode node, AccessibilityNodeAction action) {
        if (node == null || action == null) {
            return null;
        }
        List<AccessibilityNodeAction> availableActions = node.getActions();
        if (availableActions.isEmpty()) {
            return action;
        }
        if (action != AccessibilityNodeAction.ACTIVATE || availableActions.contains(action)) {
            return action;
        }
        if (action == AccessibilityNodeAction.ACTIVATE) {
            if (availableActions.contains(AccessibilityNodeAction.EDIT_VALUE)) {
                return AccessibilityNodeAction.EDIT_VALUE;
            }
            if (availableActions.contains(AccessibilityNodeAction.OPEN_SIGNATURE)) {
                return AccessibilityNodeAction.OPEN_SIGNATURE;
            }
            if (availableActions.contains(AccessibilityNodeAction.TOGGLE)) {
                return AccessibilityNodeAction.TOGGLE;
            }
            if (availableActions.contains(AccessibilityNodeAction.OPEN_DETAILS)) {
                return AccessibilityNodeAction.OPEN_DETAILS;
            }
        }
        // Reached only when ACTIVATE matches no fallback; returning it unchanged lets
        // performSemanticAction reject it.
        return action;
    }
}
