package com.bririzo.core.edit;

/**
 * Told when the selected edit area, or its type, changes.
 */
public interface OnSelectEditAreaChangeListener {
    void onSelectEditAreaChange(int editAreaType);
}
