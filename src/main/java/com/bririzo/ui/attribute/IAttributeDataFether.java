package com.bririzo.ui.attribute;

/**
 * Persistent key/value store of the reader's attributes, one namespace per module.
 */
public interface IAttributeDataFether {
    int getIntValue(String module, String key, int defValue);

    void setIntValue(String module, String key, int value);

    float getFloatValue(String module, String key, float defValue);

    void setFloatValue(String module, String key, float value);

    String getString(String module, String key, String defValue);

    void setString(String module, String key, String value);
}
