/*
 * Serializable data holder for one room entry, each field with a plain getter and setter. The ids
 * are ints; the name, label, avatar, password, flags, time, IM room number and online count are
 * Strings. It has the same room id, IM room number, owner id and password fields that
 * SouPengYouAdapter passes to Utils.interRoomUtil, though that adapter reads them from
 * SouPengYouBean.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

public class MainRoomBean implements Serializable {
	/**
	 * Unset int ids read as 0. SouPengYouAdapter treats a room id of 0 or -1 as having no room,
	 * but only for its own bean.
	 */
	private int room_id;
	private String room_name;
	private String room_label;
	private String member_avatar;
	/**
	 * is_online and is_pwd are Strings, not booleans, so checks on them are string comparisons,
	 * and the accepted values depend on whoever fills the bean.
	 */
	private String is_online;
	private String room_pwd;
	private String roomin_time;
	private String im_room_num;
	private String is_pwd;
	/**
	 * online_num is a String while count is an int, so the two cannot be compared or combined
	 * without parsing.
	 */
	private String online_num;
	private int count;
	private int room_owner_id;
	private int member_id;
	public int getRoom_id() {
		return room_id;
	}
	public void setRoom_id(int room_id) {
		this.room_id = room_id;
	}
	public String getRoom_name() {
		return room_name;
	}
	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}
	public String getRoom_label() {
		return room_label;
	}
	public void setRoom_label(String room_label) {
		this.room_label = room_label;
	}
	public String getMember_avatar() {
		return member_avatar;
	}
	public void setMember_avatar(String member_avatar) {
		this.member_avatar = member_avatar;
	}
	public String getRoom_pwd() {
		return room_pwd;
	}
	public void setRoom_pwd(String room_pwd) {
		this.room_pwd = room_pwd;
	}
	public String getIs_online() {
		return is_online;
	}
	public void setIs_online(String is_online) {
		this.is_online = is_online;
	}
	public String getRoomin_time() {
		return roomin_time;
	}
	public void setRoomin_time(String roomin_time) {
		this.roomin_time = roomin_time;
	}
	public String getIm_room_num() {
		return im_room_num;
	}
	public void setIm_room_num(String im_room_num) {
		this.im_room_num = im_room_num;
	}
	public int getMember_id() {
		return member_id;
	}
	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}
	public String getIs_pwd() {
		return is_pwd;
	}
	public void setIs_pwd(String is_pwd) {
		this.is_pwd = is_pwd;
	}
	public String getOnline_num() {
		return online_num;
	}
	public void setOnline_num(String online_num) {
		this.online_num = online_num;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getRoom_owner_id() {
		return room_owner_id;
	}
	public void setRoom_owner_id(int room_owner_id) {
		this.room_owner_id = room_owner_id;
	}
	
	
}
