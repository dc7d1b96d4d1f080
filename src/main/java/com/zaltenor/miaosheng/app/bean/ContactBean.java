/*
 * Serializable holder for one friend, fan or followed user as sent by the server. It carries
 * profile fields (id, name, sex, age, avatar, signature) and the room the user is currently in
 * (room id, IM room number, owner id and password fields), with a getter and setter for each.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

/*
* 好友/粉丝/关注对象
* */
public class ContactBean implements Serializable {

    //用户ID
    private int member_id;
    //昵称
    private String member_name;
    //性别 1男 2女
    private int member_sex;
    //年龄
    private String member_age;
    //头像
    private String member_avatar;
    //签名
    private String member_signature;
    //所在房间ID，无房间为""
    private String room_id;
    //房间im_room_num
    private String im_room_num;
    //房主ID，无房间为-1
    private int room_owner_id;
    //房间密码
    private String room_pwd;
    //是否有密码
    private String is_pwd;

    /**
     * The id is an int here, while some other beans keep member_id as a String, so convert before
     * comparing across them.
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

    /**
     * Only 1 and 2 have a meaning per the field note; any other value is passed through unchanged.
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

    public String getMember_avatar() {
        return member_avatar;
    }

    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }

    public String getMember_signature() {
        return member_signature;
    }

    public void setMember_signature(String member_signature) {
        this.member_signature = member_signature;
    }

    /**
     * A String in this bean, with "" meaning no room, unlike the int room_id of FuJinRoomBean;
     * test it with isEmpty rather than a number compare.
     */
    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getIm_room_num() {
        return im_room_num;
    }

    public void setIm_room_num(String im_room_num) {
        this.im_room_num = im_room_num;
    }

    /**
     * -1 when the user is in no room, so it can serve as a second check next to room_id.
     */
    public int getRoom_owner_id() {
        return room_owner_id;
    }

    public void setRoom_owner_id(int room_owner_id) {
        this.room_owner_id = room_owner_id;
    }

    public String getRoom_pwd() {
        return room_pwd;
    }

    public void setRoom_pwd(String room_pwd) {
        this.room_pwd = room_pwd;
    }

    /**
     * Kept as the raw string flag from the server; no parsing or default is applied here.
     */
    public String getIs_pwd() {
        return is_pwd;
    }

    public void setIs_pwd(String is_pwd) {
        this.is_pwd = is_pwd;
    }
}
