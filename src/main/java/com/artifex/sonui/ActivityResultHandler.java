package com.artifex.sonui;

/**
 * Told when the document activity resumes and when it goes away.
 */
interface ActivityResultHandler
{
    void resume();

    void release();
}
