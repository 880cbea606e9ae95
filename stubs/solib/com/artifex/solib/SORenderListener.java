// Stand-in for the render listener of the com.artifex.solib engine, which can't be had.
package com.artifex.solib;

public interface SORenderListener
{
    void news(SORender render);
}
