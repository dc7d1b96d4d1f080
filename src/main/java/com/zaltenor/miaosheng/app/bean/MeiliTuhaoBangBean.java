/*
 * Serializable entry of the charm or wealth ranking: the user's profile fields plus their place in
 * the list. member_id is a String here, unlike the int ids in ContactBean and FuJinRoomBean, so
 * convert before comparing across beans.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

/*
* 魅力榜/土豪榜对象
* */
public class MeiliTuhaoBangBean implements Serializable {

    //用户ID
    private String member_id;
    //头像
    private String member_avatar;
    //昵称
    private String member_name;
    //性别 1男 2女
    private int member_sex;
    //年龄
    private String member_age;
    //签名
    private String member_signature;
    //名次
    private int number;

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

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
     * The rank as sent by the server; it is not derived from list position.
     */
    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
