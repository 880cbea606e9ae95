package com.artifex.sonui;

/**
 * What was picked in ChoosePathActivity: a folder and the name typed for the file.
 */
class FileBrowser
{
    private final AppFile folder;
    private final String fileName;

    FileBrowser(AppFile folder, String fileName)
    {
        this.folder = folder;
        this.fileName = fileName;
    }

    String getFileName()
    {
        return fileName;
    }

    AppFile getFolderAppFile()
    {
        return folder;
    }
}
