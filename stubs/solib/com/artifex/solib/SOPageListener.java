// Stand-in for the page listener of the com.artifex.solib engine, which can't be had.
package com.artifex.solib;

public interface SOPageListener
{
    void news(SORender render, SOPageInfo info);
}
