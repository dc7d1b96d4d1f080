/*
 * Serializable state of one mic seat: occupant id, name and avatar, plus two string flags for a
 * closed seat and a muted seat.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

/*
* 麦位信息对象
* */
public class MaiWeiBean implements Serializable {

    //麦上用户ID，空麦为""
    private String member_id;
    //麦上用户昵称
    private String member_name;
    //麦上用户头像
    private String member_avatar;
    //"1"已封麦
    private String room_close_seat;
    //"1"已禁麦
    private String room_close_sound;

    /**
     * "" marks an empty seat, so check it before showing the name or avatar.
     */
    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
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
     * Compared as text; "1" means closed, and any other value is not given a meaning here.
     */
    public String getRoom_close_seat() {
        return room_close_seat;
    }

    public void setRoom_close_seat(String room_close_seat) {
        this.room_close_seat = room_close_seat;
    }

    /**
     * Compared as text; "1" means muted.
     */
    public String getRoom_close_sound() {
        return room_close_sound;
    }

    public void setRoom_close_sound(String room_close_sound) {
        this.room_close_sound = room_close_sound;
    }
}
