/*
 * Encrypts UTF-8 text to bytes and decrypts bytes back to text with AES in CBC mode with PKCS5
 * padding, building a new Cipher on each call. Decrypting needs the same key and iv that were used
 * to encrypt, as made by generateRandomString.
 */
package com.cyvorio.rc.commons.xutils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a key and iv chosen per request.
 */
public class AESUtils {

    /**
     * There are 62 characters, and SecureRandom picks each one evenly.
     */
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @return {@code length} random letters and digits, fit as a key (16 or 32) or an iv (16)
     */
    public static byte[] generateRandomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        // Every character is ASCII, so the array has exactly length bytes: 16 gives an AES-128
        // key, 32 an AES-256 key.
        return builder.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] encrypt(byte[] key, byte[] iv, String text) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decrypt(byte[] key, byte[] iv, byte[] data) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // init throws when the key is not 16, 24 or 32 bytes or the iv is not 16 bytes, and that
        // exception reaches the caller.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
