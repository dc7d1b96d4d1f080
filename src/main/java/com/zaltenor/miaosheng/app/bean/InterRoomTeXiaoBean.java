/*
 * Serializable holder of three Strings, membName, shape and petUrl, with getters, setters and a
 * toString.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

public class InterRoomTeXiaoBean implements Serializable {
	
	private String membName;
	private String shape;
	private String petUrl;
	
	public String getMembName() {
		return membName;
	}
	public void setMembName(String membName) {
		this.membName = membName;
	}
	public String getShape() {
		return shape;
	}
	public void setShape(String shape) {
		this.shape = shape;
	}
	public String getPetUrl() {
		return petUrl;
	}
	public void setPetUrl(String petUrl) {
		this.petUrl = petUrl;
	}
	/**
	 * Quotes all three values, so an unset one shows as 'null'.
	 */
	@Override
	public String toString() {
		return "InterRoomTeXiaoBean{" +
				"membName='" + membName + '\'' +
				", shape='" + shape + '\'' +
				", petUrl='" + petUrl + '\'' +
				'}';
	}
}
