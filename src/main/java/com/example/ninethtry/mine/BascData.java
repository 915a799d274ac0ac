/*
 * Generic response holder. It stores a success flag, an integer message code, a typed payload and
 * a mobile number, all read and written through accessors.
 */
package com.example.ninethtry.mine;

public class BascData<T> {
	private boolean Success;
	/**
	 * An integer code, not text; toStringMeddage and getMessage both return it.
	 */
	private int Message;
	private T Data;
	private String Mobile;

	public boolean isSuccess() {
		return Success;
	}

	public T getData() {
		return Data;
	}

	public void setMessage(int message) {
		this.Message = message;
	}

	public void setSuccess(boolean Success) {
		this.Success = Success;
	}

	public void setData(T data) {
		this.Data = data;
	}
	public void setphone(String phone) {
		this.Mobile = phone;
	}

	@Override
	public String toString() {
		// Prints only Success and Data; Message and Mobile are left out.
		return "BascData [Success=" + Success + ", Data=" + Data + "]";

	}

	public int toStringMeddage() {
		return Message;

	}

	public int getMessage() {
		return Message;
	}
	
	public String Getphoneo(){
		
		return Mobile;
	}
}
