/*
 * Told the type of the edit area that has become selected.
 */
package com.bririzo.core.edit;

public interface OnSelectEditAreaChangeListener {

    void onSelectEditAreaChange(int areaType);
}
