/*
 * One-way hashing: each encrypt call creates a new MessageDigest for the configured algorithm,
 * feeds it the optional salt and then the input, and returns the digest bytes.
 */
package com.teltavo.encryptor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 不可逆加密器
 */
public abstract class IrreversibleEncryptor extends AbstractEncryptor {
    private String algorithm;
    protected byte[] saltByte;

    protected IrreversibleEncryptor(String salt, String algorithm) {
        this.algorithm = algorithm;
        if(salt != null){
            this.saltByte = getBytes(salt);
        }
    }

    protected MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // An unsupported algorithm name surfaces on the first encrypt call, not in the
            // constructor.
            throw new IllegalArgumentException(e);
        }
    }

    private void update(MessageDigest messageDigest, byte[] data){
        if(data != null){
            messageDigest.update(data);
        }
    }
    
    @Override
    public byte[] encrypt(byte[] input) {
        // A new digest per call keeps calls independent of each other.
        MessageDigest messageDigest = getDigest(algorithm);
        // The salt goes in before the input, so the result is the hash of salt bytes followed by
        // input bytes. Null parts are skipped, so a null input hashes the salt alone.
        update(messageDigest, saltByte);
        update(messageDigest, input);
        return messageDigest.digest();
    }
}
