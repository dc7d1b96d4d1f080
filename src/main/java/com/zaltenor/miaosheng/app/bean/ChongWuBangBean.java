/*
 * Serializable data holder for one entry: member id, pets name and image, an int pets_growth and
 * an int number, each with a plain getter and setter.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

public class ChongWuBangBean implements Serializable{

	private int member_id;
	private String pets_name;
	private String pets_image;
	/**
	 * Int fields read as 0 until their setters are called.
	 */
	private int pets_growth;
	private int number;
	public int getMember_id() {
		return member_id;
	}
	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}
	public String getPets_name() {
		return pets_name;
	}
	public void setPets_name(String pets_name) {
		this.pets_name = pets_name;
	}
	public String getPets_image() {
		return pets_image;
	}
	public void setPets_image(String pets_image) {
		this.pets_image = pets_image;
	}
	public int getPets_growth() {
		return pets_growth;
	}
	public void setPets_growth(int pets_growth) {
		this.pets_growth = pets_growth;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	
}
