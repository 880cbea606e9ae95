package com.artifex.sonui;

/**
 * The support screen; the explorer opens it through a static show(Activity) when one is present.
 */
class DoSupportActivity
{
}
