/*
 * Declares one method that performs injection into a given BaseActivity instance.
 */
package com.artifex.sonui.editor;

public interface BaseActivity_GeneratedInjector {
    void injectBaseActivity(BaseActivity activity);
}
