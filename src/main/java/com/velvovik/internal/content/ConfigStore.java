/*
 * Shared base whose two untyped fields, settings and lock, change roles with the constructor. They
 * hold a settings map and a monitor object, a pair of cipher objects for decrypt, or a Context and
 * Class for build. Each method casts the fields to the types it needs, so calling it on an
 * instance built another way fails the cast. Key lookups go through getValue, which loads settings
 * lazily under the lock and lowercases keys; getInt, getString and isEnabled convert the raw
 * values.
 */
package com.velvovik.internal.content;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.internal.ads.zzhiz;
import com.google.android.gms.internal.ads.zzhjs;
import com.google.android.gms.internal.ads.zzhyk;
import com.microsoft.clarity.A8.Ne;
import com.microsoft.clarity.K4.q;
import com.microsoft.clarity.K4.r;
import com.microsoft.clarity.K4.y;
import com.microsoft.clarity.Qf.k;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.AEADBadTagException;

public abstract class ConfigStore implements r {
    public Object settings;
    public Object lock;

    public ConfigStore(HashMap settings) {
        this.settings = settings;
        lock = new Object();
    }

    /**
     * Integers pass through and other Numbers are truncated by intValue. Numeric strings are
     * parsed as a double and then cast, so "2.9" gives 2. Anything else, including a missing key,
     * returns defaultValue.
     */
    public int getInt(int defaultValue, String key) {
        Object value = getValue(key);
        if (value instanceof Integer) {
            return ((Integer) value).intValue();
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            try {
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) { }
        }
        return defaultValue;
    }

    public Object getValue(String key) {
        k.f(key, "key");
        Object result;
        synchronized (lock) {
            // A null map triggers loadSettings on every lookup. The base version does nothing, so
            // lookups return null until a subclass fills settings.
            if (settings == null) {
                loadSettings();
            }
            HashMap map = (HashMap) settings;
            if (map != null) {
                // Keys are lowercased with Locale.ROOT, so the map must hold lowercase keys and
                // lookups ignore case; for example "GameID" reads "gameid".
                String keyLowerCase = key.toLowerCase(Locale.ROOT);
                k.e(keyLowerCase, "toLowerCase(...)");
                result = map.get(keyLowerCase);
            } else {
                result = null;
            }
        }
        return result;
    }

    public String getString(String key) {
        k.f(key, "key");
        Object value = getValue(key);
        if (value != null) {
            return value.toString();
        }
        return null;
    }

    public void loadSettings() { }

    public boolean isEnabled(String keyBoolValue) {
        int value = getInt(-1, keyBoolValue);
        // A missing or unparsable value gives -1 and counts as enabled, so only a stored 0
        // disables: "0" gives false and "-5" gives true.
        return value < 0 || value != 0;
    }

    /**
     * Checks the tag and then decrypts a buffer laid out as ciphertext followed by a 16-byte tag.
     * lock supplies the MAC key and settings supplies the data blocks; the byte[] constructor sets
     * both. The buffer's limit is left 16 bytes lower, at the end of the ciphertext.
     */
    public byte[] decrypt(ByteBuffer buffer, byte[] nonce, byte[] associatedData) throws GeneralSecurityException {
        if (buffer.remaining() < 16) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        int position = buffer.position();
        // Reads the trailing tag, then restores the start position and cuts the limit so that
        // remaining() covers only the ciphertext.
        byte[] tag = new byte[16];
        ((Buffer) buffer).position(buffer.limit() - 16);
        buffer.get(tag);
        ((Buffer) buffer).position(position);
        ((Buffer) buffer).limit(buffer.limit() - 16);
        byte[] ad = associatedData == null ? new byte[0] : associatedData;
        // Verify the Poly1305 tag before decrypting
        try {
            // The first 32 bytes of the block from lock.c(0, nonce) become the MAC key.
            ByteBuffer block0 = ((Ne) lock).c(0, nonce);
            byte[] macKey = new byte[32];
            block0.get(macKey);

            // AD and ciphertext are each zero-padded to a multiple of 16. AD length 5 gives 5&15=5
            // and padding 11, while length 32 gives 0. A 100-byte ciphertext gives 100%16=4 and
            // padding 12.
            int adPadding = ad.length & 0x0f;
            if (adPadding != 0) {
                adPadding = 16 - adPadding;
            }
            int bufferLength = buffer.remaining();
            int cipherPadding = bufferLength % 16;
            if (cipherPadding != 0) {
                cipherPadding = 16 - cipherPadding;
            }
            // The MAC input is AD, padding, ciphertext, padding, then both lengths as
            // little-endian 64-bit values. With the numbers above, the capacity is
            // 5+11+100+12+16=144.
            ByteBuffer macData = ByteBuffer.allocate(ad.length + adPadding + bufferLength + cipherPadding + 16)
                    .order(ByteOrder.LITTLE_ENDIAN);
            macData.put(ad);
            ((Buffer) macData).position(ad.length + adPadding);
            // put(buffer) consumes the ciphertext, which is why the position is restored after the
            // check.
            macData.put(buffer);
            ((Buffer) macData).position(macData.capacity() - 16);
            macData.putLong(ad.length);
            macData.putLong(bufferLength);
            byte[] expectedMac = zzhiz.a(macKey, macData.array());
            // MessageDigest.isEqual compares the two tags in time that does not depend on where
            // they first differ.
            if (!MessageDigest.isEqual(expectedMac, tag)) {
                throw new GeneralSecurityException("invalid MAC");
            }
        } catch (GeneralSecurityException e) {
            throw new AEADBadTagException(e.toString());
        }
        ((Buffer) buffer).position(position);
        Ne ctr = (Ne) settings;
        ByteBuffer output = ByteBuffer.allocate(buffer.remaining());
        if (nonce.length != ctr.b()) {
            throw new GeneralSecurityException("The nonce length (in bytes) must be " + ctr.b());
        }
        int bufferSize = buffer.remaining();
        // One extra iteration handles the tail. 100 bytes give fullBlocks 1, so i=0 covers 64
        // bytes and i=1 the last 36; for an exact multiple such as 128, the last call gets length
        // 0.
        int fullBlocks = bufferSize / 64;
        for (int i = 0; i < fullBlocks + 1; i++) {
            // Block i is requested with ctr.a + i, so numbering starts at ctr.a, not 0.
            ByteBuffer keystreamBlock = ctr.c(ctr.a + i, nonce);
            if (i == fullBlocks) {
                zzhyk.c(output, buffer, keystreamBlock, bufferSize % 64);
            } else {
                zzhyk.c(output, buffer, keystreamBlock, 64);
            }
        }
        return output.array();
    }

    public abstract void prepare();

    public abstract void release();

    public abstract void invalidate();

    @Override
    public q build(y multiFactory) {
        return new com.microsoft.clarity.L4.d(
                (Context) settings,
                multiFactory.b(File.class, (Class) lock),
                multiFactory.b(Uri.class, (Class) lock),
                (Class) lock);
    }

    public abstract Ne createCipher(int direction, byte[] keyValue) throws InvalidKeyException;

    /**
     * Fills settings with createCipher(1, key) and lock with createCipher(0, key), which is the
     * split decrypt relies on.
     */
    public ConfigStore(byte[] key) throws GeneralSecurityException {
        if (!zzhjs.a(1)) {
            throw new GeneralSecurityException("Can not use ChaCha20Poly1305 in FIPS-mode.");
        }
        settings = createCipher(1, key);
        lock = createCipher(0, key);
    }

    public ConfigStore(Context context, Class cls) {
        this.settings = context;
        this.lock = cls;
    }

    public ConfigStore() { }
}
