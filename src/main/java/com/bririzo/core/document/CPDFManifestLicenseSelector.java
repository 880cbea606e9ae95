package com.bririzo.core.document;

import android.text.TextUtils;

/**
 * Picks the key to initialize with from the manifest meta-data: the offline key when present,
 * else the online one.
 */
final class CPDFManifestLicenseSelector {

    static final class Selection {
        final String key;
        final boolean offline;

        Selection(String key, boolean offline) {
            this.key = key;
            this.offline = offline;
        }
    }

    static Selection select(String offlineKey, String onlineKey) {
        if (!TextUtils.isEmpty(offlineKey)) {
            return new Selection(offlineKey, true);
        }
        if (!TextUtils.isEmpty(onlineKey)) {
            return new Selection(onlineKey, false);
        }
        return null;
    }
}
