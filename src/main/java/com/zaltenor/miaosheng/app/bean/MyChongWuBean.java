/*
 * Holds one pet that the user owns, as plain fields with getters and setters, plus a checks flag.
 * The flag is separate from the stored pet data and lets a list mark which pets are selected. No
 * method checks or converts any value, so callers get back exactly what was set, and unset
 * references stay null.
 */
package com.zaltenor.miaosheng.app.bean;

import java.io.Serializable;

/*
 * 我的宠物实体类
 * */
public class MyChongWuBean implements Serializable {
    //宠物表ID
    private int pets_id;
    //宠物ID
    private int pet_id;
    //宠物名称
    private String pets_name;
    //宠物价格
    private String pets_price;
    //宠物图片
    private String pets_image;
    //宠物成长值
    private int pets_growth;
    //宠物数量
    private int pets_num;
    //是否展示
    private String is_show;
    //是否展示在身上
    private String pets_shape;
    /**
     * As a boolean checks starts false and is read and written only through isChecks and setChecks.
     */
    private boolean checks;

    /**
     * pets_id and pet_id are two separate ids with their own accessors, so code must pick the
     * right one and not mix them up.
     */
    public int getPets_id() {
        return pets_id;
    }

    public void setPets_id(int pets_id) {
        this.pets_id = pets_id;
    }

    public String getPets_name() {
        return pets_name;
    }

    public void setPets_name(String pets_name) {
        this.pets_name = pets_name;
    }

    /**
     * The price is kept as a String, so any sum or comparison must parse it first, and parsing
     * fails on null or non-numeric text.
     */
    public String getPets_price() {
        return pets_price;
    }

    public void setPets_price(String pets_price) {
        this.pets_price = pets_price;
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

    /**
     * pets_num is an int, so it reads 0 until set, and 0 cannot be told apart from an explicit
     * zero.
     */
    public int getPets_num() {
        return pets_num;
    }

    public void setPets_num(int pets_num) {
        this.pets_num = pets_num;
    }

    public int getPet_id() {
        return pet_id;
    }

    public void setPet_id(int pet_id) {
        this.pet_id = pet_id;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    /**
     * is_show and pets_shape are Strings, so any flag test on them must compare text with equals
     * rather than ==.
     */
    public String getPets_shape() {
        return pets_shape;
    }

    public void setPets_shape(String pets_shape) {
        this.pets_shape = pets_shape;
    }

    /**
     * Because this uses the "is" prefix for a boolean, JavaBean tools see the property as
     * "checks".
     */
    public boolean isChecks() {
        return checks;
    }

    public void setChecks(boolean checks) {
        this.checks = checks;
    }
}
