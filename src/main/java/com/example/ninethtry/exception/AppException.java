/*
 * Checked application-level exception with no message or cause of its own.
 */
package com.example.ninethtry.exception;

/**
 * 应用级别异常
 *
 */
public class AppException extends java.lang.Exception {

	private static final long serialVersionUID = 1L;
}
