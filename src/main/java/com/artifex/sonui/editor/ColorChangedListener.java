package com.artifex.sonui.editor;

/**
 * Told of the colour chosen in a ColorDialog, as "#RRGGBB".
 */
public interface ColorChangedListener
{
    void onColorChanged(String color);
}
