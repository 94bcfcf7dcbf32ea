/*
 * Base64 encoding and decoding with the JDK's basic encoder, treating all text input and output as
 * UTF-8; for example encode("abc") gives "YWJj". The String overloads convert to bytes and
 * delegate to the byte[] versions.
 */
package com.teltavo.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64编解码工具
 */
public interface Base64Utils {

    static String encode(String source) {
        return encode(source.getBytes(StandardCharsets.UTF_8));
    }

    static String encode(byte[] source) {
        return new String(Base64.getEncoder().encode(source), StandardCharsets.UTF_8);
    }

    static String decode(String source) {
        return decode(source.getBytes(StandardCharsets.UTF_8));
    }

    static String decode(byte[] source) {
        return new String(decodeToByte(source), StandardCharsets.UTF_8);
    }

    static byte[] decodeToByte(String source) {
        return decodeToByte(source.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] decodeToByte(byte[] source) {
        // Throws IllegalArgumentException when the input is not valid Base64.
        return Base64.getDecoder().decode(source);
    }
}
