package com.teltavo.utils;

/**
 * 十六进制编解码工具
 */
public interface HexUtils {

    /**
     * Upper-case hex unless toLowerCase.
     */
    static String encode(byte[] source, boolean toLowerCase) {
        String digits = toLowerCase ? "0123456789abcdef" : "0123456789ABCDEF";
        StringBuilder hex = new StringBuilder(source.length * 2);
        for (byte b : source) {
            hex.append(digits.charAt((b >> 4) & 0x0F)).append(digits.charAt(b & 0x0F));
        }
        return hex.toString();
    }

    /**
     * Either case is read; an odd length or a non-hex character throws IllegalArgumentException.
     */
    static byte[] decode(String source) {
        if (source.length() % 2 != 0) {
            throw new IllegalArgumentException("Hex string has an odd length: " + source);
        }
        byte[] bytes = new byte[source.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(source.charAt(2 * i), 16);
            int low = Character.digit(source.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hex string: " + source);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
