/*
 * Holds one received gift: id, name, icon, price, count, price type and a charm value, each with a
 * plain getter and setter and no checks. Price, count and price type are Strings, while id and
 * charm are ints.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

/*
* 收礼物类型
* */
public class ShouLiWuBean implements Serializable {

    //礼物ID
    private int gifts_id;
    //礼物名称
    private String gift_name;
    //礼物图标
    private String gift_image;
    //礼物价格
    private String gift_price;
    //礼物数量
    private String gift_num;
    //礼物类型
    private String price_type;
    //魅力值
    private int charm;

    public int getGifts_id() {
        return gifts_id;
    }

    public void setGifts_id(int gifts_id) {
        this.gifts_id = gifts_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGift_image() {
        return gift_image;
    }

    public void setGift_image(String gift_image) {
        this.gift_image = gift_image;
    }

    public String getGift_price() {
        return gift_price;
    }

    public void setGift_price(String gift_price) {
        this.gift_price = gift_price;
    }

    /**
     * The count is a String, so adding up gifts means parsing it, and parsing fails on null or
     * non-numeric text.
     */
    public String getGift_num() {
        return gift_num;
    }

    public void setGift_num(String gift_num) {
        this.gift_num = gift_num;
    }

    /**
     * price_type is free text, and no set of allowed values is enforced here.
     */
    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    /**
     * Charm is an int and reads 0 until set.
     */
    public int getCharm() {
        return charm;
    }

    public void setCharm(int charm) {
        this.charm = charm;
    }
}
