package com.artifex.sonui;

/**
 * A row of the explorer's list.
 */
class FileItem
{
    final AppFile file;

    FileItem(AppFile file)
    {
        this.file = file;
    }
}
