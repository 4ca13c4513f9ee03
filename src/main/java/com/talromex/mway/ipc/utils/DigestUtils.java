/*
 * Helpers to Base64-encode bytes and to derive a fixed-length key from a string with PBKDF2.
 */
package com.talromex.mway.ipc.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class DigestUtils {
    /**
     * Base64.DEFAULT breaks long output into lines and ends it with a newline.
     */
    public static String encodeBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Returns null for a null string. Otherwise it returns 32 bytes, the 256-bit key length
     * divided into bytes. Because the salt and the iteration count are fixed, the same string
     * always gives the same bytes.
     */
    public static byte[] deriveKey(String string) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] bKey = null;
        if (string != null) {
            char[] password = string.toCharArray();

            byte[] salt = "SALT_PLACEHOLDER".getBytes("UTF-8");
            KeySpec spec = new PBEKeySpec(password, salt, 5000, 256);
            SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            bKey = f.generateSecret(spec).getEncoded();
            // Clears the char copy of the password. The String argument is immutable and stays in
            // memory as it was.
            Arrays.fill(password, '\0');
        }

        return bKey;
    }
}
