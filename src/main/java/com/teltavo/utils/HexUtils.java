package com.teltavo.utils;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * 十六进制编解码工具
 */
public interface HexUtils {

    /**
     * Upper-case hex unless toLowerCase.
     */
    static String encode(byte[] source, boolean toLowerCase) {
        return Hex.encodeHexString(source, toLowerCase);
    }

    /**
     * Either case is read; an odd length or a non-hex character throws IllegalArgumentException.
     */
    static byte[] decode(String source) {
        try {
            return Hex.decodeHex(source);
        } catch (DecoderException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
