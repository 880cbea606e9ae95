package com.artifex.sonui;

/**
 * The app's persistent storage, handed to the editor by AppNUIActivity.
 */
public class PersistentStorage
{
}
