/*
 * Serializable holder of ten Strings: an id, name and avatar for a song- side, the same three for
 * a shou- side, plus liwu scheme, name, URL and count. It has only getters, setters and a
 * toString, so it enforces no rule linking the fields. A caller may set one side and leave the
 * other null.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

public class LiWuTeXiaoBean implements Serializable {

	private String songMembId;
	private String songMembName;
	private String songMembAvatar;
	private String shouMembId;
	private String shouMembName;
	private String shouMembAvatar;
	private String liwuScheme;
	private String liwuName;
	private String liwuUrl;
	/**
	 * The count is a String, so a caller that needs a number must parse it and handle a null or
	 * non-numeric value.
	 */
	private String liwuCount;

	public String getSongMembId() {
		return songMembId;
	}

	public void setSongMembId(String songMembId) {
		this.songMembId = songMembId;
	}

	public String getSongMembName() {
		return songMembName;
	}

	public void setSongMembName(String songMembName) {
		this.songMembName = songMembName;
	}

	public String getSongMembAvatar() {
		return songMembAvatar;
	}

	public void setSongMembAvatar(String songMembAvatar) {
		this.songMembAvatar = songMembAvatar;
	}

	public String getShouMembId() {
		return shouMembId;
	}

	public void setShouMembId(String shouMembId) {
		this.shouMembId = shouMembId;
	}

	public String getShouMembName() {
		return shouMembName;
	}

	public void setShouMembName(String shouMembName) {
		this.shouMembName = shouMembName;
	}

	public String getShouMembAvatar() {
		return shouMembAvatar;
	}

	public void setShouMembAvatar(String shouMembAvatar) {
		this.shouMembAvatar = shouMembAvatar;
	}

	public String getLiwuScheme() {
		return liwuScheme;
	}

	public void setLiwuScheme(String liwuScheme) {
		this.liwuScheme = liwuScheme;
	}

	public String getLiwuName() {
		return liwuName;
	}

	public void setLiwuName(String liwuName) {
		this.liwuName = liwuName;
	}

	public String getLiwuUrl() {
		return liwuUrl;
	}

	public void setLiwuUrl(String liwuUrl) {
		this.liwuUrl = liwuUrl;
	}

	public String getLiwuCount() {
		return liwuCount;
	}

	public void setLiwuCount(String liwuCount) {
		this.liwuCount = liwuCount;
	}

	/**
	 * Lists all ten fields in declaration order, each wrapped in single quotes. An unset field
	 * shows as 'null' with the quotes, which tells it apart from the literal text in a set field
	 * only by context.
	 */
	@Override
	public String toString() {
		return "LiWuTeXiaoBean{" +
				"songMembId='" + songMembId + '\'' +
				", songMembName='" + songMembName + '\'' +
				", songMembAvatar='" + songMembAvatar + '\'' +
				", shouMembId='" + shouMembId + '\'' +
				", shouMembName='" + shouMembName + '\'' +
				", shouMembAvatar='" + shouMembAvatar + '\'' +
				", liwuScheme='" + liwuScheme + '\'' +
				", liwuName='" + liwuName + '\'' +
				", liwuUrl='" + liwuUrl + '\'' +
				", liwuCount='" + liwuCount + '\'' +
				'}';
	}
}
