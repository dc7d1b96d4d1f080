/*
 * Holds one online user together with the room they belong to: member profile fields followed by
 * room id, name, password, lock flag and role. Every field is reached only through a plain getter
 * and setter pair, with no checks or conversions. Numeric ids default to 0 and text fields to null
 * until set.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

/*
* 在线用户对象
* */
public class OnlincountBean implements Serializable {

    //用户ID
    private int member_id;
    //用户名称
    private String member_name;
    //头像
    private String member_avatar;
    //性别
    private int member_sex;
    //年龄
    private String member_age;
    //签名
    private String member_signature;
    //用户房间im_room_num
    private String im_room_num;
    //房间ID
    private int room_id;
    //房间密码
    private String room_pwd;
    //房间名称
    private String room_name;
    /**
     * is_last is kept as a String, so any check on it must compare text.
     */
    private String is_last;
    //角色
    private String role;
    //是否有密码
    private String is_pwd;

    /**
     * is_pwd is text, so a lock check must compare its string value rather than test a boolean.
     */
    public String getIs_pwd() {
        return is_pwd;
    }

    public void setIs_pwd(String is_pwd) {
        this.is_pwd = is_pwd;
    }

    /**
     * role is a free String with no fixed set of values enforced here.
     */
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * member_id is an int, so a never-set user reads 0 rather than null.
     */
    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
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
     * Sex is stored as an int while age is stored as a String, so each needs different handling
     * when shown or compared.
     */
    public int getMember_sex() {
        return member_sex;
    }

    public void setMember_sex(int member_sex) {
        this.member_sex = member_sex;
    }

    public String getMember_age() {
        return member_age;
    }

    public void setMember_age(String member_age) {
        this.member_age = member_age;
    }

    public String getMember_signature() {
        return member_signature;
    }

    public void setMember_signature(String member_signature) {
        this.member_signature = member_signature;
    }

    /**
     * im_room_num is a String, separate from the int room_id, and the two are independent fields
     * that are never kept in step here.
     */
    public String getIm_room_num() {
        return im_room_num;
    }

    public void setIm_room_num(String im_room_num) {
        this.im_room_num = im_room_num;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    /**
     * The room password is returned as stored, with no masking or checking.
     */
    public String getRoom_pwd() {
        return room_pwd;
    }

    public void setRoom_pwd(String room_pwd) {
        this.room_pwd = room_pwd;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getIs_last() {
        return is_last;
    }

    public void setIs_last(String is_last) {
        this.is_last = is_last;
    }

}
