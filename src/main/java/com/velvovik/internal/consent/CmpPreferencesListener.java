/*
 * Keeps in memory the consent values that a consent-management platform writes to
 * SharedPreferences under IAB-style keys, and updates the matching field whenever one of those
 * keys changes. As a preference change listener it reads each new value back from the same
 * SharedPreferences instance and ignores keys that fail the IAB check. On a null key it resets
 * every cached field. Each value it reads goes to a logging hook that returns at once outside
 * debug mode. ConsentRunnable and GdprDialogController read the public fields to work out the
 * stored consent status.
 */
package com.velvovik.internal.consent;

import android.content.SharedPreferences;

import com.velvovik.internal.services.ServiceLocator;

import java.util.ArrayList;

/**
 * Holder and listener do observe changes of preferences that relate to the current consent state.
 *
 * <p>TCF consent strings, IAB SDK ids, IAB GPP sid, and CCPA string</p>
 */
public final class CmpPreferencesListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Raw purpose-consent string, or null when unset or cleared; while it is non-null, the dialog
     * flow reports result 3 and shows no prompt of its own.
     */
    public String purposeConsents;

    /**
     * Zero when the key is missing or after a reset.
     */
    public int cmpSdkId;
    public String tcString;
    public String usPrivacyString;
    /**
     * Tri-state: null means unknown (key missing, stored value negative, or preferences cleared);
     * otherwise it is true only when the stored int is 1.
     */
    public Boolean gdprApplies;

    /**
     * Maps a numeric platform id to a display name; any id not listed falls through to a fallback
     * string built by a helper from the id and an "Unknown Id: " label.
     */
    public static String getCmpName(int id) {
        switch (id) {
            case 2: return "SFBX";
            case 3: return "Liveramp";
            case 5: return "Usercentrics";
            case 6: return "Sourcepoint Dialogue";
            case 7: return "Didomi";
            case 10: return "Quantcast Choices";
            case 21: return "Traffective";
            case 28: return "Onetrust / Cookiepro";
            case 31: return "Consentmanager";
            case 35: return "BurdaForward GmbH";
            case 76: return "Sibbo";
            case 90: return "Commanders Act";
            case 123: return "Iubenda";
            case 171: return "Viber Media";
            case 300: return "Google UMP";
            case 303: return "Impala";
            case 306: return "mobile.de";
            case 309: return "Kleinanzeigen";
            case 318: return "Seven.One Entertainment";
            case 348: return "Outfit7";
            case 397: return "Autoscout24";
        }
        return com.microsoft.clarity.l.a.k(id, "Unknown Id: ");
    }

    public static void logPreferenceValue(Object value, String key) {
        // Returns immediately unless debug mode is on, so outside debugging nothing further runs
        // for each logged value.
        if (!ServiceLocator.isDebugMode()) return;

        com.microsoft.clarity.t5.a.a.getClass();
    }

    /**
     * Returns early when the section-id key is missing; otherwise the string is handled with '_'
     * as the separator, and pieces whose conversion returns null are skipped.
     */
    public void parseGppSid(SharedPreferences sharedPreferences) {
        String sidString = sharedPreferences.getString("IABGPP_GppSID", null);
        if (sidString == null) return;

        logPreferenceValue(sidString, "IABGPP_GppSID");
        char[] separators = {'_'};

        Iterable stringParts = com.microsoft.clarity.Zf.o.C0(separators, sidString);
        ArrayList<Integer> parts = new ArrayList<>();

        for (String string : (Iterable<String>) stringParts) {
            Integer integer = com.microsoft.clarity.Zf.v.Y(string);
            if (integer != null)
                parts.add(integer);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Android delivers a null key when the preferences file is cleared, so every cached value
        // is reset instead of looked up.
        if (key == null) {
            purposeConsents = null;
            tcString = null;
            usPrivacyString = null;
            cmpSdkId = 0;
            gdprApplies = null;
            return;
        }

        // Only keys that pass the IAB check reach the switch below, and a key not named in the
        // switch is ignored as well.
        if (!com.microsoft.clarity.Zf.v.X(key, "IAB", false)) return;

        switch (key) {
            case "IABTCF_PurposeConsents":
                purposeConsents = sharedPreferences.getString(key, null);
                logPreferenceValue(purposeConsents, key);
                break;
            case "IABTCF_gdprApplies":
                // -1 marks a missing key: a stored 0 gives false, 1 gives true, and a missing key
                // gives null.
                int gdprIntApplies = sharedPreferences.getInt(key, -1);
                gdprApplies = gdprIntApplies < 0 ? null : gdprIntApplies == 1;
                logPreferenceValue(gdprApplies, key);
                break;
            case "IABUSPrivacy_String":
                usPrivacyString = sharedPreferences.getString(key, null);
                logPreferenceValue(usPrivacyString, key);
                break;
            case "IABGPP_GppSID":
                parseGppSid(sharedPreferences);
                break;
            case "IABTCF_PolicyVersion":
                // The policy version and CMP SDK version are only logged, not kept in a field.
                int policyVersion = sharedPreferences.getInt(key, 0);
                logPreferenceValue(policyVersion, key);
                break;
            case "IABTCF_CmpSdkVersion":
                int cmpSdkVersion = sharedPreferences.getInt(key, 0);
                logPreferenceValue(cmpSdkVersion, key);
                break;
            case "IABTCF_CmpSdkID":
                cmpSdkId = sharedPreferences.getInt(key, 0);
                logPreferenceValue(cmpSdkId, key);
                break;
            case "IABTCF_TCString":
                tcString = sharedPreferences.getString(key, null);
                logPreferenceValue(tcString, key);
                break;
            case "IABGPP_HDR_GppString":
                String gppString = sharedPreferences.getString(key, null);
                logPreferenceValue(gppString, key);
                break;
        }
    }
}
