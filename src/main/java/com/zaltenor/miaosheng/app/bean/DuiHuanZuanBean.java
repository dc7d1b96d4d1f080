/*
 * Serializable holder for one option with diamond count, price, id and a checks flag; apart from
 * the flag, every field is a String.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

public class DuiHuanZuanBean implements Serializable {
	/**
	 * Numeric values are held as Strings and must be parsed before arithmetic.
	 */
	private String diamond_num;
	private String price;
	private boolean checks;
	private String diamond_id;

	public String getDiamond_num() {
		return diamond_num;
	}

	public void setDiamond_num(String diamond_num) {
		this.diamond_num = diamond_num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDiamond_id() {
		return diamond_id;
	}

	public void setDiamond_id(String diamond_id) {
		this.diamond_id = diamond_id;
	}

	public boolean isChecks() {
		return checks;
	}

	public void setChecks(boolean checks) {
		this.checks = checks;
	}

}
