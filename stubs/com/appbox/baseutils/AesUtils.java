// Replacement of the maker's AES helper: AES/ECB/PKCS5Padding, Base64 out, key from the system property appbox.aes.key.
package com.appbox.baseutils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    /** System property holding the key: 16, 24 or 32 characters. */
    public static final String KEY_PROPERTY = "appbox.aes.key";

    public static String encrypt(String text) {
        String key = System.getProperty(KEY_PROPERTY);
        if (key == null) {
            throw new IllegalStateException("AES key setting " + KEY_PROPERTY + " is not set");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }
}
