// Stand-in for a render job of the com.artifex.solib engine, which can't be had: rendering is
// done at once, so there is nothing to stop.
package com.artifex.solib;

public class SORender
{
    public void destroy()
    {
    }
}
