package com.singular.sdk.internal;

import com.singular.sdk.SingularUserDetails;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internal helper for hashing raw user details.
 *
 * <ul>
 *   <li>Normalize raw email/phone client-side.</li>
 *   <li>Generate derived hash variants (strict/ND for email; E.164-with-+/digits-only for phone).</li>
 *   <li>SHA-256 hash each variant as a lowercase hex string.</li>
 * </ul>
 *
 * Wire format (snake_case keys, emitted only for non-empty values):
 * <pre>{@code
 * {
 *   // Detection flag:
 *   // 0 = caller already hashed / pre-hashed inputs
 *   // 1 = SDK hashed from raw inputs
 *   "pii_m": 0 | 1,
 *   // Email
 *   "em_s256_std": "...", // normalized strict
 *   "em_s256_nd": "...",  // normalized ND (gmail dot/plus removed)
 *   // Phone
 *   "ph_s256_e1": "...",  // normalized E.164 (with + if provided)
 *   "ph_s256_d": "..."    // digits-only
 * }
 * }</pre>
 */
final class UserDetailsUtils {
    /**
     * Static helpers only, so no instances are made.
     */
    private UserDetailsUtils() {}

    public interface UserDetailsLiterals {
        String NON_DIGIT_REGEX = "[^0-9]";
        String PLUS_TAG_REGEX = "\\+.*";
        String SHA256_HEX_REGEX = "[0-9a-fA-F]{64}";
        /**
         * Used only to detect hashed input: 64 or more hex characters match, while
         * SHA256_HEX_REGEX for validation requires exactly 64.
         */
        String SHA256_HEX_PREFIX_REGEX = "[0-9a-fA-F]{64,}";
        String AT = "@";
        String DOT = ".";
        String PLUS = "+";
        String GMAIL_DOMAIN = "@gmail.com";
        String GOOGLEMAIL_DOMAIN = "@googlemail.com";
    }

    private static final SingularLog logger = SingularLog.getLogger("UserDetailsUtils");

    static final int MIN_PHONE_DIGITS = 6;
    static final int SHA256_HEX_LENGTH = 64;

    /**
     * Lowercase digits make every digest lowercase hex; each 4-bit nibble (0–15) indexes one
     * character.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public enum HashingMode {
        DEV_HASHED(0),
        SDK_HASHED(1);
        final int value;
        HashingMode(int v) { this.value = v; }
    }

    public static JSONObject buildUserDetailsPayloadJson(Map<String, String> body, HashingMode mode) throws JSONException {
        JSONObject payloadJson = new JSONObject();
        for (Map.Entry<String, String> e : body.entrySet()) {
            payloadJson.put(e.getKey(), e.getValue());
        }
        // Put after the body entries, so this flag replaces any "pii_m" key the body might carry.
        payloadJson.put("pii_m", mode.value);
        return payloadJson;
    }

    /**
     * True when {@code email} ends with {@code @gmail.com} or {@code @googlemail.com}.
     * Used to decide whether the dot/plus-tag-stripped variant is added.
     */
    private static boolean isGmail(String email) {
        // The domain literals are lowercase, so the input must already be lowercased;
        // normalizeEmailInto passes the strict variant.
        return email.endsWith(UserDetailsLiterals.GMAIL_DOMAIN)
                || email.endsWith(UserDetailsLiterals.GOOGLEMAIL_DOMAIN);
    }

    /**
     * Returns true if this payload is null or has no derived user detail (nothing other than the {@code pii_m} flag).
     */
    public static boolean isUserDetailsPayloadEmpty(JSONObject v0Json) {
        if (v0Json == null) return true;
        Iterator<String> keys = v0Json.keys();
        while (keys.hasNext()) {
            // Any key other than "pii_m" makes the payload non-empty; a payload holding only the
            // flag counts as empty.
            if (!"pii_m".equals(keys.next())) return false;
        }
        return true;
    }

