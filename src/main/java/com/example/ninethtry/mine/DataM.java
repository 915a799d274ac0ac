/*
 * Plain data holder for a user id, mobile number and nickname, with getters, setters and a
 * toString over all three.
 */
package com.example.ninethtry.mine;

public class DataM {
	@Override
	public String toString() {
		return "DataM [id=" + id + ", Mobile=" + Mobile + ", NickName="
				+ NickName + "]";
	}

	private int id;
	private String Mobile;
	private String NickName;

	public int getId() {
		return this.id;

	}

	public String getMobile() {
		return this.Mobile;

	}

	public String getNickName() {
		return this.NickName;

	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMobile(String Mobile) {
		this.Mobile = Mobile;
	}

	public void setNickName(String NickName) {
		this.NickName = NickName;
	}

}
