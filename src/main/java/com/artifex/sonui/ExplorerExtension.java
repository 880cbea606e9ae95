package com.artifex.sonui;

/**
 * Extra explorer behaviour, brought up to date when the explorer shows or opens something.
 */
interface ExplorerExtension
{
    void update();

    void release();
}
