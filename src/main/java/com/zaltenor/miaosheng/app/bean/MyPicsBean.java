/*
 * Holds one photo of the user's album: its id, its image address and an int sort position, with
 * plain getters and setters.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

/*
* 我的相册对象
* */
public class MyPicsBean implements Serializable {

    //相片ID
    private int member_image_id;
    //相片地址
    private String member_image;
    //相片排序
    private int member_image_sort;

    public int getMember_image_id() {
        return member_image_id;
    }

    public void setMember_image_id(int member_image_id) {
        this.member_image_id = member_image_id;
    }

    public String getMember_image() {
        return member_image;
    }

    public void setMember_image(String member_image) {
        this.member_image = member_image;
    }

    /**
     * The sort value is an int, so an unset photo reads 0 and ties with any photo whose position
     * really is 0.
     */
    public int getMember_image_sort() {
        return member_image_sort;
    }

    public void setMember_image_sort(int member_image_sort) {
        this.member_image_sort = member_image_sort;
    }
}
