/*
 * AES encryption and decryption with a key and an optional IV. The reversible base class asks this
 * class for ciphers through newEncryptCipher and newDecryptCipher. With an IV, the ciphers use
 * AES/CBC/PKCS5Padding. Without one, they use AES/ECB/PKCS5Padding. When useSingletonCipher is
 * set, the first cipher built in each direction is stored in the inherited field and returned on
 * later calls.
 */
package com.teltavo.encryptor;

import com.teltavo.exception.SystemException;
import com.teltavo.utils.CauseUtils;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.util.Assert;

/**
 * AES 安全编码组件
 * 
 * 有偏移量(iv)时使用 AES/CBC/PKCS5Padding，否则使用 AES/ECB/PKCS5Padding
 */
public class AESEncryptor extends ReversibleEncryptor{
    private Key key;
    private AlgorithmParameterSpec algorithmParameterSpec;
 
    public AESEncryptor(String key) {
    	// A null IV leaves algorithmParameterSpec null, which selects ECB mode.
    	this(key, null);
    }
    public AESEncryptor(String key, String iv) {
    	Assert.notNull(key, "The 'key' param in AESAlgorithm constructor can't be null.");
        // Both strings become UTF-8 bytes; getBytes turns a null iv into null, so a null iv again
        // means ECB.
        init(getBytes(key), getBytes(iv));
    }
    public AESEncryptor(byte[] key, byte[] iv) {
    	Assert.notNull(key, "The 'key' param in AESAlgorithm constructor can't be null.");
        init(key, iv);
    }
 
    private void init(byte[] key, byte[] iv){
        // The byte length is not checked here. A key length that AES rejects only fails later in
        // Cipher.init, where it is wrapped in SystemException.
        this.key = new SecretKeySpec(key, "AES");
        if (iv != null) {
            this.algorithmParameterSpec = new IvParameterSpec(iv);
        }
    }

	@Override
	protected Cipher newEncryptCipher() {
		try {
			// Cache hit: the stored cipher is reused only while the flag is on, so turning the
			// flag off later makes every call build a fresh cipher.
			if(useSingletonCipher && encryptCipher != null){
				return encryptCipher;
			}
	        // This local shadows the inherited encryptCipher field; the field is written only
	        // inside the useSingletonCipher branch below.
	        Cipher encryptCipher = null;
	        //默认模式(通过algorithmParameterSpec是否有值判断)
	        if (algorithmParameterSpec != null) {
	        	encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	        	encryptCipher.init(Cipher.ENCRYPT_MODE, key, algorithmParameterSpec);
	        } else {
	            //ECB模式
	        	encryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
	        	encryptCipher.init(Cipher.ENCRYPT_MODE, key);
	        }
			if(useSingletonCipher){
				this.encryptCipher = encryptCipher;
			}
			return encryptCipher;
		} catch (Exception e) {
			// Any failure, such as an unknown transformation, a bad key or a bad IV, is rethrown
			// as SystemException carrying the root cause.
			throw new SystemException(1889L, CauseUtils.getRootCause(e));
		}
	}

	@Override
	protected Cipher newDecryptCipher() {
		try {
	    	if(useSingletonCipher && decryptCipher != null){
	    		return decryptCipher;
	    	}
	        Cipher decryptCipher = null;
	        //默认模式(通过algorithmParameterSpec是否有值判断)
	        if (algorithmParameterSpec != null) {
	        	decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	        	decryptCipher.init(Cipher.DECRYPT_MODE, key, algorithmParameterSpec);
	        } else {
	            //ECB模式
	        	decryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
	        	decryptCipher.init(Cipher.DECRYPT_MODE, key);
	        }
	    	if(useSingletonCipher){
	    		this.decryptCipher = decryptCipher;
	    	}
	    	return decryptCipher;
		} catch (Exception e) {
			// Same wrapping as the encrypt path, with its own code.
			throw new SystemException(10009L, CauseUtils.getRootCause(e));
		}
	}
}
