/*
 * Holds a user id and a time string; getTime and setTime read and write the ticks field.
 */
package com.example.ninethtry.jinchutingche;

public class User {
	String userid;
	String ticks;

	public User(String UserId, String time) {
		userid = UserId;
		ticks = time;
	}

	public String getUserId() {
		return userid;
	}

	public void setUserId(String UserId) {
		userid = UserId;
	}

	public String getTime() {
		return ticks;
	}

	public void setTime(String time) {
		ticks = time;
	}

	@Override
	public String toString() {
		// For example, "userid=7, ticks=123".
		return "userid=" + userid + ", ticks=" + ticks;
	}
}
