/*
 * Checked exception type for a request timeout; it has no members beyond the serialization id.
 */
package com.example.ninethtry.framework;

/**
 * 请求超时异常
 * 
 */
public class RequestTimeoutException extends java.lang.Exception {

	private static final long serialVersionUID = 1L;
}
