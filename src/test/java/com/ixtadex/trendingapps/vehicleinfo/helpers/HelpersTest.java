/*
 * Unit checks on three helpers: how JsonHelper handles missing, null and mistyped keys;
 * EncryptionHandler's Base64 encode and decode, and its decrypt of a colon-joined key, ciphertext
 * and IV string; and DataSwitchHelper's decision whether an action is enabled, based on the
 * init-data sections and their version bounds.
 */
package com.ixtadex.trendingapps.vehicleinfo.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.InitDataResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void jsonHelperTellsMissingAndNullKeysFromValues() throws Exception {
        JSONObject obj = JsonHelper.toJsonObj("{\"a\":\"x\",\"n\":null,\"i\":\"7\",\"s\":\"seven\",\"o\":{\"k\":1}}");
        // Text that is not JSON gives null instead of throwing.
        assertNull(JsonHelper.toJsonObj("not json"));
        assertTrue(JsonHelper.isKeyExists(obj, "a"));
        // A key present with a JSON null value counts as not existing.
        assertFalse(JsonHelper.isKeyExists(obj, "n"));
        assertFalse(JsonHelper.isKeyExists(null, "a"));
        // A missing key gives null even though a default is passed.
        assertNull(JsonHelper.getValue(obj, "missing", "d"));
        // A null value gives -1, not the default 5; a numeric string parses to 7, and a
        // non-numeric one falls back to 5.
        assertEquals(-1, JsonHelper.getValue(obj, "n", 5));
        assertEquals(7, JsonHelper.getValue(obj, "i", 5));
        assertEquals(5, JsonHelper.getValue(obj, "s", 5));
        // A string value requested as an object gives null.
        assertNull(JsonHelper.getJSONObject(obj, "a"));
        assertEquals(1, JsonHelper.getJSONObject(obj, "o").getInt("k"));
    }

    @Test
    public void encodeAndDecodeArePlainBase64() {
        String encoded = EncryptionHandler.encode("Something went wrong");
        // Must equal java.util.Base64 applied to the string's default-charset bytes.
        assertEquals(Base64.getEncoder().encodeToString("Something went wrong".getBytes()), encoded);
        assertEquals("Something went wrong", EncryptionHandler.decode(encoded));
        // Decoding null gives an empty string.
        assertEquals("", EncryptionHandler.decode(null));
    }

    @Test
    public void decryptReadsKeyCipherIvAndPassesPlainTextThrough() throws Exception {
        javax.crypto.spec.SecretKeySpec key = new javax.crypto.spec.SecretKeySpec("0123456789abcdef".getBytes(), "AES");
        byte[] iv = "fedcba9876543210".getBytes();
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(javax.crypto.Cipher.ENCRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(iv));
        Base64.Encoder b64 = Base64.getEncoder();
        // The Base64 key, ciphertext and IV are joined by colons; the key travels inside the
        // string, and decrypt is expected to use it with AES/CBC/PKCS5Padding.
        String packed = b64.encodeToString(key.getEncoded()) + ":" + b64.encodeToString(c.doFinal("MH-12 Pune".getBytes()))
                + ":" + b64.encodeToString(iv);
        assertEquals("MH-12 Pune", EncryptionHandler.decrypt(packed));
        // Text without colons comes back unchanged, while a malformed two-part string gives an
        // empty string.
        assertEquals("plain text", EncryptionHandler.decrypt("plain text"));
        assertEquals("", EncryptionHandler.decrypt("a:b"));
    }

    @Test
    public void actionSwitchFollowsSectionsAndVersionBounds() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        InitDataResponse data = new Gson().fromJson("{\"statusCode\":200,\"data\":{\"sections\":["
                + "{\"type\":\"SERVICES\",\"elements\":[{\"action\":{\"type\":\"VEHICLE_DETAILS\"}},"
                + "{\"minAndroidVersion\":\"100000\",\"action\":{\"type\":\"SEARCH_CHALLAN\"}}]},"
                + "{\"type\":\"SERVICES\",\"maxAndroidVersion\":\"1\",\"elements\":[{\"action\":{\"type\":\"CHECK_FINANCE\"}}]}]}}",
                InitDataResponse.class);
        // Action types match regardless of case, so vehicle_details finds VEHICLE_DETAILS.
        assertTrue(DataSwitchHelper.isActionEnabled(activity, data, "vehicle_details"));
        // The element with minAndroidVersion 100000 is expected to be disabled.
        assertFalse(DataSwitchHelper.isActionEnabled(activity, data, "SEARCH_CHALLAN"));
        // A maxAndroidVersion of 1 on the section is expected to disable the element inside it.
        assertFalse(DataSwitchHelper.isActionEnabled(activity, data, "CHECK_FINANCE"));
        // With no init data, the action reports as disabled.
        assertFalse(DataSwitchHelper.isActionEnabled(activity, null, "VEHICLE_DETAILS"));
    }
}
