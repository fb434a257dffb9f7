/*
 * Encrypts one text with AES in GCM mode and returns a single byte array. `encrypt` makes a fresh
 * random nonce, seals the UTF-8 bytes of the text, and joins nonce and sealed bytes. `encode`
 * turns any byte array into one line of Base64.
 */
package com.tortaza.spincat.activity;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the earn request for sping.php with AES-GCM under the key that the earn server holds.
 * The 12 byte nonce goes in front of the cipher text.
 */
public class PayloadCipher {
    /**
     * These 16 UTF-8 bytes make an AES-128 key; a length other than 16, 24 or 32 bytes would make
     * init throw.
     */
    private static final byte[] KEY = "spincat-earn-key".getBytes(StandardCharsets.UTF_8);

    public byte[] encrypt(String text) throws Exception {
        byte[] nonce = new byte[12];
        // Each call draws a new nonce, so the same text under this key never gives the same bytes
        // twice.
        new SecureRandom().nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(128, nonce));
        // The sealed output is the cipher text plus a 16 byte tag; for example, a 5 byte text
        // gives 12 + 5 + 16 = 33 bytes in the payload.
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] payload = new byte[nonce.length + sealed.length];
        System.arraycopy(nonce, 0, payload, 0, nonce.length);
        System.arraycopy(sealed, 0, payload, nonce.length, sealed.length);
        return payload;
    }

    /**
     * The bytes as the text of a form field.
     */
    public static String encode(byte[] bytes) {
        // NO_WRAP leaves out line breaks, so the result is one unbroken line.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
