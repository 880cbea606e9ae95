/*
 * Immutable set of accessibility switches and extension points for the reader. It records whether
 * TalkBack and keyboard navigation are on, which content kinds are exposed (text, links,
 * annotations, form fields, signature fields), an optional label provider and action handler, and
 * an ordered list of node providers. Instances can only be made through the nested Builder,
 * obtained from newBuilder() or toBuilder(). Building copies the provider list into a read-only
 * list. AccessibilityBuildContext.from uses defaultConfig() whenever it is given no config.
 */
package com.bririzo.ui.reader.accessibility;

import androidx.annotation.Nullable;

import com.bririzo.ui.reader.accessibility.provider.IAccessibilityNodeProvider;
import com.bririzo.ui.reader.accessibility.strategy.AccessibilityActionHandler;
import com.bririzo.ui.reader.accessibility.strategy.AccessibilityLabelProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CPDFAccessibilityConfig {

    private final boolean talkBackEnabled;
    private final boolean keyboardNavigationEnabled;
    private final boolean exposeText;
    private final boolean exposeLinks;
    private final boolean exposeAnnotations;
    private final boolean exposeFormFields;
    private final boolean exposeSignatureFields;
    private final AccessibilityLabelProvider labelProvider;
    private final AccessibilityActionHandler actionHandler;
    private final List<IAccessibilityNodeProvider> nodeProviders;

    private CPDFAccessibilityConfig(Builder builder) {
        talkBackEnabled = builder.talkBackEnabled;
        keyboardNavigationEnabled = builder.keyboardNavigationEnabled;
        exposeText = builder.exposeText;
        exposeLinks = builder.exposeLinks;
        exposeAnnotations = builder.exposeAnnotations;
        exposeFormFields = builder.exposeFormFields;
        exposeSignatureFields = builder.exposeSignatureFields;
        labelProvider = builder.labelProvider;
        actionHandler = builder.actionHandler;
        // Copied before wrapping, so providers added to the builder after build() do not appear in
        // this config. The returned list also rejects any changes.
        nodeProviders = Collections.unmodifiableList(
                new ArrayList<>(builder.nodeProviders));
    }

    public static CPDFAccessibilityConfig defaultConfig() {
        // Defaults: only text is exposed, TalkBack and keyboard navigation are off, and there is
        // no label provider, no action handler and no node providers.
        return newBuilder().build();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public AccessibilityActionHandler getActionHandler() {
        return actionHandler;
    }

    public AccessibilityLabelProvider getLabelProvider() {
        return labelProvider;
    }

    public List<IAccessibilityNodeProvider> getNodeProviders() {
        return nodeProviders;
    }

    public boolean isExposeAnnotations() {
        return exposeAnnotations;
    }

    public boolean isExposeFormFields() {
        return exposeFormFields;
    }

    public boolean isExposeLinks() {
        return exposeLinks;
    }

    public boolean isExposeSignatureFields() {
        return exposeSignatureFields;
    }

    public boolean isExposeText() {
        return exposeText;
    }

    public boolean isKeyboardNavigationEnabled() {
        return keyboardNavigationEnabled;
    }

    public boolean isTalkBackEnabled() {
        return talkBackEnabled;
    }

    public Builder toBuilder() {
        // Starting point for a modified copy. The new builder holds its own provider list, so
        // edits to it never reach this config.
        return new Builder(this);
    }

    /**
     * Each setter returns the builder for chaining. One builder can build several configs, and
     * each gets its own copy of the provider list.
     */
    public static final class Builder {

        private boolean talkBackEnabled;
        private boolean keyboardNavigationEnabled;
        /**
         * Text is the only content exposed by default; every other boolean starts false.
         */
        private boolean exposeText = true;
        private boolean exposeLinks;
        private boolean exposeAnnotations;
        private boolean exposeFormFields;
        private boolean exposeSignatureFields;
        private AccessibilityLabelProvider labelProvider;
        private AccessibilityActionHandler actionHandler;
        /**
         * Insertion order is kept and carries into the built config's provider list.
         */
        private List<IAccessibilityNodeProvider> nodeProviders = new ArrayList<>();

        private Builder() {
        }

        private Builder(CPDFAccessibilityConfig config) {
            talkBackEnabled = config.talkBackEnabled;
            keyboardNavigationEnabled = config.keyboardNavigationEnabled;
            exposeText = config.exposeText;
            exposeLinks = config.exposeLinks;
            exposeAnnotations = config.exposeAnnotations;
            exposeFormFields = config.exposeFormFields;
            exposeSignatureFields = config.exposeSignatureFields;
            labelProvider = config.labelProvider;
            actionHandler = config.actionHandler;
            nodeProviders = new ArrayList<>(config.nodeProviders);
        }

        public Builder addNodeProvider(@Nullable IAccessibilityNodeProvider provider) {
            // Null providers are ignored rather than stored. Duplicates are not filtered, so
            // adding the same provider twice keeps both entries.
            if (provider != null) {
                nodeProviders.add(provider);
            }
            return this;
        }

        public CPDFAccessibilityConfig build() {
            return new CPDFAccessibilityConfig(this);
        }

        /**
         * Passing null clears any handler set earlier.
         */
        public Builder setActionHandler(@Nullable AccessibilityActionHandler actionHandler) {
            this.actionHandler = actionHandler;
            return this;
        }

        public Builder setExposeAnnotations(boolean exposeAnnotations) {
            this.exposeAnnotations = exposeAnnotations;
            return this;
        }

        public Builder setExposeFormFields(boolean exposeFormFields) {
            this.exposeFormFields = exposeFormFields;
            return this;
        }

        public Builder setExposeLinks(boolean exposeLinks) {
            this.exposeLinks = exposeLinks;
            return this;
        }

        public Builder setExposeSignatureFields(boolean exposeSignatureFields) {
            this.exposeSignatureFields = exposeSignatureFields;
            return this;
        }

        public Builder setExposeText(boolean exposeText) {
            this.exposeText = exposeText;
            return this;
        }

        public Builder setKeyboardNavigationEnabled(boolean keyboardNavigationEnabled) {
            this.keyboardNavigationEnabled = keyboardNavigationEnabled;
            return this;
        }

        /**
         * Passing null clears any label provider set earlier.
         */
        public Builder setLabelProvider(@Nullable AccessibilityLabelProvider labelProvider) {
            this.labelProvider = labelProvider;
            return this;
        }

        public Builder setNodeProviders(@Nullable List<IAccessibilityNodeProvider> nodeProviders) {
            // Replaces the whole list instead of appending to it, and null clears it. The given
            // list is copied, so later changes to it do not reach this builder.
            this.nodeProviders = nodeProviders == null
                    ? new ArrayList<>()
                    : new ArrayList<>(nodeProviders);
            return this;
        }

        public Builder setTalkBackEnabled(boolean talkBackEnabled) {
            this.talkBackEnabled = talkBackEnabled;
            return this;
        }
    }
}
