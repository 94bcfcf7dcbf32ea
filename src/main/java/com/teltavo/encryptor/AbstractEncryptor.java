/*
 * Defines encrypt(byte[]) for subclasses and builds convenience overloads on top of it. String
 * input is converted to UTF-8 first, and the result can be returned as raw bytes, Base64 text, or
 * hex text in either case.
 */
package com.teltavo.encryptor;

import com.teltavo.utils.Base64Utils;
import com.teltavo.utils.HexUtils;

import java.nio.charset.StandardCharsets;

public abstract class AbstractEncryptor {

	public abstract byte[] encrypt(byte[] input);
	
	/**
	 * 加密成Base64字符串
	 */
	public String encryptToBase64(final String source) {
        // A null source becomes a null byte array, which is then passed on to encrypt.
        return encryptToBase64(getBytes(source));
    }

	/**
	 * 加密成Base64字符串
	 */
	public String encryptToBase64(byte[] input) {
        return Base64Utils.encode(encrypt(input));
    }
	
	/**
	 * 加密成HEX字符串(大写)
	 */
    public String encryptToHex(String data) {
        return encryptToHex(data, false);
    }
    
    /**
     * 加密成HEX字符串(大写)
     */
    public String encryptToHex(byte[] data) {
    	return encryptToHex(data, false);
    }

    /**
     * 加密成HEX字符串(toLowerCase决定大小写)
     */
    public String encryptToHex(String data, boolean toLowerCase) {
        // Unlike the overloads that use getBytes, a null data here throws NullPointerException
        // before encrypt is reached.
        return encryptToHex(data.getBytes(StandardCharsets.UTF_8), toLowerCase);
    }

    /**
     * 加密成HEX字符串(toLowerCase决定大小写)
     */
    public String encryptToHex(byte[] data, boolean toLowerCase) {
        return HexUtils.encode(encrypt(data), toLowerCase);
    }
	
    public byte[] encrypt(String source) {
		return encrypt(getBytes(source));
	}
	
	/**
	 * Null-preserving UTF-8 conversion shared by subclasses.
	 */
	protected byte[] getBytes(String source) {
        return source == null ? null : source.getBytes(StandardCharsets.UTF_8);
    }
}
