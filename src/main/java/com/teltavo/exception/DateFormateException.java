/*
 * An unchecked exception for date formatting errors; each constructor passes its arguments
 * unchanged to RuntimeException, so callers need not declare or catch it.
 */
package com.teltavo.exception;

/**
 * <p><b> 日期格式化异常 </b></p>
 */
public class DateFormateException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public DateFormateException() {
		super();
	}
	
	/**
	 * The two flags set whether suppressed exceptions are recorded and whether a stack trace is
	 * filled in.
	 */
	public DateFormateException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
	
	public DateFormateException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public DateFormateException(String message) {
		super(message);
	}
	
	public DateFormateException(Throwable cause) {
		super(cause);
	}

}