    /**
     * True when {@code value} looks like it already contains hashed data,
     * i.e. {@link UserDetailsLiterals#SHA256_HEX_PREFIX_REGEX}: 64 or more hex characters.
     * */
    public static boolean isUserDetailsValueHashed(String value) {
        if (Utils.isEmptyOrNull(value)) return false;
        // matches() must cover the whole trimmed string, so any non-hex character anywhere gives
        // false.
        return value.trim().matches(UserDetailsLiterals.SHA256_HEX_PREFIX_REGEX);
    }

    /**
     * Validates a pre-hashed value. Logs an ERROR message with details (pre-hashed values must be a SHA-256
     * hex string, not raw values). Returns true only when
     * the value looks like a valid SHA-256 hex string.
     */
    public static boolean isValidHashedValue(String value) {
        if (Utils.isEmptyOrNull(value)) return false;
        String v = value.trim();
        // Checked before the hex pattern so a raw email gets its own error message.
        if (v.contains(UserDetailsLiterals.AT)) {
            logger.error("setUserDetails: pre-hashed value looks like a raw email (contains '@'). "
                    + "Pass raw email/phone and the SDK will hash them, or pass a SHA-256 hex string to the pre-hashed setters.");
            return false;
        }
        // Exactly 64 hex characters after trimming; uppercase hex is accepted too.
        if (!v.matches(UserDetailsLiterals.SHA256_HEX_REGEX)) {
            logger.error("setUserDetails: pre-hashed value is not a valid SHA-256 hex string.");
            return false;
        }
        return true;
    }

    /**
     * Validates a raw email: exactly one '@', followed by a '.' that is not the last character.
     */
    public static boolean isValidRawEmail(String value) {
        if (Utils.isEmptyOrNull(value)) return false;
        String v = value.trim();
        int firstAt = v.indexOf(UserDetailsLiterals.AT);
        // Rejects input with no '@' or with more than one.
        if (firstAt < 0 || v.indexOf(UserDetailsLiterals.AT, firstAt + 1) != -1) return false;
        int firstDot = v.indexOf(UserDetailsLiterals.DOT, firstAt + 1);
        return firstDot != -1 && firstDot < v.length() - 1;
    }

    /**
     * Validates a raw phone: at least {@link #MIN_PHONE_DIGITS} digits.
     */
    public static boolean isValidRawPhone(String value) {
        if (Utils.isEmptyOrNull(value)) return false;
        // Counts digits anywhere in the string: "+1 (555) 01" has six digits and passes.
        return value.replaceAll(UserDetailsLiterals.NON_DIGIT_REGEX, "").length() >= MIN_PHONE_DIGITS;
    }

    /**
     * Normalize raw user details into a map of {@code wire-key -> normalized-value} for
     * each variant the SDK should derive. Variants whose normalized value is
     * blank are omitted so callers never hash empty input.
     *
     * <p>This method does not validate the raw inputs.
     *
     * @param ud from setUserDetails
     * @return strict/ND variants for email and E.164/digits variants for phone.
     */
    public static Map<String, String> normalize(SingularUserDetails ud) {
        // Insertion order keeps email keys ahead of phone keys.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Null details give an empty map, never null.
        if (ud == null) return map;

        normalizeEmailInto(ud.getEmail(), map);
        normalizePhoneInto(ud.getPhoneNumber(), map);

        return map;
    }

    /**
     * Strict + ND (Normalized Dotless) variants of the email.
     *
     * <p>The ND variant is only added for Gmail domains.</p>
     */
    private static void normalizeEmailInto(String raw, Map<String, String> out) {
        if (Utils.isEmptyOrNull(raw)) {
            logger.debug("normalize: no email provided, skipping email variants");
            return;
        }
        try {
            String strict = normalizeEmailStandard(raw);
            // A whitespace-only email trims to empty and adds no key.
            if (Utils.isEmptyOrNull(strict)) {
                return;
            }
            out.put("em_s256_std", strict);
            // Runs on the lowercased value, so "@GMAIL.COM" also gets the ND variant.
            if (isGmail(strict)) {
                out.put("em_s256_nd", normalizeGmailLocalPart(strict));
            }
        } catch (Throwable e) {
            logger.error("normalize: failed to normalize email", e);
            SingularInstance.collectError("e175");
        }
    }

