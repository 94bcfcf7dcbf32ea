/*
 * Symmetric encryption whose cipher objects come from the subclass factory methods. Encrypt and
 * decrypt run doFinal on the cipher in one call. Decoding helpers turn Base64 or hex text into
 * bytes before decrypting, and can turn the result back into UTF-8 text.
 */
package com.teltavo.encryptor;

import com.teltavo.exception.SystemException;
import com.teltavo.utils.Base64Utils;
import com.teltavo.utils.CauseUtils;
import com.teltavo.utils.HexUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * 可逆加密器
 */
public abstract class ReversibleEncryptor extends AbstractEncryptor {
    /**
     * Defaults to false, so the subclass builds a new cipher for every call unless this is turned
     * on.
     */
    protected boolean useSingletonCipher;
    protected Cipher encryptCipher;
    protected Cipher decryptCipher;

    @Override
    public byte[] encrypt(byte[] input) {
        try {
            // doFinal resets the cipher to its initialized state, which is what allows a cached
            // cipher to serve the next call.
            return newEncryptCipher().doFinal(input);
        }catch (Throwable e){
            // Every failure, checked or not, including bad padding or a wrong key, becomes
            // SystemException with the root cause.
            throw new SystemException(43243L, CauseUtils.getRootCause(e));
        }
    }
        
    /**
     * BASE64解密成String
     * @param content 被解密的BASE64String
     * @return 解密后的字符串
     */
    public String decryptBase64ToString(String content) {
        // The decrypted bytes are read as UTF-8, so the plaintext should have been encrypted from
        // UTF-8 text.
        return new String(decryptBase64ToBytes(content), StandardCharsets.UTF_8);
    }
    
    /**
     * BASE64解密成byte[]
     * @param content 被解密的BASE64String
     * @return byte[] 取 content 被解密内容
     */
    public byte[] decryptBase64ToBytes(String content) {
        // Base64 decoding happens first; decrypt then fails through SystemException if the decoded
        // length or padding does not fit the cipher.
        return decrypt(Base64Utils.decodeToByte(content));
    }

    /**
     * Hex解密成String
     * @param hexContent 被解密的HEXString
     * @return 取 content Hex字符串为content，返回 Hex 解密后的字符串
     */
    public String decryptHexToString(String hexContent) {
        return new String(decryptHexToBytes(hexContent), StandardCharsets.UTF_8);
    }
    
    /**
     * Hex解密成byte[]
     * @param hexContent 被解密的HEXString
     * @return byte[] 取 content Hex字符串为content，返回 Hex 解密后的byte[]
     */
    public byte[] decryptHexToBytes(String hexContent) {
        return decrypt(HexUtils.decode(hexContent));
    }

    /**
     * 解密
     */
    public byte[] decrypt(byte[] source) {
        try {
            return newDecryptCipher().doFinal(source);
        }catch (Throwable e){
            throw new SystemException(65765L, CauseUtils.getRootCause(e));
        }
    }
    
    /**
     * Affects only later cipher requests; a cipher already cached stays stored and is used again
     * whenever the flag is true.
     */
    public void setUseSingletonCipher(boolean useSingletonCipher) {
		this.useSingletonCipher = useSingletonCipher;
	}

	protected abstract Cipher newEncryptCipher();
    protected abstract Cipher newDecryptCipher();
}
