// Stand-in for the option set of the com.artifex.solib document engine, which can't be had.
package com.artifex.solib;

public class ConfigOptions
{
    private static final ConfigOptions instance = new ConfigOptions();

    public static ConfigOptions getInstance()
    {
        return instance;
    }

    public boolean isShareEnabled()
    {
        return true;
    }

    public boolean isPrintingEnabled()
    {
        return true;
    }

    public boolean isSecurePrintingEnabled()
    {
        return false;
    }
}