    /**
     * Strict: trim + lowercase all.
     */
    private static String normalizeEmailStandard(String raw) {
        // Locale.ROOT keeps lowercasing independent of the device locale, e.g. Turkish
        // dotted/dotless i.
        return raw.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * ND (Normalized Dotless): within the local part only, strip any "+tag" and remove
     * all dots. Domain is preserved verbatim.
     */
    private static String normalizeGmailLocalPart(String strict) {
        int at = strict.indexOf(UserDetailsLiterals.AT);
        // Input without '@' is returned unchanged.
        if (at < 0) return strict;
        String local = strict.substring(0, at);
        // The domain keeps its leading '@'.
        String domain = strict.substring(at);

        // Strip +tag (everything from the first '+' to end), then remove all dots.
        String nd = local.replaceAll(UserDetailsLiterals.PLUS_TAG_REGEX, "").replace(UserDetailsLiterals.DOT, "");

        return nd + domain;
    }

    /** Digits-only: keep only [0-9]. */
    private static String normalizePhoneDigits(String raw) {
        String digits = raw.replaceAll(UserDetailsLiterals.NON_DIGIT_REGEX, "");
        // Null instead of an empty string, so the caller skips the key.
        return Utils.isEmptyOrNull(digits) ? null : digits;
    }

    /**
     * E.164-with-+: if the input starts with '+', keep the leading '+' and all digits;
     * otherwise return digits only (no '+').
     */
    private static String normalizePhoneE164(String raw) {
        String trimmed = raw.trim();
        // Only a '+' that is first after trimming is kept; any other '+' is dropped with the other
        // non-digits.
        boolean hasPlus = trimmed.startsWith(UserDetailsLiterals.PLUS);
        String digits = trimmed.replaceAll(UserDetailsLiterals.NON_DIGIT_REGEX, "");
        if (Utils.isEmptyOrNull(digits)) return null;
        // " +1 (555) 010-2000 " gives "+15550102000"; without the leading '+' it gives
        // "15550102000".
        return hasPlus ? UserDetailsLiterals.PLUS + digits : digits;
    }

    /** E.164 + digits-only variants of the phone. */
    private static void normalizePhoneInto(String raw, Map<String, String> out) {
        if (Utils.isEmptyOrNull(raw)) {
            logger.debug("normalize: no phone provided, skipping phone variants");
            return;
        }
        try {
            String e1 = normalizePhoneE164(raw);
            if (!Utils.isEmptyOrNull(e1)) out.put("ph_s256_e1", e1);
        } catch (Throwable e) {
            logger.error("normalize: failed to normalize phone to E.164", e);
            SingularInstance.collectError("e176");
        }

        // A separate try block, so a failure in the E.164 variant does not lose the digits
        // variant.
        try {
            String digits = normalizePhoneDigits(raw);
            if (!Utils.isEmptyOrNull(digits)) out.put("ph_s256_d", digits);
        } catch (Throwable e) {
            logger.error("normalize: failed to normalize phone to digits", e);
            SingularInstance.collectError("e177");
        }
    }

    /**
     * SHA-256 hex over the normalized input. Returns the lowercase hex digest, or
     * {@code null} if any error occurred during the process
     */
    public static String sha256Hex(String normalized) {
        // Empty input returns null; no digest is computed.
        if (Utils.isEmptyOrNull(normalized)) {
            logger.debug("sha256Hex: empty or null value, nothing to hash");
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // Fixed UTF-8 encoding gives the same digest on every device for the same text.
            byte[] digest = md.digest(normalized.getBytes(StandardCharsets.UTF_8));
            // A 32-byte digest becomes 64 hex characters.
            char[] out = new char[digest.length * 2];
            for (int i = 0, j = 0; i < digest.length; i++) {
                // Masking turns the signed byte into 0–255: byte -1 becomes 255 and prints "ff".
                int b = digest[i] & 0xff;
                out[j++] = HEX[b >>> 4];
                out[j++] = HEX[b & 0x0f];
            }
            return new String(out);
        } catch (Throwable e) {
            logger.error("sha256Hex: failed to hash user details value", e);
            SingularInstance.collectError("e180");
            return null;
        }
    }
}
