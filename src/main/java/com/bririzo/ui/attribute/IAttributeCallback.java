package com.bririzo.ui.attribute;

/**
 * An attribute set that loads itself from, and stores itself to, its data fetcher.
 */
public interface IAttributeCallback {
    void onload();

    void onstore();
}
