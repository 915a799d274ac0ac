/*
 * System-level exception that passes a message, a cause, or both straight to the GenericException
 * constructors.
 */
package com.example.ninethtry.exception;

/**
 * 
 * 系统级别异常
 *
 */
public class SysException  extends  GenericException {

	private static final long serialVersionUID = 1L;

	public SysException(String msg) {
		super(msg);
	}
	
	public SysException(Throwable ex) {
		super(ex);
	}
	
	public SysException(String msg,Throwable ex) {
		super(msg,ex);
	}
}
