/*
 * Builds the cloud AppFiles: empty ones to be filled by deserializing, and filled ones for listed
 * entries. It also checks whether a file belongs to a provider by its class name.
 */
package com.artifex.sonui;

/**
 * Makes the AppFiles of the cloud providers: Google Drive (type 2), Box (3) and Dropbox (4).
 */
class AppFileFactory
{
    static AppFile createGoogleDrive()
    {
        return new AppFileGoogleDrive();
    }

    static AppFile createProvider3()
    {
        return new AppFileBox();
    }

    static AppFile createProvider4()
    {
        return new AppFileDropbox();
    }

    static AppFile createGoogleDrive(String id, String name, boolean isFolder, boolean isCancelled)
    {
        return new AppFileGoogleDrive(id, name, isFolder, isCancelled);
    }

    static AppFile createBox(String id, String name, boolean isFolder, boolean isCancelled)
    {
        return new AppFileBox(id, name, isFolder, isCancelled);
    }

    static AppFile createDropbox(String path, String name, boolean isFolder, boolean isCancelled)
    {
        return new AppFileDropbox(path, name, isFolder, isCancelled);
    }

    /**
     * Matches on the exact, case-sensitive simple class name, such as "AppFileBox"; a null file
     * never matches.
     */
    static boolean matchesProvider(String className, AppFile file)
    {
        return file != null && file.getClass().getSimpleName().equals(className);
    }
}
