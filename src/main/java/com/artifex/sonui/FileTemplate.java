package com.artifex.sonui;

/**
 * A cell of the explorer's grids: a new-document template (an asset and its picture) or a recent
 * document (its file, thumbnail and folder).
 */
class FileTemplate
{
    final String fileName;
    final String icon;
    final String label;
    final String detail;
    private final AppFile appFile;

    FileTemplate(String fileName, String icon, String label)
    {
        this(fileName, icon, label, null, null);
    }

    FileTemplate(String fileName, String icon, String label, String detail)
    {
        this(fileName, icon, label, detail, null);
    }

    FileTemplate(String fileName, String icon, String label, String detail, AppFile appFile)
    {
        this.fileName = fileName;
        this.icon = icon;
        this.label = label;
        this.detail = detail;
        this.appFile = appFile;
    }

    AppFile getAppFile()
    {
        return appFile;
    }
}
