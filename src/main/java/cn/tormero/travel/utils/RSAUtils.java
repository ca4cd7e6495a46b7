/*
 * Each method catches every exception and returns null, so null stands for any failure: a missing
 * algorithm, bad key bytes or wrong data. encrypt takes DER-encoded X.509 public key bytes, and
 * decrypt takes PKCS#8 private key bytes and returns text. With PKCS#1 v1.5 padding, one call
 * holds at most the key length in bytes minus 11 of plain data, so 117 bytes with a 1024-bit key.
 * Longer input fails and gives null.
 */
package cn.tormero.travel.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding, as the API server speaks it. Public keys are X.509, private keys PKCS#8.
 */
public class RSAUtils {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * A size the provider rejects makes initialize throw, which comes back as null.
     */
    public static KeyPair createRSAKey(int bits) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(bits);
            return generator.generateKeyPair();
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encrypt(byte[] data, byte[] publicKey) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The bytes are the DER encoding that KeyPair.getPublic().getEncoded() gives.
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The plain text as UTF-8, or null on failure.
     */
    public static String decrypt(byte[] data, byte[] privateKey) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(privateKey)));
            // The decrypted bytes are read as UTF-8, so plain text that was not UTF-8 comes back
            // altered.
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
