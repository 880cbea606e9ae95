/*
 * Hashes a file with MD5, reading it in fixed-size chunks so large files need no whole-file
 * buffer.
 */
package com.microsoft.clarity.na;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class B0 {

    /**
     * The MD5 of the file's bytes in lowercase hex; empty when the file cannot be read.
     */
    public static String N(File file) {
        // try-with-resources closes the stream on both success and failure; a null file throws
        // NullPointerException, which is not caught.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte gives exactly two hex digits, negative ones included (-1 becomes
                // "ff"), so the 16-byte digest yields 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing or unreadable file gives "" instead of an exception.
            return "";
        }
    }
}
