/*
 * A single static helper that hashes a string; the class cannot be instantiated.
 */
package com.daltedex.business.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Utils {
    private Utils() {
    }

    /** The MD5 of the string's UTF-8 bytes, in lower-case hex. */
    public static String getStringMD5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // "%02x" prints a byte as unsigned, zero-padded hex, so -1 becomes "ff" and 10
                // becomes "0a", giving 32 characters for the 16-byte digest.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this unchecked rethrow is not expected to
            // fire.
            throw new IllegalStateException(e);
        }
    }
}
