/*
 * Holds one sent gift: id, name, image, price, count, type and charm, each with a plain getter and
 * setter and no checks.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

/*
* 送礼物对象
* */
public class SongLiWuBean implements Serializable {

    //礼物ID
    private int gifts_id;
    //礼物名称
    private String sgift_name;
    //礼物图片
    private String sgift_image;
    //礼物价格
    private String sgift_price;
    //礼物数量
    private String gift_num;
    //礼物类型
    private String type;
    //魅力值
    private int charm;

    public int getCharm() {
        return charm;
    }

    public void setCharm(int charm) {
        this.charm = charm;
    }

    /**
     * Name, image and price use an sgift_ prefix while gifts_id and gift_num do not, so the names
     * differ from ShouLiWuBean even where their meaning matches.
     */
    public int getGifts_id() {
        return gifts_id;
    }

    public void setGifts_id(int gifts_id) {
        this.gifts_id = gifts_id;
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

    /**
     * The count is a String, so summing needs parsing, which fails on null or non-numeric text.
     */
    public String getGift_num() {
        return gift_num;
    }

    public void setGift_num(String gift_num) {
        this.gift_num = gift_num;
    }

    /**
     * type is free text here, and this class does not restrict it to any fixed values.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
