/*
 * Checked base exception whose three constructors pass a message, a cause, or both straight to
 * Exception.
 */
package com.example.ninethtry.exception;

/**
 * 异常基类
 *
 */
public class GenericException extends java.lang.Exception {

	private static final long serialVersionUID = 1L;

	public GenericException(String msg) {
		super(msg);
	}

	public GenericException(Throwable ex) {
		super(ex);
	}

	public GenericException(String msg, Throwable ex) {
		super(msg, ex);
	}
}
