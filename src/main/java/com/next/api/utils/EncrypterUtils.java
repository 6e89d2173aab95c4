package com.next.api.utils;

import android.util.Base64;

import com.google.gson.Gson;
import com.next.api.models.NextAppConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Next source's request and reply encoding. A body is AES/CBC/PKCS5 over its JSON; the key is
 * SHA-256 of the config's secretSuffix and the request time, the IV the first 16 bytes of MD5 of
 * the time. The request carries it as {"data": base64, "ts": time}; the reply's data is read with
 * the same config and time.
 */
public class EncrypterUtils {

    /** The newer sign-in flow is the one whose config sends the auth header. */
    public static boolean isNextGen(NextAppConfig config) {
        return config != null && config.isIncludeAuth();
    }

    public static Map<String, Object> getRequestParams(NextAppConfig config, Map<String, Object> params, String time) {
        Map<String, Object> request = new HashMap<>();
        request.put("data", crypt(Cipher.ENCRYPT_MODE, config, time, new Gson().toJson(params)));
        request.put("ts", time);
        return request;
    }

    /** The decoded reply, or null when it cannot be read with this config and time. */
    public static String getResponse(NextAppConfig config, String data, String time) {
        return crypt(Cipher.DECRYPT_MODE, config, time, data);
    }

    private static String crypt(int mode, NextAppConfig config, String time, String text) {
        try {
            String secret = (config == null || config.getSecretSuffix() == null ? "" : config.getSecretSuffix()) + time;
            byte[] key = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
            byte[] iv = MessageDigest.getInstance("MD5").digest(time.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
