// Stand-in for the page information of the com.artifex.solib engine, which can't be had.
package com.artifex.solib;

public class SOPageInfo
{
}
