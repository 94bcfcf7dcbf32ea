/*
 * SHA-256 hashing with an optional salt placed before the input.
 */
package com.teltavo.encryptor;

public class SHA256Encryptor extends IrreversibleEncryptor{
    public SHA256Encryptor(String salt) {
        super(salt, "SHA-256");
    }
    public SHA256Encryptor() {
        this(null);
    }
}
