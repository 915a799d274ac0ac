/*
 * Checked exception type for request timeouts, with no extra fields.
 */
package com.example.ninethtry.mine;

/**
 * 请求超时异常
 */
public class RequestTimeoutException extends Exception {

	private static final long serialVersionUID = 1L;

}
