/*
 * Encrypts a string for the server: its UTF-8 bytes are cut into blocks, each block is
 * RSA-encrypted on its own, and the joined ciphertext is Base64-encoded into a single line.
 */
package com.sylevo.sdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding with the server's public key (1024 bit): 117-byte plain blocks, cipher
 * blocks joined, Base64 NO_WRAP.
 */
public class RSAUtils {
    /**
     * Base64 text of an X.509 SubjectPublicKeyInfo encoding, the form X509EncodedKeySpec expects.
     */
    private static final String DEFAULT_PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJmbNOhf2HohwQ2zBSIG9o92ganolMs8tyrcmRqrAu5cRRvRhNe3rPV+v7+aXwZ+egZbFEOrTRPPBrr3D/iHFtDYixmSzGjNlA0QeIvWaUGWgubysR9smjqKwGdTzfEPEuOgmXMp9f2UIW0jtk3jRSEKpkztOPwUdc0/AJcyl3zwIDAQAB";

    public static String encryptWithDefault(String plain) throws Exception {
        byte[] keyBytes = Base64.decode(DEFAULT_PUBLIC_KEY, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] data = plain.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 117 is the 128-byte modulus minus the 11 bytes PKCS#1 v1.5 padding needs. A 300-byte
        // input gives blocks of 117, 117 and 66, each 128 bytes once encrypted, so 384 bytes go to
        // Base64. Empty input runs no block at all.
        for (int i = 0; i < data.length; i += 117) {
            out.write(cipher.doFinal(data, i, Math.min(117, data.length - i)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
