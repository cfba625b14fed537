/*
 * Builds lowercase MD5 hex digests of UTF-8 text and random strings drawn from 62 letters and
 * digits, using one shared SecureRandom.
 */
package app.push.dispatch;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class StringHelper {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF reads the byte as unsigned, so the byte -1 prints as "ff" and
                // every byte gives exactly two digits, 32 in all.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java requires both MD5 and UTF-8 to be supported, so this is reached only on a
            // platform without them.
            throw new IllegalStateException(e);
        }
    }

    public static String randomString(int length) {
        // A length of 0 gives an empty string, and a negative length makes the StringBuilder
        // constructor throw.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
