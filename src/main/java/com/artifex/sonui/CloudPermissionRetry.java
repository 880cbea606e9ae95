package com.artifex.sonui;

/**
 * Asks for the cloud account permission again, after the reason was shown.
 */
final class CloudPermissionRetry implements Runnable
{
    private final CloudPermissionResumeHandler handler;

    CloudPermissionRetry(CloudPermissionResumeHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void run()
    {
        AppFile.checkCloudPermission(handler.activity, handler.file, handler.callback);
    }
}
