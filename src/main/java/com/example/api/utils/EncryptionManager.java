package com.example.api.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the Meta source's encrypted answers: AES/CBC/PKCS5 over base64 data, the key SHA-256 of the
 * request's param and the answer's param joined by ':', the IV the first 16 bytes of MD5 of the
 * answer's param.
 */
public class EncryptionManager {
    public static String decryptNew(String data, String requestParam, String responseParam) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest((requestParam + ":" + responseParam).getBytes(StandardCharsets.UTF_8));
            byte[] iv = MessageDigest.getInstance("MD5").digest(responseParam.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
