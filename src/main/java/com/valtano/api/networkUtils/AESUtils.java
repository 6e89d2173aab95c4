/*
 * Decrypts a Base64 string with AES, using a key derived from GlobalReferenceEngine.smartDiagnos,
 * and returns the plaintext. It returns an empty string when that field is null or empty, and null
 * on any failure.
 */
package com.valtano.api.networkUtils;

import android.util.Base64;

import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    public static String decode(String encryptedData) {
        try {
            if (Utils.isNullOrEmpty(GlobalReferenceEngine.smartDiagnos))
                return "";

            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            byte[] first = sha.digest(GlobalReferenceEngine.smartDiagnos.getBytes());
            // The key is the first 16 bytes (128 / 8) of the 20-byte SHA-1 digest.
            byte[] key = Arrays.copyOf(first, (128 / 8));
            final SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // The input is read as NO_WRAP Base64, and the plaintext bytes become a String in the
            // platform default charset.
            final byte[] decryptedBytes = cipher.doFinal(Base64.decode(encryptedData, Base64.NO_WRAP));
            return new String(decryptedBytes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
