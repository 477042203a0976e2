/*
 * Loads the app's RSA public key from an asset and encrypts bytes with it. getPublicKey picks the
 * asset name from the online environment, reads the whole asset through readAllBytes and
 * copyStream, and turns the bytes into a key with parsePublicKey. encrypt then takes that key and
 * returns the ciphertext, or null if encryption throws.
 */
package com.solsabex.live.utils;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    public static PublicKey getPublicKey() throws Exception {
        CommonOnlineServices.OnlineApiEnv onlineEnv = CommonOnlineServices.getEnv();
        String fileName = "id_rsa_pub.key";

        // Only the mode_debug environment switches to the test key; every other value keeps the
        // default file.
        switch (onlineEnv) {
            case mode_debug:
                fileName = "id_rsa_test_pub.key";
                break;
            default:
                break;
        }

        InputStream in = BaseApp.getAppContext().getResources().getAssets().open(fileName);
        byte[] pubKey;
        // The finally block closes the asset stream even when reading throws.
        try {
            pubKey = readAllBytes(in);
        } finally {
            in.close();
        }
        return parsePublicKey(pubKey);
    }

    public static byte[] readAllBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bOut = null;

        try {
            bOut = new ByteArrayOutputStream();

            copyStream(in, bOut);
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after it.
            bOut.close();
        }

        return bOut.toByteArray();
    }

    public static void copyStream(InputStream srcStream, OutputStream dstStream) throws IOException {
        final int BUFFER_SIZE = 1024;
        byte[] buffer = new byte[BUFFER_SIZE];
        int length = 0;

        // Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
        // caller keeps ownership of both.
        while (true) {
            length = srcStream.read(buffer, 0, BUFFER_SIZE);

            if (length == -1) {
                break;
            }

            dstStream.write(buffer, 0, length);
        }
    }

    public static PublicKey parsePublicKey(byte[] key) throws Exception {
        // The bytes must be a DER-encoded SubjectPublicKeyInfo; Base64 or PEM text would make
        // generatePublic throw.
        X509EncodedKeySpec spec = new X509EncodedKeySpec(key);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        return factory.generatePublic(spec);
    }

    public static byte[] encrypt(byte[] src, PublicKey publicKey) {
        try {
            // PKCS#1 v1.5 padding caps the input at the key length in bytes minus 11, e.g. 245
            // bytes for a 2048-bit key; longer input throws and ends in null.
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
