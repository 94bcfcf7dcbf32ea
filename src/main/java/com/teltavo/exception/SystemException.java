/*
 * Unchecked exception with an optional numeric code that tells failure kinds apart; the two
 * constructors that take no code leave it at 0.
 */
package com.teltavo.exception;

/**
 * <p><b> 系统异常, code区分失败类型 </b></p>
 */
public class SystemException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private long code;

	public SystemException(String message) {
		super(message);
	}

	public SystemException(String message, Throwable cause) {
		super(message, cause);
	}

	public SystemException(long code, String message) {
		super(message);
		this.code = code;
	}

	public long getCode() {
		return code;
	}

}
