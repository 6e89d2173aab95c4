/*
 * Static string helpers for Base64 encoding and decoding, AES encryption and decryption, and MD5
 * hex hashing. Failures inside the cipher and digest methods are recorded to Crashlytics and
 * return an empty string instead of throwing. decrypt(String) expects a colon-separated value
 * holding key, ciphertext and IV, each Base64, and returns input without a colon unchanged.
 */
package com.ixtadex.trendingapps.vehicleinfo.helpers;

import android.util.Base64;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionHandler {
    public static String encode(String plainText) {
        // Null or empty input gives an empty string. Bytes use the platform default charset, and
        // NO_WRAP keeps the output on one line.
        if (Utils.isNullOrEmpty(plainText))
            return "";
        byte[] data = plainText.getBytes();
        return new String(android.util.Base64.encode(data, android.util.Base64.NO_WRAP));
    }

    public static String decode(String base64Text) {
        if (Utils.isNullOrEmpty(base64Text))
            return "";
        // Invalid Base64 throws IllegalArgumentException out of this method, since nothing here
        // catches it.
        byte[] data = android.util.Base64.decode(base64Text, android.util.Base64.NO_WRAP);
        return new String(data);
    }

    /**
     * Produces the MD5 digest as a lowercase hex string with two digits per byte, so the result is
     * 32 characters long.
     */
    private static String generateMD5(String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(password.getBytes());
            byte byteData[] = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte byteDatum : byteData) {
                // Masking with 0xff maps a negative byte into 0..255, so -1 becomes "ff". The loop
                // pads single digits, so 0x0a becomes "0a".
                String hex = Integer.toHexString(0xff & byteDatum);
                while (hex.length() < 2)
                    hex = "0" + hex;
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }

    /**
     * encrypt the text and return the String
     */
    public static String encrypt(String text, String secretKey) {
        byte[] data = new byte[0];
        try {
            // The key is the raw bytes of secretKey, so its length must be a valid AES size (16,
            // 24 or 32 bytes). Otherwise init throws and the result is empty.
            Key aesKey = new SecretKeySpec(secretKey.getBytes(), "AES");
            // No IV is used, which matches the ECB mode of decrypt(text, secretKey).
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);
            data = cipher.doFinal(text.getBytes());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * decrypt the text and return the String
     */
    public static String decrypt(String text, String secretKey) {
        byte[] decryptedText = new byte[0];
        try {
            Key key = new SecretKeySpec((secretKey).getBytes(), "Flash");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // text must be the Base64 output of encrypt with the same key. Otherwise the failure
            // is recorded and an empty string is returned.
            decryptedText = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return new String(decryptedText);
    }

    public static String decrypt(String str) {
        if (Utils.isNullOrEmpty(str))
            return "";
        // Input without a colon is treated as plain text and returned as is.
        if (!str.contains(":")) {
            return str;
        }
        // For "k:c:i", parts[0] is the Base64 key, parts[1] the ciphertext and parts[2] the IV.
        // Parts after the third are ignored, and fewer than three give an empty string.
        String[] parts = str.split(":");
        if (parts.length < 3) {
            return "";
        }
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec key = new SecretKeySpec(Base64.decode(parts[0], Base64.NO_WRAP), "AES");
            // Only the first block-size bytes of the decoded IV are used, 16 for AES. A shorter IV
            // throws and yields an empty result.
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.decode(parts[2], Base64.NO_WRAP), 0, c.getBlockSize()));
            return new String(c.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }
}
