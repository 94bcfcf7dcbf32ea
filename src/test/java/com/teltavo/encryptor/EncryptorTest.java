/*
 * Checks the AES encryptor's Base64 and hex round trips and its failure codes, and the SHA-256
 * encryptor with and without salt, against fixed expected outputs.
 */
package com.teltavo.encryptor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.teltavo.exception.SystemException;

import org.junit.jupiter.api.Test;

class EncryptorTest {

    /**
     * Sixteen characters, the byte length of an AES-128 key when each character encodes to one
     * byte.
     */
    private static final String KEY = "0123456789abcdef";

    @Test
    void aesRoundTripsInEcbAndCbcAgainstOpenSslVectors() {
        AESEncryptor ecb = new AESEncryptor(KEY);
        assertEquals("Z0x+8454yr2c7JwSWCOmOQ==", ecb.encryptToBase64("hello"));
        assertEquals("hello", ecb.decryptBase64ToString("Z0x+8454yr2c7JwSWCOmOQ=="));

        AESEncryptor cbc = new AESEncryptor(KEY, "fedcba9876543210");
        // Hex output is upper-case by default, yet decryption on the next line accepts lower case.
        assertEquals("7BEDCEB0655F38941069789F36462091", cbc.encryptToHex("hello"));
        assertEquals("hello", cbc.decryptHexToString("7bedceb0655f38941069789f36462091"));
        assertEquals("7bedceb0655f38941069789f36462091", cbc.encryptToHex("hello", true));

        // Looped twice so that the second round trip runs on the reused cipher, with multibyte
        // text.
        cbc.setUseSingletonCipher(true);
        for (int i = 0; i < 2; i++) {
            assertEquals("中文", cbc.decryptBase64ToString(cbc.encryptToBase64("中文")));
        }
    }

    @Test
    void aesFailuresCarryTheirCodes() {
        String secret = new AESEncryptor(KEY).encryptToBase64("hello");
        SystemException wrongKey = assertThrows(SystemException.class,
                () -> new AESEncryptor("fedcba9876543210").decryptBase64ToString(secret));
        // Decrypting with another key and decrypting corrupt input report the same code.
        assertEquals(65765L, wrongKey.getCode());

        SystemException corrupt = assertThrows(SystemException.class,
                () -> new AESEncryptor(KEY).decryptHexToBytes("00112233"));
        assertEquals(65765L, corrupt.getCode());

        SystemException badKeyLength = assertThrows(SystemException.class,
                () -> new AESEncryptor("short").encrypt("hello"));
        // A five-character key fails with a code of its own.
        assertEquals(43243L, badKeyLength.getCode());
    }

    @Test
    void sha256DigestsSaltPlusInput() {
        // No salt here; the true flag asks for lower-case hex, while the salted calls below use
        // the default upper case.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                new SHA256Encryptor().encryptToHex("abc", true));
        SHA256Encryptor salted = new SHA256Encryptor("salt");
        assertEquals("3681099918BE28C95B81E27E7E5C2E4C6A6DEA566D2D10E7F49139EBB779EB6F", salted.encryptToHex("abc"));
        assertEquals("NoEJmRi+KMlbgeJ+flwuTGpt6lZtLRDn9JE567d5628=", salted.encryptToBase64("abc"));
    }
}
