/*
 * Holds two strings. getPhoneqr and setPhoneqr map to data, and getTime and setTime map to sign.
 */
package com.example.ninethtry.jinchutingche;

public class UserTwo {
	String data;
	String sign;

	public UserTwo(String data, String sign) {
		this.data = data;
		this.sign = sign;
	}

	public String getPhoneqr() {
		return data;
	}

	public void setPhoneqr(String getphoneqr) {

		data = getphoneqr;
	}

	public String getTime() {
		return sign;
	}

	public void setTime(String dataone) {
		sign = dataone;
	}

	@Override
	public String toString() {
		// The labels printed differ from the field names: getphoneqr shows data, and dataone shows
		// sign.
		return "UserTwo [getphoneqr=" + data + ", dataone=" + sign + "]";
	}
}
