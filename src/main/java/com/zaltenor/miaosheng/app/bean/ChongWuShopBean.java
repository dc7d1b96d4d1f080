/*
 * Serializable data holder for one item: id, name, image, a price kept as a String, two int type
 * codes and a checks flag, each with a plain getter and setter.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

public class ChongWuShopBean implements Serializable {

	private int spets_id;
	private String spets_name;
	private String spets_image;
	/**
	 * The price is a String, so it must be parsed before any arithmetic or numeric comparison.
	 */
	private String spets_price;
	private int spets_type;
	private int type;
	/**
	 * Starts false until setChecks(true) is called.
	 */
	private boolean checks;
	
	
	public int getSpets_id() {
		return spets_id;
	}
	public void setSpets_id(int spets_id) {
		this.spets_id = spets_id;
	}
	public String getSpets_name() {
		return spets_name;
	}
	public void setSpets_name(String spets_name) {
		this.spets_name = spets_name;
	}
	public String getSpets_image() {
		return spets_image;
	}
	public void setSpets_image(String spets_image) {
		this.spets_image = spets_image;
	}
	public String getSpets_price() {
		return spets_price;
	}
	public void setSpets_price(String spets_price) {
		this.spets_price = spets_price;
	}
	public int getSpets_type() {
		return spets_type;
	}
	public void setSpets_type(int spets_type) {
		this.spets_type = spets_type;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isChecks() {
		return checks;
	}
	public void setChecks(boolean checks) {
		this.checks = checks;
	}
	
	
}
