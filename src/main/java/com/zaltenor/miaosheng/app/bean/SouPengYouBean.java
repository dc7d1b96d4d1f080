/*
 * Holds one friend-search result: the member's profile, online state and location, plus the room
 * they are linked to, including its name, password, lock flag and owner id. Each field has a plain
 * getter and setter, with no checks, defaults or conversions beyond Java's own. Ints read 0 and
 * Strings read null until set. toString prints every field on one line for display or logging.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

/*
* 搜索朋友对象
* */
public class SouPengYouBean implements Serializable {

    //用户ID
    private int member_id;
    //会员ID
    private int member_only_id;
    //会员名称
    private String member_name;
    //会员头像
    private String member_avatar;
    //会员年龄
    private String member_age;
    //是否在线
    private String member_is_online;
    //会员位置
    private String member_location;
    //性别 //0=>'未知',1=>'男',2=>'女',
    private int member_sex;
    //会员签名
    private String member_signature;
    //房间ID
    private int room_id;
    //房间名称
    private String room_name;
    //房间密码
    private String room_pwd;
    //房间标识
    private String im_room_num;
    //是否加锁 0 ：未加锁 1：已加锁
    private String is_pwd;
    //房间主人ID
    private int room_owner_id;

    /**
     * member_id and member_only_id are two separate ints, both 0 until set, so code must read the
     * one it actually means.
     */
    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public int getMember_only_id() {
        return member_only_id;
    }

    public void setMember_only_id(int member_only_id) {
        this.member_only_id = member_only_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }

    /**
     * Age is a String while sex is an int, so the two need different handling when shown or
     * compared.
     */
    public String getMember_age() {
        return member_age;
    }

    public void setMember_age(String member_age) {
        this.member_age = member_age;
    }

    /**
     * Online state is text, so it must be compared as a string rather than read as a boolean.
     */
    public String getMember_is_online() {
        return member_is_online;
    }

    public void setMember_is_online(String member_is_online) {
        this.member_is_online = member_is_online;
    }

    public String getMember_location() {
        return member_location;
    }

    public void setMember_location(String member_location) {
        this.member_location = member_location;
    }

    /**
     * Returns the raw int; nothing here maps it to a label or rejects values outside the listed
     * codes.
     */
    public int getMember_sex() {
        return member_sex;
    }

    public void setMember_sex(int member_sex) {
        this.member_sex = member_sex;
    }

    public String getMember_signature() {
        return member_signature;
    }

    public void setMember_signature(String member_signature) {
        this.member_signature = member_signature;
    }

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

    public String getRoom_pwd() {
        return room_pwd;
    }

    public void setRoom_pwd(String room_pwd) {
        this.room_pwd = room_pwd;
    }

    /**
     * im_room_num is a String identifier kept apart from the int room_id, and the two are never
     * kept in step here.
     */
    public String getIm_room_num() {
        return im_room_num;
    }

    public void setIm_room_num(String im_room_num) {
        this.im_room_num = im_room_num;
    }

    /**
     * Since the flag is a String such as "1", the check must use equals("1"), because == on
     * strings compares references.
     */
    public String getIs_pwd() {
        return is_pwd;
    }

    public void setIs_pwd(String is_pwd) {
        this.is_pwd = is_pwd;
    }

    /**
     * room_owner_id is a separate int from member_id, so whether this member owns the room must be
     * worked out by comparing the two.
     */
    public int getRoom_owner_id() {
        return room_owner_id;
    }

    public void setRoom_owner_id(int room_owner_id) {
        this.room_owner_id = room_owner_id;
    }

    /**
     * String fields are quoted with single quotes and ints printed bare, and a null string prints
     * as 'null'. For example, member_id=5 and member_name "Li" give "SouPengYouBean{member_id=5,
     * member_only_id=0, member_name='Li', ...}". Every field is included, room_pwd among them.
     */
    @Override
    public String toString() {
        return "SouPengYouBean{" + "member_id=" + member_id + ", member_only_id=" + member_only_id + ", member_name='" + member_name + '\'' + ", member_avatar='" + member_avatar + '\'' + ", member_age='" + member_age + '\'' + ", member_is_online='" + member_is_online + '\'' + ", member_location='" + member_location + '\'' + ", member_sex=" + member_sex + ", member_signature='" + member_signature + '\'' + ", room_id=" + room_id + ", room_name='" + room_name + '\'' + ", room_pwd='" + room_pwd + '\'' + ", im_room_num='" + im_room_num + '\'' + ", is_pwd='" + is_pwd + '\'' + ", room_owner_id=" + room_owner_id + '}';
    }
}
