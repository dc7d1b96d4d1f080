/*
 * Serializable data holder for one sgift item plus em_gold and em_diamond amounts, an int type and
 * a checks flag, each with a plain getter and setter.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

public class LiWuShopbean implements Serializable {
	/**
	 * The em_ amounts are ints while sgift_price is a String, so comparing the price with them
	 * needs parsing first.
	 */
	private int em_gold;
	private int em_diamond;
	private int sgift_id;
	private String sgift_name;
	private String sgift_image;
	private String sgift_price;
	private int type;
	/**
	 * Starts false until setChecks(true) is called.
	 */
	private boolean checks;

	public int getEm_gold() {
		return em_gold;
	}

	public void setEm_gold(int em_gold) {
		this.em_gold = em_gold;
	}

	public int getEm_diamond() {
		return em_diamond;
	}

	public void setEm_diamond(int em_diamond) {
		this.em_diamond = em_diamond;
	}

	public int getSgift_id() {
		return sgift_id;
	}

	public void setSgift_id(int sgift_id) {
		this.sgift_id = sgift_id;
	}

	public String getSgift_name() {
		return sgift_name;
	}

	public void setSgift_name(String sgift_name) {
		this.sgift_name = sgift_name;
	}

	public String getSgift_image() {
		return sgift_image;
	}

	public void setSgift_image(String sgift_image) {
		this.sgift_image = sgift_image;
	}

	public String getSgift_price() {
		return sgift_price;
	}

	public void setSgift_price(String sgift_price) {
		this.sgift_price = sgift_price;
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
